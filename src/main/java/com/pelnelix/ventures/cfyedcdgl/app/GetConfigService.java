/*
 * Fetches two remote documents in the background and caches them per app version: a config
 * document, and a start-ad description whose media files must all download before it is cached.
 * onStartCommand reads the base config stored through TMSharedPUtil and may point
 * TMServerConfig.BASE_URL at its domain. It then fires both requests. Each fetch retries itself
 * from its own callbacks, guarded by its own attempt counter, so at most three requests of each
 * kind are made per service instance. Results go into two SharedPreferences files keyed by the
 * version name read in onCreate, and the id of the last fully downloaded start ad is kept under
 * start_id in the tm_sp store.
 */
package com.pelnelix.ventures.cfyedcdgl.app;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.cfyedcdgl.R;
import com.pelnelix.ventures.cfyedcdgl.server.impl.TMAppAjaxModelImpl;
import com.pelnelix.ventures.cfyedcdgl.server.impl.TMAppAjaxModelImplMonitor;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.event.DownloadEvent;
import com.pelnelix.ventures.usercenter.utils.download.DownloadApi;
import com.pelnelix.ventures.usercenter.utils.download.DownloadCallBack;
import com.pelnelix.ventures.usercenter.utils.download.FileUtils;

import org.greenrobot.eventbus.EventBus;

public class GetConfigService extends Service {

    /**
     * Preference file names: one holds the raw config response and the other the start-ad JSON,
     * each stored under the app version name as key.
     */
    private static final String CONFIG_CACHE = "CONFIG_CACHE";
    private static final String START_CONFIG_CACHE = "START_CONFIG_CACHE";

    private SharedPreferences spConfigCache;
    private SharedPreferences spStartConfigCache;

    /**
     * Key in the tm_sp store for the id of the last start ad whose files all finished downloading;
     * it is sent with each start-ad request and used to clear that ad's old files.
     */
    private static final String SPF_START_ID = "start_id";

    /**
     * Used as the key in both caches, so a new app version does not read entries written by an
     * older one.
     */
    private String mVersionName = "";

