/*
 * Runs the app's launch screen: after the user agreement is accepted, it loads the base config
 * (stored or bundled), applies the main app config from a version-keyed cache or the network with
 * a packaged fallback, and reads a cached splash-ad config. Two flags, isInitConfigComplete and
 * isInitSplashConfig, gate checkAllConfigInitComplete, which either starts the ad countdown or
 * calls goNextPage directly. goNextPage releases the timer, banner and player and then polls
 * forbiddenHandler every 50 ms until an AppForbiddenControlEvent has arrived over EventBus; only a
 * not-forbidden result opens the bottom-navigation screen. Side work (service starts, popup and
 * update requests, logo saving) runs alongside and does not gate that jump.
 */
package com.pelnelix.ventures.cfyedcdgl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.activity.popup.ActivityPopupLoader;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupBean;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.cfyedcdgl.app.GetConfigService;
import com.pelnelix.ventures.cfyedcdgl.app.SystemUtil;
import com.pelnelix.ventures.cfyedcdgl.app.TMApp;
import com.pelnelix.ventures.cfyedcdgl.server.TMHttpClient;
import com.pelnelix.ventures.cfyedcdgl.server.impl.TMAppAjaxModelImpl;
import com.pelnelix.ventures.cfyedcdgl.server.impl.TMAppAjaxModelImplMonitor;
import com.pelnelix.ventures.cfyedcdgl.service.GetSharePosterConfigService;
import com.pelnelix.ventures.cfyedcdgl.utils.UtilHelper;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.event.TMDataStatisticsEvent;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.UserProtocolActivity;
import com.pelnelix.ventures.navigation.bean.BottomNavigationBean;
import com.pelnelix.ventures.navigation.bean.UpdateInfo;
import com.pelnelix.ventures.navigation.bean.UpdateInformation;
import com.pelnelix.ventures.navigation.event.AppForbiddenControlEvent;
import com.pelnelix.ventures.navigation.service.GetUserCenterConfigService;
import com.pelnelix.ventures.navigation.util.FragmentUtil;
import com.pelnelix.ventures.navigation.util.NavUtilHelper;
import com.pelnelix.ventures.navigation.util.SharePU;
import com.pelnelix.ventures.navigation.util.shortcutbadger.ShortcutBadger;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMCacheManager;
import com.pelnelix.ventures.tools.TMColorUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.download.FileUtils;
import com.pelnelix.ventures.widget.CountDownProgressView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdkx5.YouZanSDKX5Adapter;
import com.youzan.androidsdkx5.YouzanPreloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SurfaceHolder.Callback so the video ad's surface can be attached to mMediaPlayer;
 * this activity is registered as the callback only in the type-4 branch of initAdv.
 */
