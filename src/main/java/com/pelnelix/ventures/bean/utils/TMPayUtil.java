/*
 * Starts native payment and reports the outcome through a PayResult. Type 1 runs the Alipay SDK's
 * payV2 with an order string on a new thread and maps its resultStatus on the UI thread. Type 2
 * builds a WeChat PayReq from JSON fields and sends it, keeping the PayResult in a static field
 * until onWXPayResult is called with the SDK's error code. Any other type does nothing.
 */
package com.pelnelix.ventures.bean.utils;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.tools.GsonUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 原生支付：1 支付宝（服务端签好的订单串），2 微信（页面给出的预支付参数）
 */
public class TMPayUtil {
    /** 等待微信支付结果的回调 */
    private static PayResult wxPayResult;

    public interface PayResult {
        void paySuccess();

        void payFailed();

        void payCancel();
    }

    public static void gotoPay(Context context, int type, String payInfo, PayResult payResult) {
        if (type == 1) {
            // Type 1 needs an Activity; any other Context here throws ClassCastException.
            aliPay((Activity) context, payInfo, payResult);
        } else if (type == 2) {
            wxPay(context, payInfo, payResult);
        }
    }

    private static void aliPay(Activity activity, String orderInfo, PayResult payResult) {
        new Thread(() -> {
            // payV2 blocks until the payment flow returns, so it runs on a worker thread rather
            // than the UI thread.
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            String status = result == null ? null : result.get("resultStatus");
            activity.runOnUiThread(() -> {
                // "9000" maps to success and "6001" to cancel; any other status, or a null result
                // map, counts as failure.
                if ("9000".equals(status)) {
                    payResult.paySuccess();
                } else if ("6001".equals(status)) {
                    payResult.payCancel();
                } else {
                    payResult.payFailed();
                }
            });
        }).start();
    }

    /**
     * 拉起微信支付；支付结果由微信回到 wxapi.WXPayEntryActivity
     */
    private static void wxPay(Context context, String json, PayResult payResult) {
        JsonObject data = GsonUtil.gson.fromJson(json, JsonObject.class);
        PayReq req = new PayReq();
        req.appId = value(data, "appid");
        req.partnerId = value(data, "partnerid");
        req.prepayId = value(data, "prepayid");
        req.packageValue = value(data, "package");
        req.nonceStr = value(data, "noncestr");
        req.timeStamp = value(data, "timestamp");
        req.sign = value(data, "sign");
        IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
        api.registerApp(req.appId);
        // Only one WeChat payment can be pending: a new wxPay replaces the stored receiver, and
        // the earlier one is never called.
        wxPayResult = payResult;
        // If the request cannot be sent, the receiver is cleared and failure is reported at once.
        if (!api.sendReq(req)) {
            wxPayResult = null;
            payResult.payFailed();
        }
    }

    /**
     * 微信支付结果（wxapi.WXPayEntryActivity）：0 成功，-2 取消，其他失败
     */
    public static void onWXPayResult(int errCode) {
        PayResult payResult = wxPayResult;
        // Cleared before dispatch, so each stored receiver gets at most one result; a result
        // arriving with nothing stored is ignored.
        wxPayResult = null;
        if (payResult == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            payResult.paySuccess();
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            payResult.payCancel();
        } else {
            payResult.payFailed();
        }
    }

    private static String value(JsonObject data, String key) {
        JsonElement element = data.get(key);
        // A missing key and a JSON null both give null instead of throwing.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