    @Override
    public void onCreate() {
        TMLog.i("Robin", "onCreate - Thread ID = " + Thread.currentThread().getId());
        spConfigCache = getSharedPreferences(CONFIG_CACHE, MODE_PRIVATE);
        spStartConfigCache = getSharedPreferences(START_CONFIG_CACHE, MODE_PRIVATE);
        try {
            PackageInfo packageInfo = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0);
            mVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            TMLog.e("version", e.getMessage());
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TMLog.i("Robin", "onStartCommand - startId = " + startId + ", Thread ID = " + Thread.currentThread().getId());
        TMBaseConfig tmBaseConfig = TMSharedPUtil.getTMBaseConfig(getApplicationContext());
        // Without a stored base config nothing is fetched and the service stays idle.
        if (tmBaseConfig != null) {
            // BASE_URL is overridden only while it still holds this exact literal, so a domain
            // already set, such as by TMApp.initBaseConfig, is kept.
            if (TMServerConfig.BASE_URL.equals("http://203.0.113.10")) {
                TMServerConfig.BASE_URL = tmBaseConfig.getDomain();
            }
            // Both fetches run asynchronously and independently; neither waits on the other.
            getConfigFromNet(tmBaseConfig.getConfigFile());
            getStartConfigFromNetNew();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        TMLog.i("Robin", "onBind - Thread ID = " + Thread.currentThread().getId());
        return null;
    }

    @Override
    public void onDestroy() {
        TMLog.i("Robin", "onDestroy - Thread ID = " + Thread.currentThread().getId());
        super.onDestroy();
    }

    /**
     * Attempt counters shared by every call on this instance and never reset, so once a counter
     * passes three, later onStartCommand calls make no request of that kind.
     */
    private int getConfigTimes;
    private int getStartConfigTimes;

    private void getConfigFromNet(String fileName) {
        getConfigTimes++;
        // Attempts 1, 2 and 3 send a request; the fourth call does nothing, which ends the retry
        // chain.
        if (getConfigTimes < 4) {
            TMLog.i("loginter", "getConfigFromNet: 静默" + getConfigTimes);
            JsonObject configJson = new JsonObject();
            configJson.addProperty("file_name", fileName);
            TMAppAjaxModelImpl.getInstance(this).getConfig(configJson.toString(), new RxStringCallback() {
                @Override
                public void onNext(Object tag, String response) {
                    if (!TextUtils.isEmpty(response)) {
                        //防止拿到的数据为空
                        if (!response.equals("[]") && !response.equals("[ ]") && !TextUtils.isEmpty(response)) {
                            try {
                                JsonObject configData = GsonUtil.gson.fromJson(response, JsonObject.class);
                                // Only a JSON object holding both config and content is cached,
                                // and the whole raw response is stored rather than just those
                                // fields; anything else is routed to onError.
                                if (configData.has("config") && configData.has("content")) {
                                    SharedPreferences.Editor edit = spConfigCache.edit();
                                    edit.putString(mVersionName, response);
                                    edit.apply();
                                    Log.i("loginter", "onNext: 保存了config静默");
                                } else {
                                    onError(null, new Throwable(response));
                                }
                            } catch (Exception e) {
                                onError(null, e);
                            }
                        } else {
                            getConfigFromNet(fileName);
                            // The counter is read after the nested call above has already
                            // incremented it. For example, an empty array on attempt 2 starts
                            // attempt 3, and the upload then happens because the counter now
                            // equals 3.
                            if (getConfigTimes == 3) {
                                uploadError(GsonUtil.gson.toJson(configJson), response);
                            }
                        }
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    // The third failure reports to the monitor instead of retrying; the first two
                    // failures start another attempt.
                    if (getConfigTimes == 3) {
                        uploadError(GsonUtil.gson.toJson(configJson), e.getMessage());
                    } else {
                        getConfigFromNet(fileName);
                    }
                    TMLog.i("loginter", "getConfigFromNet onError静默: " + e.getMessage() + "\n");
                }

                @Override
                public void onCancel(Object tag, Throwable e) {

                }
            });
        }
    }

    //上报异常
    private void uploadError(String param, String content) {
        // Builds one monitor log entry with app, device and network details plus the failing
        // request body and the response or error text; the url field always names the getConfig
        // endpoint on the current BASE_URL.
        JsonObject catchLog = new JsonObject();
        catchLog.addProperty("app_name", getString(R.string.app_name));
        catchLog.addProperty("app_apk_id", SystemUtil.getAppProcessName(getApplicationContext()));
        catchLog.addProperty("app_version", TMAndroid.getVersionName(this));
        catchLog.addProperty("device_type", TMAndroid.getDeviceModel());
        catchLog.addProperty("system_version", SystemUtil.getSystemVersion());
        catchLog.addProperty("isp", SystemUtil.getOperator(this));
        catchLog.addProperty("network_type", SystemUtil.getNetworkType(this));
        catchLog.addProperty("url", TMServerConfig.BASE_URL + "/api/Appconf/getConfig");
        catchLog.addProperty("param", param);
        catchLog.addProperty("content", content);
        catchLog.addProperty("error_time", SystemUtil.getNowTime());
        // The upload result is only logged; a failed upload is not retried.
        TMAppAjaxModelImplMonitor.getInstance(this).addMonitorAppLog(catchLog, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                if (!TextUtils.isEmpty(response)) {
                    TMLog.i("loginter", "addMonitorApplog: " + response);
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                TMLog.i("loginter", "addMonitorApplog: onError" + e.getMessage());
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }

    /**
     * Start-ad data from the latest code 200 reply; the download callbacks read it when the last
     * file finishes.
     */
    private JsonObject startConfigNewData;

    /**
     * 获取启动广告
     */
    private void getStartConfigFromNetNew() {
        getStartConfigTimes++;
        if (getStartConfigTimes < 4) {
            Log.i("loginter", "getStartConfigFromNetNew: 静默" + getStartConfigTimes);
            // Sends the id of the last fully downloaded start ad, as stored by download().
            int startId = TMSharedP.getInt(this, "tm_sp", SPF_START_ID);
            TMAppAjaxModelImpl.getInstance(this).getStartConfigNew(startId, new RxStringCallback() {
                @Override
                public void onNext(Object tag, String response) {
                    JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                    // Only code 200 proceeds. Any other code, a missing code or a null parse
                    // result starts the next attempt, up to the third.
                    if (jsonObject != null && jsonObject.has("code")) {
                        int code = jsonObject.get("code").getAsInt();
                        if (200 == code) {
                            startConfigNewData = jsonObject.getAsJsonObject("data");
                            startDownloadFile(startConfigNewData);
                        } else if (501 == code) {
                            getStartConfigFromNetNew();
                        } else {
                            getStartConfigFromNetNew();
                        }
                    } else {
                        getStartConfigFromNetNew();
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    getStartConfigFromNetNew();
                }

                @Override
                public void onCancel(Object tag, Throwable e) {
                }
            });
        }
    }

    /**
     * Files still downloading for the current start ad. It is set to the file count before any
     * download begins, so an early finish cannot reach zero too soon.
     */
    private int pendingDownloads;

    private void startDownloadFile(JsonObject startConfig) {
        // Without adv_type and file_arr nothing happens and the existing start-ad cache is left as
        // it is; id is read without a check.
        if (startConfig.has("adv_type") && startConfig.has("file_arr")) {
            JsonArray files = startConfig.get("file_arr").getAsJsonArray();
            int advType = startConfig.get("adv_type").getAsInt();
            int id = startConfig.get("id").getAsInt();

            if (files != null && files.size() != 0) {
                pendingDownloads = files.size();
                // Files stored for the previous start id are removed before the new ones download.
                int startId = TMSharedP.getInt(this, "tm_sp", SPF_START_ID);
                //清除之前的缓存
                FileUtils.clearFilePath(this, getPackageName(), startId);
                for (int i = 0; i < files.size(); i++) {
                    String url = files.get(i).getAsString();
                    download(url, id, advType);
                }

            } else {
                //当前无广告，清除
                SharedPreferences.Editor edit = spStartConfigCache.edit();
                // An empty file list means there is no ad now, so the cached start-ad entries are
                // dropped.
                edit.clear();
                edit.apply();
            }
        }

    }

    private void download(String url, int id, int advType) {
        // Only onFinish counts toward completion; onLoad does nothing.
        DownloadApi.Companion.download(this, url, getPackageName(), id, advType, new DownloadCallBack() {
            @Override
            public void onFinish() {
                pendingDownloads--;
                // The last finished file triggers the commit: listeners get a DownloadEvent, the
                // start-ad JSON is cached under the version name, and its id becomes the new
                // start_id. For example, three files take the count 3, 2, 1, 0, and only the third
                // finish commits.
                if (pendingDownloads == 0) {
                    EventBus.getDefault().post(new DownloadEvent());

                    SharedPreferences.Editor edit = spStartConfigCache.edit();
                    edit.putString(mVersionName, GsonUtil.gson.toJson(startConfigNewData));
                    edit.apply();

                    if (startConfigNewData.has("id")) {
                        TMSharedP.putInt(GetConfigService.this, "tm_sp", SPF_START_ID, startConfigNewData.get("id").getAsInt());
                    }
                    TMLog.i("loginter", "onNext: 文件下载完成,保存了startconfig静默");
                }
            }

            @Override
            public void onLoad() {

            }
        });
    }
}