public class SplashActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * 启动页回调信息
     */
    private String launchAdvertisingLinksAndroid = "";
    /**
     * Together with the link above, filled by initSplashConfig and passed as extras to
     * SplashWebActivity; clickSplash does nothing while the link is still empty.
     */
    private String launchAdvertisingTitleAndroid = "";
    private String launchAdvertisingName = "";

    /**
     * 更新 url
     */
    private String updateUrl = "";

    /**
     * Set to this in onCreate, so the Glide and preference calls that use it work with the
     * activity itself rather than the application context.
     */
    private Context mContext;

    private RelativeLayout mParent;
    /**
     * Only stopped in clickSplash; the visible seconds are driven by tvSecond and timerHandler
     * instead.
     */
    private CountDownProgressView mCountDownProgressView;
    private ImageView mSecondLauncherIv;
    private LinearLayout llLoadingView;
    private LinearLayout llCountDown;
    /**
     * banner
     */
    private Banner banner;
    private RelativeLayout rlVideoView;
    private SurfaceView videoView;
    private ImageView videoViewVoiceIv;
    private TextView tvSecond;
    private TextView tvSkip;
    /**
     * 广告标签
     */
    private TextView tvAd1;
    /**
     * Which of the three labels appears is chosen by adv_site in initSplashConfig: 1 shows tvAd3,
     * 2 shows tvAd1, 3 shows llAd2.
     */
    private TextView tvAd3;
    private LinearLayout llAd2;
    private ImageView ivForbiddenImage;

    /**
     * 开屏广告停留时间
     */
    private int advDuration = 3;
    /**
     * 初始化配置是否完成标识
     */
    private boolean isInitConfigComplete = false;
    /**
     * 初始化启动页配置完成标识
     */
    private boolean isInitSplashConfig = false;
    /**
     * 是否同意用户协议
     */
    private boolean isAgreeUserProtocol = false;
    /**
     * 是否显示app异常
     */
    private boolean isShowErrorDialog = false;
    /**
     * 视频声音是否关闭
     */
    private boolean videoVoiceOff = true;
    /**
     * 是否显示 跳过 / 倒计时
     */
    private boolean showSkip = true;
    /**
     * Cleared when the splash config sets show_countdown to 1; with showSkip also false,
     * showCountDownProgressView does not make the count-down area visible.
     */
    private boolean showSecond = true;
    /**
     * 是否显示广告标签
     */
    boolean showVideoLabel = true;

    /**
     * 用户协议界面请求码
     */
    private final static int REQUEST_USER_PROTOCOL = 4615;

    /**
     * Non-null only from the type-4 branch of initAdv until destroyResource releases it and sets
     * it back to null.
     */
    MediaPlayer mMediaPlayer;

    /**
     * Both caches key their entries by getVersionName(), so after an app upgrade the old entries
     * are not found and fresh data is loaded.
     */
    private static final String CONFIG_CACHE = "CONFIG_CACHE";
    private static final String START_CONFIG_CACHE = "START_CONFIG_CACHE";
    private SharedPreferences spConfigCache;
    private SharedPreferences spStartConfigCache;
    /**
     * 是否显示启动页
     */
    private boolean showSplash = true;
    /**
     * 应用是否被停用
     */
    private boolean isAppForbidden = false;
    /**
     * 是否已获取到停用结果
     */
    private boolean isGetAppForbiddenCallback = false;
    /**
     * 初始化配置信息次数
     */
    private int getConfigTimes;

    /**
     * Registers with EventBus first so an AppForbiddenControlEvent arriving during startup reaches
     * getAppForbiddenControlCallback. The countdown Timer is created once per instance here, and
     * initSharedP must run before any config loading reads the two cache files.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContext = this;
        countDownTimer = new Timer();
        initView();
        initSharedP();
        // Checked on every onCreate; until onActivityResult has saved true, the protocol screen
        // opens first and no config loading is scheduled.
        if (!TMSharedPUtil.getTMAgreeAgreement(this)) {
            jumpToUserProtocol();
        } else {
            isAgreeUserProtocol = true;
        }
    }

    /**
     * Runs on every resume; onLoadResumeData itself limits the heavy initialization to the first
     * qualifying pass.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onResume() {
        super.onResume();
        onLoadResumeData();
    }

    /**
     * Any other result leaves isAgreeUserProtocol false, so later resumes only refresh the sas
     * preference. On acceptance, the platform calls onActivityResult before onResume, so
     * onLoadResumeData runs here first (counter becomes 1 and initData is scheduled) and again
     * from onResume (counter becomes 2 and it returns early).
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_USER_PROTOCOL) {
            //同意用户协议
            isAgreeUserProtocol = true;
            TMSharedPUtil.saveTMAgreeAgreement(this, true);
            //初始化第三方SDK
            ((TMApp) getApplication()).initThirdSdk();
            onLoadResumeData();
        }
    }

    /**
     * initSasConfig runs on every call, even before agreement. After agreement, the badge count
     * and WebView cache are cleared on each call, and only the first call that also passes the
     * signature check schedules initData.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void onLoadResumeData() {
        initSasConfig();
        if (isAgreeUserProtocol) {
            // 清除角标和WebView缓存
            JPushInterface.setBadgeNumber(this, 0);
            ShortcutBadger.removeCount(this);
            TMCacheManager.clearWebViewCache(this);
            // When NavUtilHelper.checkSign returns false, this call stops before the counter
            // moves, so nothing loads on this resume and a later resume tries again.
            boolean isSign = NavUtilHelper.checkSign(mContext);
            if (!isSign) {
                return;
            }
            excOnResumeTimes++;
            if (excOnResumeTimes > 1) {
                return;
            }
            // initData runs once the main thread's queue has no pending messages left; returning
            // false removes the idle handler, so it fires a single time.
            Looper.myQueue().addIdleHandler(() -> {
                initData();
                return false;
            });
        }
    }

    /**
     * Looks up every view and wires the click handlers; it runs in onCreate, before
     * initSplashConfig or initAdv can touch these fields. Taps on the image ad and the video both
     * go through clickSplash.
     */
    private void initView() {
        mCountDownProgressView = findViewById(R.id.countdownProgressView);
        mSecondLauncherIv = findViewById(R.id.second_launcher_iv);
        llLoadingView = findViewById(R.id.llLoadingView);
        mSecondLauncherIv.setOnClickListener(view -> clickSplash());
        llCountDown = findViewById(R.id.ll_count_down);
        tvSecond = findViewById(R.id.tv_second);
        tvSkip = findViewById(R.id.tv_skip);
        tvAd1 = findViewById(R.id.tvad1);
        tvAd3 = findViewById(R.id.tvad3);
        llAd2 = findViewById(R.id.llad2);
        banner = findViewById(R.id.splash_ad_banner);
        rlVideoView = findViewById(R.id.rlVideoView);
        videoView = findViewById(R.id.videoView);
        mParent = findViewById(R.id.test_parent_play);
        videoViewVoiceIv = findViewById(R.id.videoViewVoiceIv);
        ivForbiddenImage = findViewById(R.id.iv_forbidden_image);
        videoViewVoiceIv.setOnClickListener(view -> {
            // Toggles between muted and full volume. The icon shows the state being switched to.
            // Once goNextPage has released the player, a tap does nothing.
            if (mMediaPlayer == null) return;
            if (videoVoiceOff) {
                videoViewVoiceIv.setImageResource(R.drawable.ic_splash_voice_on);
                mMediaPlayer.setVolume(1, 1);
            } else {
                videoViewVoiceIv.setImageResource(R.drawable.ic_splash_voice_off);
                mMediaPlayer.setVolume(0, 0);
            }
            videoVoiceOff = !videoVoiceOff;
        });
        // 点击进入落地页
        videoView.setOnClickListener(v -> clickSplash());
        // A tap on the count-down area ends the splash only while skipping is allowed; it returns
        // early whenever UtilHelper.isFastClick() reports true.
        llCountDown.setOnClickListener(v -> {
            if (UtilHelper.isFastClick()) return;
            if (showSkip) {
                goNextPage();
            }
        });
    }

    /**
     * Notification and scheme data are handled before the network check, so they are stored even
     * when the no-network dialog stops the rest of the start-up.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initData() {
        // 点击通知
        handleOpenClick();
        handleScheme();
        if (!isNetworkConnected(mContext)) {
            noNetWork();
            return;
        }
        TMConstant.logo = R.mipmap.ic_logo;
        //设置状态栏透明度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            // The listener keeps the system's left, right and bottom insets but reports a top
            // inset of 0, so content is laid out under the transparent status bar instead of below
            // it.
            decorView.setOnApplyWindowInsetsListener((v, insets) -> {
                WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                return defaultInsets.replaceSystemWindowInsets(
                        defaultInsets.getSystemWindowInsetLeft(),
                        0,
                        defaultInsets.getSystemWindowInsetRight(),
                        defaultInsets.getSystemWindowInsetBottom());
            });
            ViewCompat.requestApplyInsets(decorView);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
        try {
            // Everything below depends on this parse and on BASE_URL being set first. Any
            // exception skips all the remaining steps, including both config loads, and ends in
            // the config failure dialog.
            TMBaseConfig config = GsonUtil.gson.fromJson(getBaseConfig(), TMBaseConfig.class);
            //设置域名
            TMServerConfig.BASE_URL = config.getDomain();
            SSLHelper.needSSL = config.isNeedSSL();
            SSLHelper.KEY_STORE_PASSWORD = config.getSslPassword();
            // When SSL is required, Glide's loader for GlideUrl is replaced with one built on
            // TMHttpClient's OkHttp client, so images go through that client instead of Glide's
            // default.
            if (SSLHelper.needSSL) {
                Glide.get(getApplicationContext()).getRegistry()
                        .replace(GlideUrl.class, InputStream.class,
                                new OkHttpUrlLoader.Factory(TMHttpClient.getOkHttpClient(getApplicationContext())));
            }


            //用户中心配置
            getUserCenterConfigs();
            // 分享海报配置
            getSharePosterConfig();
            //获取首页弹窗列表接口
            getPopupList();
            // 保存logo
            saveLogo();
            //检查App更新
            checkClientUpdate();
            //获取配置
            initConfig(config.getConfigFile());
            //获取启动页配置
            getSplashConfig();
        } catch (Exception e) {
            e.printStackTrace();
            showInitConfigFailedDialog();
        }
    }

    /**
     * A cached config for the current version is applied at once and GetConfigService is started
     * alongside; without a cache entry the network path runs with its retries and packaged
     * fallback. If the package lookup fails, getVersionName() returns "" and that empty string
     * serves as the key.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initConfig(String configFile) {
        String config = spConfigCache.getString(getVersionName(), "");
        if (!TextUtils.isEmpty(config)) {
            startService(new Intent(this, GetConfigService.class));
            doInitConfig(config);
        } else {
            initConfigByNet(configFile);
        }
    }

    /**
     * getConfigTimes counts requests sent. Trace: the first call sets it to 1 and sends; a failure
     * re-enters with 2, another with 3; when that third request fails, onError sees 3, reports
     * through uploadError and switches to the packaged config. The >= 4 check covers any entry
     * after three requests have already been made.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initConfigByNet(String configFile) {
        getConfigTimes++;
        if (getConfigTimes >= 4) {
            initConfigByAutoPackageConfig();
            return;
        }
        JsonObject param = new JsonObject();
        param.addProperty("file_name", configFile);
        TMAppAjaxModelImpl.getInstance(this).getConfig(param.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // A response that doInitConfig rejects (empty, "[]", or lacking a content array or
                // config) is routed to onError with the response text as message, so it counts
                // toward the three attempts like a network error.
                if (doInitConfig(response)) return;
                onError(tag, new Throwable(response));
            }

            @Override
            public void onCancel(Object tag, Throwable t) {

            }

            @Override
            public void onError(Object tag, Throwable e) {
                // Only the third failure triggers the report and the fallback; earlier failures
                // send the next request at once, with no delay between attempts.
                if (getConfigTimes == 3) {
                    uploadError(GsonUtil.gson.toJson(param), e.getMessage());
                    //获取配置失败
                    initConfigByAutoPackageConfig();
                } else {
                    initConfigByNet(configFile);
                }
            }
        });
    }

    //初始化用户中心配置
    private void getUserCenterConfigs() {
        startService(new Intent(this, GetUserCenterConfigService.class));
    }

    //初始化生成海报配置
    private void getSharePosterConfig() {
        startService(new Intent(this, GetSharePosterConfigService.class));
    }

    /**
     * 点击进入落地页
     */
    private void clickSplash() {
        // The landing link, set by initSplashConfig, is the only gate. Both the progress view and
        // the Timer are stopped so no later tick reaches goNextPage, and the activity finishes, so
        // this path goes to the web page without the forbidden-state wait.
        if (!launchAdvertisingLinksAndroid.isEmpty()) {
            mCountDownProgressView.stop();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            Intent intent = new Intent(SplashActivity.this, SplashWebActivity.class);
            intent.putExtra("launchAdvertisingLinksAndroid", launchAdvertisingLinksAndroid);
            intent.putExtra("launchAdvertisingTitleAndroid", launchAdvertisingTitleAndroid);
            intent.putExtra("launchAdvertisingName", launchAdvertisingName);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Prefers the base config string stored through TMSharedPUtil; the bundled asset is read only
     * while nothing is stored. Returns "" when both are empty or the asset cannot be read.
     */
    private String getBaseConfig() {
        String config = TMSharedPUtil.getTMBaseConfigString(this);
        if (TextUtils.isEmpty(config)) {
            config = getConfigByAssets();
        }
        return config;
    }

    /**
     * Opens the two version-keyed caches; initConfig and getSplashConfig read them, so this must
     * run before initData is scheduled.
     */
    private void initSharedP() {
        spConfigCache = getSharedPreferences(CONFIG_CACHE, Context.MODE_PRIVATE);
        spStartConfigCache = getSharedPreferences(START_CONFIG_CACHE, Context.MODE_PRIVATE);
    }

    /**
     * 版本名
     *
     * @return 当前版本名
     */
    private String getVersionName() {
        // The version name doubles as the cache key for both config caches; on
        // NameNotFoundException the key becomes "".
        String versionName;
        try {
            //获取包管理者
            PackageManager pm = mContext.getApplicationContext().getPackageManager();
            //获取包的信息
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {

            versionName = "";

        }

        return versionName;
    }

    private String getConfigByAssets() {
        // Reads the whole asset in a single read call with the buffer sized from available(),
        // decoding it as UTF-8; any exception is printed and "" is returned, which getBaseConfig
        // passes on unchanged.
        String baseConfig = "";
        try {
            InputStream open = getAssets().open("TMBaseConfig.geojson");
            byte[] bytes = new byte[open.available()];
            open.read(bytes);
            open.close();
            baseConfig = new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseConfig;
    }

    /**
     * 初始化sas配置
     */
    private void initSasConfig() {
        // Called on every resume, before the agreement check. An empty base config skips the work;
        // when the JSON has a "sas" string it is stored upper-cased in the "sas" preference file
        // (e.g. "ab1" becomes "AB1"); without the key the value stored earlier stays.
        String config = getBaseConfig();
        if (TextUtils.isEmpty(config)) {
            return;
        }
        JsonObject json = GsonUtil.gson.fromJson(config, JsonObject.class);
        if (json.has("sas")) {
            String sas = json.get("sas").getAsString();
            SharedPreferences sharedPreferences = getSharedPreferences("sas", MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("sas", sas.toUpperCase());
            edit.apply();
        }
    }

    @Override
    public void onDestroy() {
        // destroyResource also runs here for exits that never reach goNextPage, such as
        // clickSplash or a dialog's finish(); a second call after goNextPage finds the player
        // already null, and Timer.cancel may be called again.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        destroyResource();
        // With EventBus unregistered no forbidden result can arrive, so the 1207 poll ends here.
        forbiddenHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Clearing timerHandler drops both pending countdown ticks and the delayed completion check
     * posted by getSplashConfig, so neither can reach goNextPage after this point.
     */
    private void destroyResource() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (banner != null) {
            banner.stopAutoPlay();
            banner.releaseBanner();
        }

        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();

            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        timerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 显示倒计时
     */
    @SuppressLint({"SetText", "SetTextI18n"})
    private void showCountDownProgressView() {
        // The count-down area is shown when either the seconds or the skip button is enabled; with
        // both off the timer still runs and ends the splash unseen.
        if (showSecond || showSkip) {
            llCountDown.setVisibility(View.VISIBLE);
            tvSecond.setText("" + advDuration);
            TMLog.i("CountDownTimer", "" + advDuration);
        }
        // The Timer thread posts advDuration to timerHandler, then decrements it. Trace with
        // advDuration 3: runs at 0, 1, 2 and 3 s send 3, 2, 1 and 0; on 0 the Timer is cancelled
        // and the handler calls goNextPage, so a value of n ends the splash after about n seconds,
        // and 0 ends it on the first run.
        TimerTask timerTask = new TimerTask() {
            @SuppressLint("SetText")
            @Override
            public void run() {
                TMLog.i("CountDownTimer", "" + advDuration);
                //uithread
                timerHandler.sendEmptyMessage(advDuration);
                if (advDuration <= 0) {
                    // cancel() stops future runs only; this run still decrements advDuration to -1
                    // afterwards.
                    countDownTimer.cancel();
                }
                advDuration--;
            }
        };
        // Runs with no initial delay and then every 1000 ms. A cancelled java.util.Timer rejects
        // new tasks, so this works only while countDownTimer has not been cancelled by destroyResource
        // or clickSplash.
        countDownTimer.schedule(timerTask, 0, 1000);

    }

    /**
     * 获取首页弹窗配置接口
     */
    private void getPopupList() {
        // Sends two independent requests with the same map; the map gets a "token" entry only when
        // a token is stored, while the token argument itself is passed to both calls either way.
        String token = TMSharedPUtil.getTMToken(this);
        Map<String, String> configsMap = new HashMap<>();
        if (!TextUtils.isEmpty(token)) {
            configsMap.put("token", token);
        }
        TMUserAjaxModelImpl.getInstance(this, configsMap).getConfigs(token, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                // A missing body or code goes to this callback's own onError, which does nothing,
                // so the saved appPopupRandom value is left unchanged.
                if (jsonObject == null || !jsonObject.has("code")) {
                    onError(null, null);
                    return;
                }
                int code = jsonObject.get("code").getAsInt();
                if (200 == code && jsonObject.has("data")) {
                    JsonObject data = jsonObject.getAsJsonObject("data");
                    if (!data.has("data")) {
                        return;
                    }
                    JsonArray array = data.getAsJsonArray("data");
                    if (array != null && array.size() > 0) {
                        for (int i = 0; i < array.size(); i++) {
                            // Scans data.data for the first entry whose key is "appPopupRandom"
                            // and saves its integer value; later entries are not read.
                            if (array.get(i).getAsJsonObject().get("key").getAsString().equals("appPopupRandom")) {
                                ActivityPopupLoader.getInstance().savePopupRandom(SplashActivity.this,
                                        array.get(i).getAsJsonObject().get("value").getAsInt());
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancel(Object tag, Throwable t) {

            }

            @Override
            public void onError(Object tag, Throwable e) {

            }
        });

        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("size", 100);
        TMUserAjaxModelImpl.getInstance(this, configsMap).getPopupList(token, GsonUtil.gson.toJson(paramObject), new RxStringCallback() {

            @Override
            public void onNext(Object tag, String response) {
                // Empty or bracket-only bodies are dropped before parsing. For code 200 with a
                // data.list, each popup image is fetched ahead of time; the raw response is then
                // saved whether or not the code was 200.
                if (response.equals("[]") || response.equals("[ ]") || TextUtils.isEmpty(response)) {
                    return;
                }
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject.has("code") && jsonObject.get("code").getAsInt() == 200) {
                    JsonObject dataObject = jsonObject.get("data").getAsJsonObject();
                    if (dataObject != null && dataObject.has("list")) {
                        List<ActivityPopupBean> list = new Gson().fromJson(dataObject.get("list"), new TypeToken<List<ActivityPopupBean>>() {
                        }.getType());
                        if (list != null) {
                            for (ActivityPopupBean bean : list) {
                                // submit() only starts the download; the returned future is not
                                // awaited, so the loop does not block the main thread.
                                Glide.with(mContext).download(bean.getImage_url()).submit();
                            }
                        }
                    }
                }
                ActivityPopupLoader.getInstance().savePopupList(SplashActivity.this, response);
            }

            @Override
            public void onCancel(Object tag, Throwable t) {


            }

            @Override
            public void onError(Object tag, Throwable e) {


            }
        });
    }

    /**
     * Called after topStateType has been applied, so a native tab whose androidSrc contains the
     * news view package overrides that choice with black text. A parsing error is printed and
     * leaves the earlier value.
     */
    private void initStatusBarTextColor(JsonObject response) {
        try {
            JsonArray content = response.getAsJsonArray("content");
            for (int i = 0; i < content.size(); i++) {
                JsonObject jsonObject = content.get(i).getAsJsonObject();
                BottomNavigationBean bean = GsonUtil.gson.fromJson(jsonObject, BottomNavigationBean.class);
                if (bean.isNativeX() && bean.getAndroidSrc().contains("com.pelnelix.ventures.tm_news.view")) {
                    TMSharedPUtil.saveTMStatusBarTextColor(this, "#000000");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取配置失败
    private void initConfigByAutoPackageConfig() {
        // Used after network failure. It takes the packaged local_config, stores the base config
        // in the same place a network load would, and then applies it (doInitConfig caches it). A
        // missing or invalid local_config is not cached and ends in the failure dialog.
        String baseConfig = getBaseConfig();
        boolean applied = false;
        if (!TextUtils.isEmpty(baseConfig)) {
            JsonObject object = GsonUtil.gson.fromJson(baseConfig, JsonObject.class);
            if (object.has("local_config")) {
                TMSharedPUtil.saveTMBaseConfig(this, baseConfig);
                String localConfig = SystemUtil.decodeToString(object.get("local_config").getAsString());
                applied = doInitConfig(localConfig);
                if (applied) {
                    SharedPreferences.Editor edit = spConfigCache.edit();
                    edit.putString(getVersionName(), localConfig);
                    edit.apply();
                }
            }
        }

        if (!applied) showInitConfigFailedDialog();
    }

    /**
     * Returns false, with nothing stored or initialized, unless the response is a JSON object with
     * a non-null array "content" and a "config" key; callers use false to retry or fall back. Past
     * that check, the response is written to config.json and the version cache before
     * isInitConfigComplete is set.
     */
    private boolean doInitConfig(String response) {
        if (response.equals("[]") || response.equals("[ ]") || TextUtils.isEmpty(response)) {
            return false;
        }

        JsonObject json = GsonUtil.gson.fromJson(response, JsonObject.class);

        // flag can only become true through the check below, so isInitConfigComplete is set to
        // true whenever this method reaches its end.
        boolean flag = false;

        if (json != null && json.has("content") && !json.get("content").isJsonNull()) {
            if (json.get("content").isJsonArray() && json.has("config")) {
                flag = true;
            } else {
                return false;
            }
        } else {
            return false;
        }

        final JsonObject config = json.getAsJsonObject("config");
        JsonArray tabConfigs = json.getAsJsonArray("content");

        //**********初始化有赞 start**********
        if (json.has("youzan_info")) {
            SharedPreferences sp = getSharedPreferences("youzan", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            JsonObject youZan = json.get("youzan_info").getAsJsonObject();
            if (youZan.get("client_id") != null && !TextUtils.isEmpty(youZan.get("client_id").getAsString())) {
                editor.putString("client_id", youZan.get("client_id").getAsString());
                //初始化有赞
                YouzanSDK.init(this, youZan.get("client_id").getAsString(), new YouZanSDKX5Adapter());
            } else {
                editor.putString("client_id", "YOUZAN_CLIENT_ID");
                //初始化有赞
                YouzanSDK.init(this, "YOUZAN_CLIENT_ID", new YouZanSDKX5Adapter());
                //设置有赞店铺
                editor.putString("youzan_shop", "https://www.youzan.com/");
            }
            if (youZan.get("youzan_shop") != null && !TextUtils.isEmpty(youZan.get("youzan_shop").getAsString())) {
                //有赞店铺地址
                YouzanPreloader.preloadHtml(this, youZan.get("youzan_shop").getAsString());
                //设置有赞店铺
                editor.putString("youzan_shop", youZan.get("youzan_shop").getAsString());
            }
            editor.apply();
        } else {
            // Without youzan_info the same placeholder setup runs, so the shop SDK is initialized
            // on every successful config apply.
            SharedPreferences sp = getSharedPreferences("youzan", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("client_id", "YOUZAN_CLIENT_ID");
            //初始化有赞
            YouzanSDK.init(this, "YOUZAN_CLIENT_ID", new YouZanSDKX5Adapter());
            //设置有赞店铺
            editor.putString("youzan_shop", "https://www.youzan.com/");
            editor.apply();
        }
        //**********初始化有赞 end**********

        // **********初始化Fragment start**********
        initMainFragments(tabConfigs);
        // **********初始化Fragment end**********

        JsonObject extendObject;
        String headBackground = "";
        // **********初始化头部 start**********
        if (config.has("extendParam") && !TextUtils.isEmpty(config.get("extendParam").getAsString())) {
            // extendParam holds a JSON document encoded as a string inside config, so it is parsed
            // a second time here; only its headBackground field is read.
            extendObject = GsonUtil.gson.fromJson(config.get("extendParam").getAsString(), JsonObject.class);
            if (extendObject != null && extendObject.has("headBackground") && !TextUtils.isEmpty(extendObject.get("headBackground").getAsString())) {
                headBackground = extendObject.get("headBackground").getAsString();
            }
        }

        // headBackground wins over nav_img. A value starting with "http" is loaded as an image;
        // anything else is saved as a title-bar colour string. With neither set, the title-bar
        // bitmap is saved as null.
        if (!TextUtils.isEmpty(headBackground)) {
            if (headBackground.startsWith("http")) {

                DisplayMetrics dm = this.getResources().getDisplayMetrics();

                // The request size is the screen width by 68 dp rounded up to pixels, e.g. at
                // density 3.0 ceil(204.0) = 204 px and at 2.75 ceil(187.0) = 187 px.
                // ImageLoadTarget saves the result asynchronously, after this method has returned.
                ImageLoadTarget imageLoadTarget = new ImageLoadTarget(dm.widthPixels, (int) Math.ceil(68.0f *  mContext.getResources().getDisplayMetrics().density));

                Glide.with(mContext).load(headBackground).into(imageLoadTarget);

            } else {
                TMSharedPUtil.saveTMTitleBarRgbColor(mContext, headBackground);
            }
        } else {
            if (config.has("nav_img")) {

                String navImg = config.get("nav_img").getAsString();

                DisplayMetrics dm = this.getResources().getDisplayMetrics();

                ImageLoadTarget imageLoadTarget = new ImageLoadTarget(dm.widthPixels, (int) Math.ceil(68.0f *  mContext.getResources().getDisplayMetrics().density));

                Glide.with(mContext).load(navImg).into(imageLoadTarget);

            } else {
                TMSharedPUtil.saveTMTitleBarColor(mContext, null);
            }
        }
        //主题色
        if (config.has("themeColor")) {
            // The code prefixes '#', so a config value of "ff6600" is saved as "#ff6600"; the same
            // holds for navBarTextColor below.
            TMSharedPUtil.saveTMThemeColor(this, "#" + config.get("themeColor").getAsString());
        }
        //标题颜色
        if (config.has("navBarTextColor")) {
            TMSharedPUtil.saveTMTitleTextColor(this, "#" + config.get("navBarTextColor").getAsString());
        }

        // topStateType 2 selects black status-bar text and any other number white;
        // initStatusBarTextColor may still switch it to black afterwards.
        if (config.has("topStateType")) {
            //设置状态栏文字颜色
            if (config.get("topStateType").getAsInt() == 2) {
                TMSharedPUtil.saveTMStatusBarTextColor(this, "#000000");
            } else {
                TMSharedPUtil.saveTMStatusBarTextColor(this, "#ffffff");
            }
        }
        //** 是否支持加密
        if (config.has("isSupportedEncryption")) {
            // TMEncryptBean.encrypt is static, so this value applies across the process; it keeps
            // its previous value when the key is absent.
            TMEncryptBean.encrypt = config.get("isSupportedEncryption").getAsBoolean();
        }

        //初始化状态栏文字颜色
        initStatusBarTextColor(json);
        // **********初始化头部 end**********
        SharedPreferences sp = getSharedPreferences("app_name", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The name is written only when APP_NAME is present and non-empty, and apply() runs only
        // inside this branch.
        if (json.has("APP_NAME")) {
            String appName = json.get("APP_NAME").getAsString();
            //将返回的APP_NAME配置保存到sp
            if (!TextUtils.isEmpty(appName)) {
                editor.putString("app_name", appName);
            }
            editor.apply();
        }
        TMColorUtil.getInstance().initTMConfigColors(this);
        saveConfigFile(response);
        //保存配置
        SharedPreferences.Editor cacheEditor = spConfigCache.edit();
        // Re-stores the response under the version key even when it came from this cache; this is
        // the entry initConfig checks on the next launch.
        cacheEditor.putString(getVersionName(), response);
        cacheEditor.apply();
        // Setting the flag and then checking means whichever of this method and the splash-config
        // path finishes second starts the countdown or goNextPage.
        isInitConfigComplete = flag;
        checkAllConfigInitComplete();

        return true;
    }

    /**
     * 保存配置文件
     *
     * @param response 配置
     */
    private void saveConfigFile(String response) {
        // Deletes any old config.json, then writes the full response using getBytes() with the
        // platform default charset. A failure is only printed and does not change doInitConfig's
        // result.
        try {
            File file = new File(getFilesDir(), "config.json");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream outputStream = openFileOutput("config.json", MODE_PRIVATE);
            outputStream.write(response.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMainFragments(JsonArray tabConfigs) {
        // FragmentUtil.mMainFragments is static and is cleared first, so afterwards it holds one
        // entry per non-null tab of the latest applied config, in tab order.
        FragmentUtil.mMainFragments.clear();
        for (int i = 0; i < tabConfigs.size(); i++) {
            JsonObject jsonObject = tabConfigs.get(i).getAsJsonObject();
            if (jsonObject != null) {
                BottomNavigationBean bean = GsonUtil.gson.fromJson(jsonObject, BottomNavigationBean.class);
                Fragment fragment = FragmentUtil.createFragment(this, getSupportFragmentManager(), bean, false);
                FragmentUtil.mMainFragments.add(fragment);
            }
        }
    }

    /**
     * 判断是否显示启动页
     */
    private void getSplashConfig() {
        // Reads the splash-ad config cached under the current version. With no entry the splash is
        // skipped: showSplash is cleared, the splash gate opens, and the completion check runs
        // after 500 ms on timerHandler, where destroyResource can still remove it.
        String config = spStartConfigCache.getString(getVersionName(), "");
        if (!TextUtils.isEmpty(config)) {
            initSplashConfig(config);
        } else {
            showSplash = false;
            isInitSplashConfig = true;
            timerHandler.postDelayed(() -> checkAllConfigInitComplete(), 500);
        }
    }

    private void initSplashConfig(String config) {
        // start_time and end_time are compared in whole seconds since the epoch: with start 1000,
        // end 2000 and now 2500, end < now, so the ad is skipped. That branch calls goNextPage and
        // returns without setting isInitSplashConfig, so the countdown never starts on this
        // launch.
        JsonObject json = GsonUtil.gson.fromJson(config, JsonObject.class);
        long currentTime = System.currentTimeMillis() / 1000;
        if (json != null) {
            if (json.has("start_time") && json.has("end_time")) {
                // 如果当前时间小于开屏开始时间或者大于开屏结束时间
                if (json.get("start_time").getAsLong() > currentTime || json.get("end_time").getAsLong() < currentTime) {
                    goNextPage();
                    return;
                }
            }

            // 显示广告标签
            if (json.has("show_adv_label") && json.get("show_adv_label").getAsInt() == 2) {
                // 显示广告标签
                if (json.has("adv_site")) {
                    // 按广告标签位置显示对应标签
                    if (json.get("adv_site").getAsInt() == 1) {
                        tvAd3.setVisibility(View.VISIBLE);
                    } else if (json.get("adv_site").getAsInt() == 2) {
                        tvAd1.setVisibility(View.VISIBLE);
                    } else if (json.get("adv_site").getAsInt() == 3) {
                        llAd2.setVisibility(View.VISIBLE);
                    }
                }
            }

            // 跳过是否显示
            if (json.has("show_jump")) {
                // A value of 1 hides the skip text and also makes taps on the count-down area do
                // nothing, since that click handler checks showSkip.
                if (json.get("show_jump").getAsInt() == 1) {
                    tvSkip.setVisibility(View.GONE);
                    showSkip = false;
                }
            }
            // 倒计时是否显示
            if (json.has("show_countdown")) {
                if (json.get("show_countdown").getAsInt() == 1) {
                    tvSecond.setVisibility(View.GONE);
                    showSecond = false;
                }
            }

            if (json.has("app_start_title")) {
                if (!json.get("app_start_title").isJsonNull()) {
                    launchAdvertisingTitleAndroid = json.get("app_start_title").getAsString();
                }
            }

            //跳转地址
            if (json.has("url") && !json.get("url").isJsonNull() && !TextUtils.isEmpty(json.get("url").getAsString())) {
                // A url containing "http" anywhere is used as is; otherwise it is appended to
                // TMServerConfig.BASE_URL, set earlier in initData, so "/ad/7" becomes BASE_URL +
                // "/ad/7".
                if (json.get("url").getAsString().contains("http")) {
                    launchAdvertisingLinksAndroid = json.get("url").getAsString();
                } else {
                    launchAdvertisingLinksAndroid = TMServerConfig.BASE_URL + json.get("url").getAsString();
                }
            }

            if (json.has("adv_name")) {
                if (!json.get("adv_name").isJsonNull() && !TextUtils.isEmpty(json.get("adv_name").getAsString())) {
                    launchAdvertisingName = json.get("adv_name").getAsString();
                }
            }

            // 停留时间，单位：秒
            if (json.has("show_duration")) {
                // show_duration replaces the default of 3 seconds; e.g. 5 sends 5 down to 0, about
                // five seconds on screen.
                advDuration = json.get("show_duration").getAsInt();
            }

            // get returns null when file_arr is absent, and getAsJsonArray then throws; this runs
            // within initData's try, so that ends in the config-failure dialog. An empty array
            // skips the ad through goNextPage.
            JsonArray fileArr = json.get("file_arr").getAsJsonArray();
            if (fileArr == null || fileArr.size() <= 0) {
                goNextPage();
                return;
            }
            // 初始化广告
            if (json.has("adv_type")) {
                initAdv(json);
            }
            // The splash gate opens even when adv_type is missing, in which case the countdown
            // runs with no ad shown.
            isInitSplashConfig = true;
            checkAllConfigInitComplete();
        } else {
            goNextPage();
        }
    }

    /**
     * 初始化广告
     *
     * @param json 数据
     */
    private void initAdv(JsonObject json) {
        // 1、2 图片；3 轮播图；4 视频
        int advType = json.get("adv_type").getAsInt();
        JsonArray fileArr = json.getAsJsonArray("file_arr");
        // Any adv_type other than 1 to 4 falls through the switch with nothing shown while the
        // countdown still runs.
        switch (advType) {
            case 1:
            case 2:
                mSecondLauncherIv.setVisibility(View.VISIBLE);
                String fileUrl = fileArr.get(0).getAsString();
                // Relative paths get BASE_URL in front; FileUtils.getFilePath then receives the
                // URL with the ad id and type, and its result is what Glide loads.
                if (!fileUrl.startsWith("http") && !TextUtils.isEmpty(fileUrl)) {
                    fileUrl = TMServerConfig.BASE_URL + fileUrl;
                }
                if (!TextUtils.isEmpty(fileUrl)) {
                    String filePath = FileUtils.getFilePath(this, getPackageName(), fileUrl, json.get("id").getAsInt(), advType);
                    // The bitmap is decoded once through Glide and, only after that succeeds,
                    // loaded again into the ImageView through GlideApp; a failed first load leaves
                    // the view empty.
                    Glide.with(this).asBitmap().load(filePath).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            GlideApp.with(mContext).load(filePath).into(mSecondLauncherIv);
                        }
                    });
                }
                break;
            case 3:
                // change_time is in seconds and is converted to milliseconds, e.g. 4 becomes 4000;
                // zero, negative or missing values keep the banner's own delay.
                if (json.has("change_time") && json.get("change_time").getAsInt() > 0) {
                    //设置轮播间隔时间
                    banner.setDelayTime(json.get("change_time").getAsInt() * 1000);
                }
                banner.setVisibility(View.VISIBLE);
                List<String> introList = new ArrayList<>();
                for (int i = 0; i < fileArr.size(); i++) {
                    //获取文件路径
                    String path = FileUtils.getFilePath(this, getPackageName(), fileArr.get(i).getAsString(), json.get("id").getAsInt(), advType);
                    introList.add(path);
                    TMLog.i("whl", introList.get(i));
                }
                banner.setOnBannerListener(position -> bannerClick());
                banner.setImageLoader(new ImageLoaderInterface() {
                    @Override
                    public void displayImage(Context context, Object path, View imageView) {
                        // Each image is requested at screen width with its aspect ratio kept: a
                        // 720×1280 bitmap on a 1080-pixel-wide screen is requested at 1080 ×
                        // (1280·1080/720) = 1080 × 1920. Integer paths are loaded as resource ids
                        // and anything else is cast to String.
                        int screenWidth = TMAndroid.getDisplayMetrics(mContext).widthPixels;
                        if (path instanceof Integer) {

                            Glide.with(context)
                                    .asBitmap()
                                    .load((int) path)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            GlideApp.with(mContext).load((int) path)
                                                    .override(screenWidth, resource.getHeight() * screenWidth / resource.getWidth())
                                                    .into((ImageView) imageView);
                                        }
                                    });
                        } else {
                            Glide.with(context)
                                    .asBitmap()
                                    .load((String) path)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            GlideApp.with(mContext).load((String) path)
                                                    .override(screenWidth, resource.getHeight() * screenWidth / resource.getWidth())
                                                    .into((ImageView) imageView);
                                        }
                                    });
                        }

                    }

                    @Override
                    public View createImageView(Context context) {
                        return null;
                    }
                });
                banner.setImages(introList);
                banner.start();
                break;
            case 4:
                int advId = json.get("id").getAsInt();
                String videoUrl = fileArr.get(0).getAsString();
                // show_video_label 1 turns the flag off. The flag decides the start icon, the
                // voice state the icon toggles from and the volume applied after start: when it is
                // true the video is muted, and when it is false it plays with sound.
                if (json.has("show_video_label") && json.get("show_video_label").getAsInt() == 1) {
                    showVideoLabel = false;
                }

                if (showVideoLabel) {
                    videoViewVoiceIv.setImageResource(R.drawable.ic_splash_voice_off);
                } else {
                    videoViewVoiceIv.setImageResource(R.drawable.ic_splash_voice_on);
                }
                videoVoiceOff = showVideoLabel;

                rlVideoView.setVisibility(View.VISIBLE);
                SurfaceHolder surfaceHolder = videoView.getHolder();
                // Registering this activity as the holder callback lets surfaceCreated attach the
                // display whenever the surface appears, which can be after the player has been
                // prepared.
                surfaceHolder.addCallback(this);
                //播放时保持屏幕常亮
                surfaceHolder.setKeepScreenOn(true);
                //创建多媒体对象
                mMediaPlayer = new MediaPlayer();
                //设置
                // 音频流类型,此种音频类型是多媒体类型
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                //准备监听
                mMediaPlayer.setOnPreparedListener(mp -> {
                    //开始播放
                    if (!mMediaPlayer.isPlaying()) {
                        mMediaPlayer.start();
                        // new Handler() here binds to the main looper, where this listener is
                        // delivered because the player was created on the main thread, so the
                        // delayed volume change also runs there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // goNextPage may have released the player in the meantime.
                                if (mMediaPlayer == null) return;
                                if (showVideoLabel) {
                                    mMediaPlayer.setVolume(0, 0);
                                } else {
                                    mMediaPlayer.setVolume(1, 1);
                                }
                            }
                        }, 200);
                    }
                });
                // prepare() blocks the main thread until the source is ready; an IOException is
                // only printed, leaving the player unprepared while the countdown still proceeds.
                try {
                    //设置视频文件的路径
                    mMediaPlayer.setDataSource(FileUtils.getFilePath(this, getPackageName(), videoUrl, advId, advType));
                    mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    // Looping keeps the video running for the whole countdown however short the
                    // clip is; it stops when destroyResource releases the player.
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> changeVideoSize());
                break;
        }

    }


    /**
     * 跳转到页面
     */
    private void goNextPage() {
        // Hides the count-down and releases all splash resources first, so no tick, banner or
        // sound carries on during the wait. The 1207 message starts a 50 ms poll in
        // forbiddenHandler that continues until an AppForbiddenControlEvent has been handled.
        llCountDown.setVisibility(View.GONE);
        destroyResource();
        Message message = new Message();
        message.what = 1207;
        forbiddenHandler.sendMessageDelayed(message, 50);
    }

    /**
     * APP禁用回调
     *
     * @param event 禁用事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAppForbiddenControlCallback(AppForbiddenControlEvent event) {
        // Delivered on the main thread. On failure the values saved as forbidden_do,
        // forbidden_tips and forbidden_image in the "tm_sp" preferences are used instead, so
        // either path marks the result as received.
        if (event.isSuccess) {
            doAppForbidden(event.forbiddenDo, event.forbiddenTips, event.forbiddenImage);
        } else {
            doAppForbidden(TMSharedP.getInt(getApplicationContext(), "tm_sp", "forbidden_do"),
                    TMSharedP.getString(getApplicationContext(), "tm_sp", "forbidden_tips"),
                    TMSharedP.getString(getApplicationContext(), "tm_sp", "forbidden_image"));
        }
    }

    /**
     * APP禁用处理
     *
     * @param forbiddenDo    执行类别：1.禁用，0.不禁用
     * @param forbiddenTips  禁用提示信息
     * @param forbiddenImage 禁用展示图片
     */
    private void doAppForbidden(int forbiddenDo, String forbiddenTips, String forbiddenImage) {
        // Marking the result received is what lets forbiddenHandler go on, and the loading view is
        // hidden at once. forbiddenDo 1 blocks the app: a non-empty image is shown instead of a
        // dialog, with a value containing "forbidden_image" mapped to the bundled drawable and
        // relative paths prefixed with BASE_URL; an empty image shows the exit dialog. Any other
        // value clears isAppForbidden.
        isGetAppForbiddenCallback = true;
        llLoadingView.setVisibility(View.GONE);
        if (forbiddenDo == 1) {
            isAppForbidden = true;
            if (!TextUtils.isEmpty(forbiddenImage)) {
                ivForbiddenImage.setVisibility(View.VISIBLE);
                if (forbiddenImage.contains("forbidden_image")) {
                    Glide.with(this).load(R.mipmap.forbidden_image).into(ivForbiddenImage);
                } else {
                    String imageUrl = forbiddenImage;
                    if (!imageUrl.startsWith("http")) {
                        imageUrl = TMServerConfig.BASE_URL + imageUrl;
                    }
                    Glide.with(this).load(imageUrl).into(ivForbiddenImage);
                }
            } else {
                showAppForbiddenDialog(forbiddenTips);
            }
        } else {
            isAppForbidden = false;
        }
    }


    /**
     * 开屏广告 倒计时
     */
    @SuppressLint({"HandlerLeak", "SetText"})
    private final Handler timerHandler = new Handler() {
        // msg.what carries the seconds left and is written to tvSecond as sent; 0 clears further
        // messages and ends the splash. The handler is built in a field initializer, which runs on
        // the main thread, so it uses the main looper and may touch views.
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            tvSecond.setText(String.valueOf(msg.what));
            if (msg.what == 0) {
                timerHandler.removeCallbacksAndMessages(null);
                goNextPage();
            }
        }
    };

    /**
     * 是否已获取到停用/初始化配置信息回调
     */
    @SuppressLint("HandlerLeak")
    private final Handler forbiddenHandler = new Handler() {
        // Re-posts message 1207 every 50 ms and shows the loading view while no forbidden result
        // has arrived. Once isGetAppForbiddenCallback is true, the flag is reset so a later poll
        // does not reuse it, and the main screen opens only when the app is not forbidden;
        // otherwise the screen stays on the image or dialog shown by doAppForbidden.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1207) {
                //若应用停用信息回调成功则跳转下一页
                if (isGetAppForbiddenCallback) {
                    forbiddenHandler.removeCallbacksAndMessages(this);
                    isGetAppForbiddenCallback = false;
                    if (!isAppForbidden) {
                        jumpToMain();
                    }
                } else {
                    TMLog.i(TAG, "forbiddenHandler, msg.what = " + msg.what);
                    llLoadingView.setVisibility(View.VISIBLE);
                    Message message = new Message();
                    message.what = 1207;
                    forbiddenHandler.sendMessageDelayed(message, 50);
                }
            }
        }
    };

    /**
     * 跳转用户协议页面
     */
    private void jumpToUserProtocol() {
        // The result returns through onActivityResult, where only RESULT_OK with
        // REQUEST_USER_PROTOCOL counts as agreement.
        Intent intent = new Intent(this, UserProtocolActivity.class);
        startActivityForResult(intent, REQUEST_USER_PROTOCOL);
    }

    /**
     * 进入主页面
     */
    private void jumpToMain() {
        //初始化数据统计
        sendBroadcast(new Intent("com.quavovik.ventures.tm_data_statistics.init"));
        // The AS0000 startup statistics event is posted 500 ms after the init broadcast on a fresh
        // main-thread Handler; the runnable does not use the activity, so it still fires after
        // finish() below.
        new Handler().postDelayed(() -> {
            //启动数据统计
            TMDataStatisticsEvent event = new TMDataStatisticsEvent();
            JsonObject data = new JsonObject();
            data.addProperty(TMDataStatisticsEvent.KEY_EVENT_ID, "AS0000");
            data.addProperty(TMDataStatisticsEvent.KEY_EVENT_TYPE, TMDataStatisticsEvent.EVENT_TYPE_NORMAL);
            JsonObject jsonData = new JsonObject();
            jsonData.addProperty("EventCode", "AS0000");
            jsonData.addProperty("EventName", "客户端启动");
            data.addProperty(TMDataStatisticsEvent.KEY_EVENT_DATA, GsonUtil.gson.toJson(jsonData));
            event.setData(GsonUtil.gson.toJson(data));
            EventBus.getDefault().post(event);
        }, 500);
        // isFirstOpen is false on every start made from this screen.
        Intent intent = new Intent(this, BottomNavigationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstOpen", false);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * 轮播图点击事件
     */
    private void bannerClick() {
        clickSplash();
    }

    /**
     * 视频大小改变回调
     */
    private void changeVideoSize() {
        // Fits the video to the view width and sets the height by the video's aspect ratio,
        // centred vertically. Portrait trace with a 1920×1080 video in a 960×1600 view: max =
        // max(2.0, 0.675) = 2.0, giving 960×540; the second step gives ceil(540/960 × 960) = 540,
        // so the surface becomes 960×540. In landscape the view's sides are swapped in the ratio
        // step, but the final width is again the view width.
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();

        //根据视频的属性调整surfaceView 的大小
        //这里的width、height 是 videoView 的宽高
        int width = videoView.getWidth();
        int height = videoView.getHeight();
        //横竖屏判断
        float max;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏模式
            max = Math.max((float) videoWidth / (float) width,
                    (float) videoHeight / (float) height);
        } else {
            //横屏模式
            max = Math.max((float) videoWidth / (float) height,
                    (float) videoHeight / (float) width);
        }
        //计算出压缩后的图像的宽和高
        videoWidth = (int) Math.ceil((float) videoWidth / max);
        videoHeight = (int) Math.ceil((float) videoHeight / max);

        videoHeight = (int) Math.ceil((float) videoHeight / (float) videoWidth * width);
        videoWidth = width;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);

        params.addRule(RelativeLayout.CENTER_VERTICAL, mParent.getId());

        videoView.setLayoutParams(params);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //往播放器添加 surfaceView (the surface comes back after goNextPage released the player)
        if (mMediaPlayer != null) mMediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    private void checkAllConfigInitComplete() {
        // Needs both gates; doInitConfig opens one and the splash-config path the other, each
        // calling this afterwards, so the second to finish proceeds. showSplash is false only when
        // no splash config was cached, and then goNextPage runs without a countdown.
        if (isInitConfigComplete && isInitSplashConfig) {
            if (showSplash) {
                showCountDownProgressView();
            } else {
                goNextPage();
            }
        }
    }

    /**
     * 检查App 是否更新
     */
    private void checkClientUpdate() {
        // Reads update data into the UpdateInformation singleton and the "update_info" preference
        // file; nothing here blocks startup or shows a prompt, and errors are ignored.
        TMAppAjaxModelImpl.getInstance(this).checkUpdateClient(TMAndroid.getVersionName(this), "Android", new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                JsonObject json = GsonUtil.gson.fromJson(response, JsonObject.class);
                // Only a 200 code with a data object changes anything; other replies leave the
                // stored update info untouched.
                if (json != null && json.has("code") && 200 == json.get("code").getAsInt() && json.has("data")) {
                    JsonObject data = json.get("data").getAsJsonObject();
                    if (data.has("update_url")) {
                        if (!data.get("update_url").isJsonNull()) {
                            updateUrl = data.get("update_url").getAsString();
                        }
                    }
                    String content = "";
                    if (data.has("remarks")) {
                        if (!data.get("remarks").isJsonNull()) {
                            content = data.get("remarks").getAsString();
                        }
                    }

                    SharedPreferences sharedPreferences = mContext.getSharedPreferences("update_info", MODE_PRIVATE);

                    // With a version present, fields that are absent or null leave the singleton's
                    // earlier values in place, and those values also go into updateInfo below.
                    if (data.has("version")) {
                        if (data.has("id")) {
                            if (!data.get("id").isJsonNull()) {
                                int id = data.get("id").getAsInt();
                                //更新版本ID
                                UpdateInformation.getInstance().setId(id);
                            }
                        }
                        //更新类型
                        if (data.has("update_type")) {
                            if (!data.get("update_type").isJsonNull()) {
                                int updateType = data.get("update_type").getAsInt();
                                UpdateInformation.getInstance().setUpdateType(updateType);
                            }
                        }

                        if (data.has("is_force")) {
                            if (!data.get("is_force").isJsonNull()) {
                                int isForce = data.get("is_force").getAsInt();
                                UpdateInformation.getInstance().setStatus(isForce);
                            }
                        }

                        if (!TextUtils.isEmpty("")) {
                            //更新提示标题
                            UpdateInformation.getInstance().setTitle("");
                        }

                        //更新内容
                        UpdateInformation.getInstance().setContent(content);

                        UpdateInformation.getInstance().setUpdateUrl(updateUrl);

                        UpdateInfo updateInfo = new UpdateInfo();

                        updateInfo.setId(UpdateInformation.getInstance().getId());
                        updateInfo.setUpdate_type(UpdateInformation.getInstance().getUpdateType());
                        updateInfo.setIs_force(UpdateInformation.getInstance().getStatus());

                        // The saved record is replaced only when its id differs from the new one,
                        // and clear() first drops every other key in "update_info"; with the same
                        // id the stored record is kept. A response without version clears the
                        // whole file.
                        if (TextUtils.isEmpty(sharedPreferences.getString("update_info", ""))) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("update_info", GsonUtil.gson.toJson(updateInfo));
                            editor.apply();
                        } else {
                            String updateInfoString = sharedPreferences.getString("update_info", "");
                            UpdateInfo savedInfo = GsonUtil.gson.fromJson(updateInfoString, UpdateInfo.class);
                            if (savedInfo.getId() != updateInfo.getId()) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.clear();
                                editor.putString("update_info", GsonUtil.gson.toJson(updateInfo));
                                editor.apply();
                            }
                        }

                    } else {
                        //清除更新信息
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.clear();
                        editor.apply();
                    }
                }
            }

            @Override
            public void onCancel(Object tag, Throwable t) {

            }

            @Override
            public void onError(Object tag, Throwable e) {

            }
        });
    }

    /**
     * 无可用网络
     */
    private void noNetWork() {

        // The dialog cannot be dismissed by back or outside taps. Yes opens network settings and
        // finishes; No finishes and ends the process with System.exit(0). isShowErrorDialog limits
        // this to one dialog per activity, and nothing here retries the load.
        final AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(this);

        builder.setTitle("无可用网络").setMessage("网络好像有问题，现在去设置网络?");

        // 设置取消事件

        builder.setOnCancelListener(dialog -> finish());

        // 设置积极按钮的逻辑

        builder.setPositiveButton("是",

                (dialog, which) -> goNetworkSetting());

        // 设置消极按钮的逻辑

        builder.setNegativeButton("否", (dialog, which) -> {

            dialog.dismiss();

            finish();

            System.exit(0);

        });

        // 禁止通过返回键或点击外部取消弹窗

        builder.setCancelable(false);

        // 判断当前页面是否已经结束

        if (!isFinishing() && !isShowErrorDialog) {

            builder.show();

            isShowErrorDialog = true;

        }

    }

    /**
     * 跳转网络设置
     */
    private void goNetworkSetting() {

        try {

            Intent settings;

            // API levels above 10 open the Wi-Fi settings screen; older ones target the settings
            // app's wireless component directly. The activity finishes either way, even when
            // launching settings threw.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {

                settings = new Intent(Settings.ACTION_WIFI_SETTINGS);

            } else {

                settings = new Intent();

                ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");

                settings.setComponent(comp);

                settings.setAction(Intent.ACTION_VIEW);

            }

            startActivity(settings);

        } catch (Exception ignored) {
            // 此处不做处理，直接finish
        }

        finish();

    }

    /**
     * 保存logo到SD卡上
     */
    private void saveLogo() {
        // Writes the bundled logo as a quality-100 JPEG to
        // Android/data/<package>/logo_cache/ic_logo.jpg under external storage, overwriting it
        // each launch. The path is saved to "local_logo" even when writing fails; saving is
        // skipped only when mkdirs fails or createNewFile returns false.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
        String dir = "/Android/data/" + getPackageName() + "/logo_cache/";
        File logoDir = new File(Environment.getExternalStorageDirectory().getPath() + dir);

        if (!logoDir.exists()) {
            if (!logoDir.mkdirs()) {
                return;
            }
        }
        File file = new File(logoDir, "ic_logo.jpg");
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            Log.i(TAG, "logo save success");
        } catch (IOException e) {
            e.printStackTrace();
        }
        SharedPreferences sharedPreferences = getSharedPreferences("local_logo", MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("local_logo", file.getAbsolutePath());
        edit.apply();
    }

    /**
     * A raw SimpleTarget whose size is set in the constructor, used for header images. Only
     * BitmapDrawable results are handled; the bitmap keeps its width and is resized to 64 px high,
     * because applyDimension with COMPLEX_UNIT_PX returns 64 unchanged at any density. The scaled
     * bitmap is then saved as the title-bar image.
     */
    public class ImageLoadTarget extends SimpleTarget {

        public ImageLoadTarget(int width, int height) {
            super(width, height);
        }

        @Override
        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
            if (resource instanceof BitmapDrawable) {
                final Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                try {
                    DisplayMetrics dm = SplashActivity.this.getResources().getDisplayMetrics();
                    float heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 64.0f, dm);

                    final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), (int) heightPx, true);

                    TMSharedPUtil.saveTMTitleBarColor(mContext, scaledBitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 推送相关
     */
    private static final String KEY_MSG_ID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type"; //厂商标识
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";
    /**
     * Created in onCreate; its own background thread runs the countdown task.
     */
    private Timer countDownTimer;


    /**
     * Takes the message JSON from the intent's data URI if present, else from the JMessageExtra
     * extra. msg_id, rom_type, n_title, n_content and n_extras must all be present; a missing key
     * or non-JSON data, such as a scheme URI that handleScheme reads next, ends in the catch with
     * only a log line. Non-empty extras are stored through SharePU and the open is reported to
     * JPush.
     */
    private void handleOpenClick() {
        Log.d(TAG, "用户点击打开了通知");
        //获取自定义 message 内容
        String data;
        if (getIntent().getData() != null) {
            data = getIntent().getData().toString();
        } else {
            data = null;
        }
        if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
            data = getIntent().getExtras().getString("JMessageExtra");
        }
        Log.w(TAG, "msg content is " + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JsonObject jsonObject = GsonUtil.gson.fromJson(data, JsonObject.class);
            String msgId = jsonObject.get(KEY_MSG_ID).getAsString();
            // Casting to byte keeps the low eight bits of rom_type; that byte is both passed to
            // reportNotificationOpened and named through getPushSDKName.
            byte whichPushSDK = (byte) jsonObject.get(KEY_WHICH_PUSH_SDK).getAsInt();
            // title
            String title = jsonObject.get(KEY_TITLE).getAsString();
            //内容
            String content = jsonObject.get(KEY_CONTENT).getAsString();
            //跳转参数 json字符串
            String extras = jsonObject.get(KEY_EXTRAS).getAsString();
            StringBuilder notification = new StringBuilder();
            notification.append("msgId:").append(msgId).append("\n");
            notification.append("title:").append(title).append("\n");
            notification.append("content:").append(content).append("\n");
            notification.append("extras:").append(extras).append("\n");
            notification.append("platform:").append(getPushSDKName(whichPushSDK));
            if (!TextUtils.isEmpty(extras)) {
                //保存到SP里面
                SharePU.putString(mContext, extras, "jiguang_os_message", "jiguang");
                JPushInterface.reportNotificationOpened(this, msgId, whichPushSDK);
            }
        } catch (Exception e) {
            Log.w(TAG, "parse notification error");
        }
    }

    /**
     * Maps the channel number to a name for the log text; numbers with no case, such as 7 or 9,
     * keep the default "jpush".
     */
    private String getPushSDKName(byte whichPushSDK) {
        String name = "jpush";
        switch (whichPushSDK) {
            case 0: // 默认通道
                name = "jpush";
                break;
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 5:
                name = "vivo";
                break;
            case 6:
                name = "asus";
                break;
            case 8:
                name = "fcm";
                break;
        }
        return name;
    }

    /**
     * scheme
     */
    private void handleScheme() {
        // Runs for any intent with a data URI. Every query parameter is copied into paramObject,
        // and native and src are also copied to the top level. Example: query
        // native=1&src=home&id=5 is stored as
        // {"native":"1","src":"home","paramStr":"{\"native\":\"1\",\"src\":\"home\",\"id\":\"5\"}"};
        // a URI with no query stores only paramStr "{}".
        Log.d(TAG, "用户走到了scheme");
        //获取自定义 message 内容
        String data;
        if (getIntent().getData() != null) {
            data = getIntent().getData().toString();
        } else {
            data = null;
        }
        Log.w(TAG, "msg content is " + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            Uri uri = getIntent().getData();
            if (uri != null) {
                Set<String> queryParameterNames = uri.getQueryParameterNames();
                JsonObject jsonObject = new JsonObject();
                JsonObject paramObject = new JsonObject();
                for (String name : queryParameterNames) {
                    if ("native".equals(name)) {
                        String nativeValue = uri.getQueryParameter("native");
                        Log.w(TAG, "msg native is " + nativeValue);
                        jsonObject.addProperty(name, uri.getQueryParameter(name));
                    } else if ("src".equals(name)) {
                        String src = uri.getQueryParameter("src");
                        Log.w(TAG, "msg src is " + src);
                        jsonObject.addProperty(name, uri.getQueryParameter(name));
                    } else {
                        Log.w(TAG, "msg " + name + " is " + uri.getQueryParameter(name));
                    }
                    paramObject.addProperty(name, uri.getQueryParameter(name));
                }
                //整体json
                jsonObject.addProperty("paramStr", GsonUtil.gson.toJson(paramObject));
                //保存到SP里面
                SharePU.putString(mContext, GsonUtil.gson.toJson(jsonObject), "scheme_message", "scheme");
            }
        } catch (Exception e) {
            Log.w(TAG, "parse notification error");
        }

    }

    /**
     * App被停用后弹窗
     *
     * @param forbiddenTips 停用tips
     */
    private void showAppForbiddenDialog(String forbiddenTips) {
        // Uses a fixed maintenance message when the tip is empty. The dialog cannot be cancelled,
        // and its single button only finishes the activity.
        if (TextUtils.isEmpty(forbiddenTips)) {
            forbiddenTips = "系统维护中，请稍后访问";
        }
        new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(forbiddenTips)
                .setPositiveButton("退出App", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setCancelable(false).show();
    }

    /**
     * 初始化配置失败弹窗
     */
    private void showInitConfigFailedDialog() {
        // Reached from initData's catch or when the packaged config cannot be applied; it cannot
        // be cancelled, and its single button finishes the activity, so no retry starts from here.
        new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("初始化配置失败，请更新配置！")
                .setPositiveButton("退出App", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setCancelable(false).show();
    }

    /**
     * 检测网络
     *
     * @param context 上下文
     * @return true 网络可用
     */
    private boolean isNetworkConnected(Context context) {
        // Returns false for a null context or with no active network; otherwise it reports
        // isAvailable(), which can be true for a network that is not yet connected.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Counts onLoadResumeData calls that got past the agreement and signature checks; only the
     * value 1 schedules initData.
     */
    private int excOnResumeTimes = 0;

    /**
     * Sends one monitoring report for the failed config request, made from initConfigByNet after
     * its third failure: app and device details, BASE_URL plus the config path, the request
     * parameters and the error text. The reply and any error are only logged.
     */
    private void uploadError(String param, String content) {
        JsonObject object = new JsonObject();
        object.addProperty("app_name", getString(R.string.app_name));			//应用名稱
        object.addProperty("app_apk_id", SystemUtil.getAppProcessName(getApplicationContext()));		//应用包名
        object.addProperty("app_version", TMAndroid.getVersionName(this));				//应用版本
        object.addProperty("device_type", TMAndroid.getDeviceModel());		//设备型号
        object.addProperty("system_version", SystemUtil.getSystemVersion());//系统版本
        object.addProperty("system_type", "android");				//系统类型;IOS,ANDROID
        object.addProperty("isp", SystemUtil.getOperator(this));//运营商
        object.addProperty("network_type", SystemUtil.getNetworkType(this));		//网络类型：WiFi,流量,其他
        object.addProperty("url", TMServerConfig.BASE_URL + "/api/Appconf/getConfig");			//请求url
        object.addProperty("param", param);					//请求参数
        object.addProperty("content", content);				//请求错误返回内容
        object.addProperty("error_time", SystemUtil.getNowTime());

        TMAppAjaxModelImplMonitor.getInstance(this).addMonitorAppLog(object, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                if (!TextUtils.isEmpty(response)) {
                    TMLog.i(TAG, "addMonitorAppLog: " + response);
                }
            }

            @Override
            public void onCancel(Object tag, Throwable t) {

            }

            @Override
            public void onError(Object tag, Throwable e) {
                TMLog.i(TAG, "addMonitorAppLog: onError" + e.getMessage());
            }
        });
    }

}
