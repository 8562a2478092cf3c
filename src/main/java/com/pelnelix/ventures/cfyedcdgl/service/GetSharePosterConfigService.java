/*
 * Started service that fetches the share-poster configuration from the server and caches it on the
 * device. onStartCommand reads the stored base config and, only when one exists, may point
 * TMServerConfig.BASE_URL at its domain and then issues the request. The request runs on the io
 * scheduler and its result is handled on the main thread. There the configuration is stamped with
 * the app's launcher logo resource id and saved as JSON in the shared preferences file named by
 * TMConstant, and its background image is prefetched through Glide. onBind returns null, so the
 * service can only be started, not bound.
 */
package com.pelnelix.ventures.cfyedcdgl.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.api.BaseSubscriber;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.cfyedcdgl.R;
import com.pelnelix.ventures.cfyedcdgl.server.impl.TMAppAjaxModelImpl;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.networkV2.model.TMBaseObjectModel;
import com.pelnelix.ventures.share.bean.TMSharePosterConfig;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

/**
 * 分享的配置
 */

public class GetSharePosterConfigService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TMBaseConfig baseConfig = TMSharedPUtil.getTMBaseConfig(getApplicationContext());
        if (baseConfig != null) {
            // BASE_URL is overwritten only while it equals exactly this address, so any other
            // value already held in it is kept.
            if(TMServerConfig.BASE_URL.equals("http://203.0.113.10")){
                TMServerConfig.BASE_URL = baseConfig.getDomain();
            }

            getSharePosterConfig();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取分享配置文件
     */
    private void getSharePosterConfig() {
        // subscribeOn puts the request on the io pool and observeOn delivers callbacks on the main
        // thread. retry(3) resubscribes up to three more times after an error, so up to four
        // attempts are made before onError runs.
        TMAppAjaxModelImpl.getInstanceNew(this,2,2).getSharePosterConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .retry(3)
                .subscribe(new BaseSubscriber<TMBaseObjectModel<TMSharePosterConfig>>() {
                    @Override
                    public void onNext(@NonNull TMBaseObjectModel<TMSharePosterConfig> result) {
                        super.onNext(result);
                        // A response without data leaves the previously cached share configuration
                        // in place.
                        if (result != null && result.getData() != null) {
                            //保存logo
                            TMSharedPUtil.saveAppLogo(getApplicationContext(), R.mipmap.ic_logo);
                            TMSharePosterConfig shareBean = result.getData();
                            // The local logo resource id replaces any app_logo value the server
                            // sent before the configuration is serialized, so the cached JSON
                            // carries this build's logo.
                            shareBean.setApp_logo(R.mipmap.ic_logo);
                            TMSharedP.putString(GetSharePosterConfigService.this, TMConstant.SharedPreferences.SPF_NAME, TMConstant.SharedPreferences.SPF_SHARE_CONFIG, GsonUtil.gson.toJson(shareBean));

                            //请求分享配置背景图
                            if (!TextUtils.isEmpty(result.getData().getBg_img())) {
                                // submit() only starts loading the image into Glide's cache and
                                // the returned future is dropped, so nothing here waits for or
                                // checks the download.
                                Glide.with(getApplicationContext()).download(result.getData().getBg_img()).submit();
                            }
                        }
                    }

                    @Override
                    public void onError(@androidx.annotation.NonNull Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
