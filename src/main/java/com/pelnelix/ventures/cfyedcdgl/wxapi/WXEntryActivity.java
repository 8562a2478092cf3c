/*
 * Receives callbacks from the WeChat SDK, routes them to the app's login and share listeners, and
 * then closes itself. onCreate reuses the IWXAPI held by WXLogin, or creates one with the login
 * app id. Both onCreate and onNewIntent hand the incoming intent to that API, which calls back
 * into onResp. onResp passes login codes to WXLogin and reports share and mini-program results to
 * the platform action listener held by TMShareUtil. It then finishes the activity after every
 * response.
 */
package com.pelnelix.ventures.cfyedcdgl.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.QQ;
import cn.sharesdk.framework.QZone;
import cn.sharesdk.framework.WeChat;
import cn.sharesdk.framework.WechatMoments;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelnelix.ventures.share.login.WXLogin;
import com.pelnelix.ventures.share.login.LoginConstant;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tools.GsonUtil;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI api;
    private static final String TAG = WXEntryActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXLogin.getApi();

        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, LoginConstant.WX_APP_ID, false);
        }
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // api was assigned in onCreate, which always runs before onNewIntent.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A SENDAUTH response is a login response, and the cast relies on that. The auth code and errCode are
        // handed to WXLogin.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            String code = ((SendAuth.Resp) baseResp).code;
            WXLogin.setWxLoginMessage(code, baseResp.errCode);
        }

        // 登录回调含授权码，不输出到日志
        if (!(baseResp instanceof SendAuth.Resp)) {
            Log.i(TAG, GsonUtil.gson.toJson(baseResp));
        }

        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//微信分享
            Log.i(TAG, "微信分享回调了22222");
            if (TMShareUtil.getInstance(this).getPlatformActionListener() != null) {
                // The share type stored in TMShareUtil selects the Platform reported back; for
                // example, type 12 reports WechatMoments.
                int shareType = TMShareUtil.getInstance(this).getIntentType();
                //获取分享类型转对应的平台
                Log.i(TAG, "微信分享类型" + shareType);
                Platform platform = getPlatform(shareType);
                // Any errCode other than ERR_OK, including a user cancel, is reported through
                // onError. Both branches pass action 0 and no result map.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    TMShareUtil.getInstance(this).getPlatformActionListener().onComplete(platform, 0, null);
                } else {
                    TMShareUtil.getInstance(this).getPlatformActionListener().onError(platform, 0, null);
                }

            }
        }

        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){//拉起小程序
            Log.i(TAG, "拉起小程序回调了22222");
            if (TMShareUtil.getInstance(this).getPlatformActionListener() != null) {
                // Here success is judged by errStr instead of errCode. A non-empty error string
                // reports onError with that text wrapped in a Throwable, otherwise onComplete is
                // called. Both report the WeChat platform (type 11).
                if (!TextUtils.isEmpty(baseResp.errStr)) {
                    TMShareUtil.getInstance(this).getPlatformActionListener().onError(getPlatform(11), 0, new Throwable(baseResp.errStr));
                } else {
                    TMShareUtil.getInstance(this).getPlatformActionListener().onComplete(getPlatform(11), 0, null);
                }
            }
        }
        // finish() runs for every response type, including types not handled above, so the
        // activity closes once each callback is processed.
        finish();
    }

    /**
     * Maps share types 11 to 14 to WeChat, WechatMoments, QQ and QZone, creating a new Platform
     * object on each call. Any other value, including 0, falls back to QQ.
     */
    private Platform getPlatform(int shareType) {
        switch (shareType) {
            case 11: {//微信
                return  new WeChat();
            }
            case 12: {//朋友圈
                return new WechatMoments();
            }
            case 13: {//qq
                return new QQ();
            }
            case 14: {//qq空间
                return new QZone();
            }
            default:
                return new QQ();
        }
    }


}
