/*
 * Application class that, in onPreCreate, loads a bundled JSON asset into shared settings and
 * static config fields. Once the user has accepted the agreement, it starts analytics, crash
 * reporting and optional modules. Optional modules are found by class name through reflection, so
 * a missing class only logs a message and leaves the related field null. onTerminate removes the
 * lifecycle callbacks and unregisters whichever receivers were registered.
 */
package com.pelnelix.ventures.cfyedcdgl.app;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.multidex.MultiDex;

import com.amap.api.location.AMapLocationClient;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.navigation.LifeHandler;
import com.pelnelix.ventures.navigation.util.crash.CrashHandler;
import com.pelnelix.ventures.share.app.TMShareApp;
import com.pelnelix.ventures.share.login.LoginConstant;
import com.pelnelix.ventures.tm_qing_news.viewbinder.Constant;
import com.pelnelix.ventures.tools.TMSharedP;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

public class TMApp extends TMShareApp {
    private LifeHandler lifeHandler;
    private BroadcastReceiver tmDataStatisticsReceiver;
    private BroadcastReceiver tmOperateReceiver;
    private static final String TAG = "TMApp";
    public static final String BASE_CONFIG_FILE_NAME = "TMBaseConfig.geojson";

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        Constant.appPackageName = getPackageName();
        TMLog.setDebug(false);
        // The asset config is loaded here and its raw JSON saved through TMSharedPUtil, which
        // GetConfigService reads back with getTMBaseConfig.
        initBaseConfig();
    }

    private void initBaseConfig() {
        try {
            InputStream is = getAssets().open(BASE_CONFIG_FILE_NAME);
            // The buffer is sized by available() and filled by one read call; the text is then
            // decoded as UTF-8 and parsed as JSON.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String result = new String(buffer, StandardCharsets.UTF_8);
            Gson gson = new Gson();
            TMBaseConfig tmBaseConfig = gson.fromJson(result, TMBaseConfig.class);
            TMSharedPUtil.saveTMBaseConfig(this, result);
            TMServerConfig.BASE_URL = tmBaseConfig.getDomain();
            LoginConstant.WX_APP_ID = tmBaseConfig.getWxAppId();
            LoginConstant.QQ_APP_ID = tmBaseConfig.getQqAppId();
            LoginConstant.WB_APP_ID = tmBaseConfig.getWbAppId();
            // Reload time is taken as minutes and turned into milliseconds, e.g. 5 becomes 5 * 60
            // * 1000 = 300000.
            TMConstant.APP_REFRESH_TIME = tmBaseConfig.getReloadTime() * 60 * 1000;

            SharedPreferences sp = getApplicationContext().getSharedPreferences("Typeface", MODE_PRIVATE);
            @SuppressLint("CommitPrefEdits") SharedPreferences.Editor edit = sp.edit();
            // A typeface value of "2" installs Songti.ttc as the MONOSPACE default and records 2;
            // any other value, including null, records 0.
            if ("2".equals(tmBaseConfig.getTypeface())){
                FontsUtils.setDefaultFont(this, "MONOSPACE", "Songti.ttc");
                edit.putInt("Typeface", 2);
                edit.apply();
            }else {
                edit.putInt("Typeface", 0);
                edit.commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lifeHandler = new LifeHandler();
        // LifeHandler receives every activity lifecycle callback until onTerminate removes it.
        registerActivityLifecycleCallbacks(lifeHandler);
    }

    @Override
    public void initThirdSdk() {
        // Nothing below runs until the agreement flag is set, so the SDKs, crash handler and
        // receivers stay off before consent.
        if (!TMSharedPUtil.getTMAgreeAgreement(this)) return;
        AMapLocationClient.updatePrivacyAgree(this,true);
        AMapLocationClient.updatePrivacyShow(this,true,true);
        super.initThirdSdk();


        // 百度统计
        StatService.autoTrace(this);

        //临海聊天相关
        try {
            // The chat module is optional: its static init(Context) is invoked by reflection, and
            // any failure, including a missing class, only logs a message.
            Class<?> moduleClass = Class.forName("com.ya02wmsj_cecoe.linhaimodule.App");
            Method init = moduleClass.getDeclaredMethod("init", Context.class);
            init.setAccessible(true);
            init.invoke(moduleClass,this);
        } catch (Exception e) {
            TMLog.i(TAG,"未集成临海聊天");
        }

        //crash report工具
        try {
            // The splash activity class is resolved from the package name; if it is absent, the
            // crash handler is not set up.
            CrashHandler.getInstance().init(this, true, false, 3, Class.forName(getPackageName()+".SplashActivity"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);

        //统计模块 用户行为
        registerDataStatisticsReceiver();

        //运营组件
        registerOperateReceiver();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (lifeHandler != null) {
            unregisterActivityLifecycleCallbacks(lifeHandler);
            lifeHandler = null;
        }
        if (tmDataStatisticsReceiver != null) {
            // The destroy broadcast is sent before unregistering, while this receiver's filter,
            // which includes the destroy action, is still active.
            Intent intent = new Intent("com.quavovik.ventures.tm_data_statistics.destroy");
            sendBroadcast(intent);
            unregisterReceiver(tmDataStatisticsReceiver);
        }

        if (tmOperateReceiver != null) {
            Intent intent = new Intent("com.quavovik.ventures.tm_operate.destroy");
            sendBroadcast(intent);
            unregisterReceiver(tmOperateReceiver);
        }
    }

    /**
     * Registers for the init, destroy and event actions. The receiver is created by reflection, so
     * without its class the field stays null and onTerminate skips it.
     */
    private void registerDataStatisticsReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quavovik.ventures.tm_data_statistics.init");
        intentFilter.addAction("com.quavovik.ventures.tm_data_statistics.destroy");
        intentFilter.addAction("com.quavovik.ventures.tm_data_statistics.event");
        try {
            Class<?> receiverClass = Class.forName("com.quavovik.ventures.tm_data_statistics.TMDataStatisticsReceiver");
            tmDataStatisticsReceiver = (BroadcastReceiver) receiverClass.newInstance();
            registerReceiver(tmDataStatisticsReceiver, intentFilter);
            TMLog.i(TAG,"已集成浙江省平台埋点统计");
        } catch (Exception e) {
            TMLog.i(TAG,"未集成浙江省平台埋点统计");
        }
    }

    private void registerOperateReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quavovik.ventures.tm_operate.receiver.init");
        try {
            Class<?> receiverClass = Class.forName("com.quavovik.ventures.tm_operate.receiver.TMOperateReceiver");
            tmOperateReceiver = (BroadcastReceiver) receiverClass.newInstance();
            registerReceiver(tmOperateReceiver, intentFilter);
            // Right after registering, the init action is broadcast, and the tm_sp flag records
            // whether the component was found.
            Intent intent = new Intent("com.quavovik.ventures.tm_operate.receiver.init");
            sendBroadcast(intent);
            TMSharedP.putBoolean(this, "tm_sp", "SP_IS_HAS_OPERATE", true);
            TMLog.i(TAG,"已集成运营组件");
        }catch (Exception e){
            TMSharedP.putBoolean(this, "tm_sp", "SP_IS_HAS_OPERATE", false);
            TMLog.i(TAG,"未集成运营组件");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext, the earliest application hook, so classes in
        // secondary dex files can load from onCreate onward.
        MultiDex.install(base);
        //bugly 热更新
        Beta.installTinker();
    }
}
