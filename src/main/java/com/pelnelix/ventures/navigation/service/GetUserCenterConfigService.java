/*
 * A started service that makes one config request per start command. It reduces the returned
 * key/value list to the three forbidden settings. On success it saves them to the tm_sp prefs and
 * posts an event with isSuccess true. A non-200 reply, an error or a cancel instead posts a
 * default event with isSuccess false. Both paths end by stopping the service with that start's id.
 */
package com.pelnelix.ventures.navigation.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.navigation.event.AppForbiddenControlEvent;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * 每次启动读取用户中心配置 (key/value 列表), 其中的停用开关 forbidden_do (1 停用) / forbidden_tips /
 * forbidden_image 存入 tm_sp 并以 {@link AppForbiddenControlEvent} 通知启动页; 读取失败时
 * isSuccess 为 false, 启动页改用上次保存的值
 */
public class GetUserCenterConfigService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TMUserAjaxModelImpl.getInstance(this).getConfigs(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                JsonObject json = GsonUtil.gson.fromJson(response, JsonObject.class);
                // A missing or non-200 code is sent through onError, with the raw response text as
                // the message.
                if (json == null || !json.has("code") || json.get("code").getAsInt() != 200) {
                    onError(tag, new Throwable(response));
                    return;
                }
                AppForbiddenControlEvent event = new AppForbiddenControlEvent();
                event.isSuccess = true;
                // forbiddenDo stays at its default of 0, and tips and image start as "". Keys
                // missing from the list are therefore saved as 0 or "", replacing earlier saved
                // values.
                event.forbiddenTips = "";
                event.forbiddenImage = "";
                JsonArray list = json.getAsJsonObject("data").getAsJsonArray("data");
                for (JsonElement item : list) {
                    // If a key appears more than once, the later entry wins.
                    String key = item.getAsJsonObject().get("key").getAsString();
                    String value = item.getAsJsonObject().get("value").getAsString();
                    if ("forbidden_do".equals(key)) {
                        // Only the exact string "1" means forbidden. "true" or "2" both give 0.
                        event.forbiddenDo = "1".equals(value) ? 1 : 0;
                    } else if ("forbidden_tips".equals(key)) {
                        event.forbiddenTips = value;
                    } else if ("forbidden_image".equals(key)) {
                        event.forbiddenImage = value;
                    }
                }
                // The prefs are written before the event is posted. Later readers of tm_sp get the
                // values from this reply.
                TMSharedP.putInt(getApplicationContext(), "tm_sp", "forbidden_do", event.forbiddenDo);
                TMSharedP.putString(getApplicationContext(), "tm_sp", "forbidden_tips", event.forbiddenTips);
                TMSharedP.putString(getApplicationContext(), "tm_sp", "forbidden_image", event.forbiddenImage);
                EventBus.getDefault().post(event);
                // stopSelf(startId) stops the service only if no newer start command has arrived
                // since this one.
                stopSelf(startId);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // A fresh event has isSuccess false with 0 and null fields. Receivers must not
                // read those fields as real settings.
                EventBus.getDefault().post(new AppForbiddenControlEvent());
                stopSelf(startId);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                // A cancel is handled exactly like an error.
                onError(tag, e);
            }
        });
        // The service is not recreated if the system kills it, so a lost request is not retried
        // here.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
