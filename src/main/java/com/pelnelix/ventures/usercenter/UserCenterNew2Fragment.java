/*
 * Shows a user-center page whose layout comes from server data. Once the view exists, it requests
 * the page configuration, parses the function list and adds one of four header-style child
 * fragments into a container. It falls back to a built-in JSON payload when the reply is empty,
 * fails, is cancelled or names no known header style. Separately, each resume refreshes the stored
 * user's nickname and avatar through a logged-in request, saves the user and posts a
 * ModifyMemberSuccessEvent on EventBus. The context field is set in both onActivityCreated and
 * onViewCreated and is shared by both requests and the back button.
 */
package com.pelnelix.ventures.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberPageOneBean;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserCenterNew2Fragment extends TMFragment {

    private Context context;
    /**
     * Stays false until onActivityCreated runs, so setUserVisibleHint posts nothing for visibility
     * hints that arrive before the host activity is ready.
     */
    private boolean isActivityCreated = false;

    private boolean showBackButton;
    private TextView backTv;

    public static final int REQUEST_NOTICE_CODE = 291;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.isActivityCreated = true;
        // Captured here as well as in onViewCreated, because setUserVisibleHint and the requests
        // read this field.
        context = getContext();
    }

    /**
     * 判断fragment是否可见,true为可见，false为不可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions must hold: a hint before onActivityCreated, or a hint that the fragment
        // became hidden, posts nothing.
        if (isActivityCreated && isVisibleToUser) {

            ModifyMemberSuccessEvent modifyMemberSuccessEvent = new ModifyMemberSuccessEvent();
            // This flag is what separates this event from the one getMemberInfoNew posts, which
            // leaves the flag unset.
            modifyMemberSuccessEvent.setGetMemberNewMessage(true);
            EventBus.getDefault().post(modifyMemberSuccessEvent);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain back_tv and the fl_user_center_style container that
        // createUserCenterFragment fills.
        return inflater.inflate(R.layout.fragment_user_center_style, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        // 初始化界面参数
        showBackButton = false;

        // 找view
        backTv = view.findViewById(R.id.back_tv);

        // 读取参数
        Bundle bundle = getArguments();
        // Without arguments, showBackButton stays false and back_tv keeps whatever visibility the
        // layout gives it.
        if (bundle != null) {
            showBackButton = bundle.getBoolean(TMUCConstant.BundleParam.SHOW_BACK_BUTTON);
            if (showBackButton) {
                backTv.setVisibility(View.VISIBLE);
                backTv.setOnClickListener(v -> {
                    // getContext can be null once the fragment is detached, and then instanceof is
                    // false, so a tap does nothing instead of throwing.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                });
            }
        }
        // 拿到接口数据后生成界面
        getMemberPageOne();
    }

    /**
     * 获取个人中心首页真实数据
     */
    private void getMemberPageOne() {
        // The page is built only when this reply arrives; until then the style container stays
        // empty.
        TMUserAjaxModelImpl.getInstance(context).getMemberPageOne(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String jsonData) {


                // Treats an empty body, "[]" or "[ ]" as no configuration and swaps in the
                // built-in payload, so createUserCenterFragment always gets an object-shaped JSON.
                if (jsonData.equals("[]") || jsonData.equals("[ ]") || TextUtils.isEmpty(jsonData)) {
                    jsonData = loadDefaultUserCenter();
                }
                TMLog.i(TAG, "getMemberPageOne"+jsonData);
                createUserCenterFragment(jsonData);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                Log.i(TAG, e.getMessage());
                // Errors and cancellations also fall back to the built-in payload, so the user
                // center is still drawn without network data.
                createUserCenterFragment(loadDefaultUserCenter());
            }

            @Override
            public void onCancel(Object tag, Throwable cause) {
                Log.i(TAG, cause.getMessage());
                createUserCenterFragment(loadDefaultUserCenter());
            }
        });
    }

    /**
     * 根据个人中心首页的接口数据拼装出Fragment界面
     * @param jsonData 个人中心首页接口数据的json格式
     */
    private void createUserCenterFragment(String jsonData) {
        // The reply can arrive after the fragment was removed, or after a recreation whose child
        // manager has already restored the style fragment; either way there is nothing to add.
        if (!isAdded() || getChildFragmentManager().findFragmentById(R.id.fl_user_center_style) != null) {
            return;
        }
        // The top level parses into MemberPageOneBean, but data.value is itself a JSON string
        // holding an array, which is why the second parse below is needed.
        MemberPageOneBean memberPageOneBean = new Gson().fromJson(jsonData, MemberPageOneBean.class);
        boolean needLoadDefaultUserCenter = false;

        // 如果解析出来了
        if (memberPageOneBean != null && memberPageOneBean.getData() != null && memberPageOneBean.getData().getValue() != null) {
            String strValue = memberPageOneBean.getData().getValue();

            // For example, a value of [{"type":"header","style_type":"style2"},{"type":"banner"}]
            // becomes a two-element list whose first entry drives the fragment choice.
            List<NewFunctionBean> functionList = new Gson().fromJson(strValue, new TypeToken<List<NewFunctionBean>>() {
            }.getType());

            Bundle bundle = new Bundle();

            // Gson builds a List as an ArrayList, which is Serializable, so the cast lets the
            // whole list travel to the style fragment through its arguments.
            bundle.putSerializable(TMUCConstant.BundleParam.USER_CENTER_FUNCTION_LIST, (Serializable) functionList);

            UserCenterStyleBaseFragment styleFragment = null;

            // Non-header entries are skipped, and an unrecognised style_type leaves the earlier
            // choice in place. With headers style2 then style3, style3 wins; with style2 then
            // style9, style2 stays.
            for (NewFunctionBean function : functionList) {
                if (function.getType().equals("header")) {
                    // 根据头部样式选择对应的Fragment，多个头部时以最后一个有效样式为准
                    switch (function.getStyle_type()) {
                        case "style1":
                            styleFragment = new UserCenterStyle1Fragment();
                            break;
                        case "style2":
                            styleFragment = new UserCenterStyle2Fragment();
                            break;
                        case "style3":
                            styleFragment = new UserCenterStyle3Fragment();
                            break;
                        case "style4":
                            styleFragment = new UserCenterStyle4Fragment();
                            break;
                    }
                }

            }
            if (styleFragment != null) {
                styleFragment.setArguments(bundle);
                // commitAllowingStateLoss lets a late network reply add the fragment even after
                // the host has saved its state, where a plain commit would throw
                // IllegalStateException.
                getChildFragmentManager().beginTransaction()
                        .add(R.id.fl_user_center_style, styleFragment)
                        .commitAllowingStateLoss();
            } else {
                // No header entry with a recognised style was found, so the same fallback as a
                // parse failure applies.
                needLoadDefaultUserCenter = true;
            }

        } else {
            // 没解析出来用默认的个人中心数据
            needLoadDefaultUserCenter = true;
        }

        // 加载默认个人中心界面
        if (needLoadDefaultUserCenter) {
            // The recursive pass parses the built-in payload, whose value holds a header with
            // style_type style1, so that pass picks UserCenterStyle1Fragment.
            String defaultData = loadDefaultUserCenter();
            createUserCenterFragment(defaultData);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception raised while starting the refresh is logged here so it cannot break
        // onResume.
        try {
            getMemberInfoNew();
        } catch (Exception e) {
            TMLog.i("getMemberInfoNew1catch", e.getMessage());
            e.printStackTrace();
        }

    }

    private void getMemberInfoNew() {
        // The refresh is skipped when no user is stored or the stored user has an empty member
        // code, since the request is keyed by that code.
        TMUser user = TMSharedPUtil.getTMUser(context);
        if (user != null && !TextUtils.isEmpty(user.getMember_code())) {
            // A fresh encrypted header is built on each resume and handed to the logged-in model's
            // getInstance.
            String encryptHeader = new TMEncryptBean().getEncryptHeader();
            TMLoginedUserAjaxModelImpl.getInstance(context, encryptHeader)
                    .getMemberInfoNew(user.getMember_code(), new RxStringCallback() {
                        @Override
                        public void onNext(Object tag, String jsonData) {
                            TMLog.i("getMemberInfoNew1", jsonData);
                            // 更新用户名字、头像等信息
                            JsonObject result = new Gson().fromJson(jsonData, JsonObject.class);
                            int code = result.get("code").getAsInt();
                            // Codes 501 through 549 end handling without touching the stored user:
                            // 520 returns here, while 200 or 550 go on to the data check.
                            if (code >= 501 && code < 550) {
                                return;
                            }
                            // Only an object-valued data field updates the user; a missing, null
                            // or array data field leaves the stored user and listeners untouched.
                            if (result.has("data") && result.get("data").isJsonObject()) {
                                JsonObject dataObj = result.getAsJsonObject("data");
                                // Each field has its own try, so a value that getAsString cannot
                                // read skips only that field. A JSON null likewise keeps the old
                                // stored value.
                                try {
                                    if (dataObj.has("member_nickname") && !dataObj.get("member_nickname").isJsonNull()) {
                                        user.setMember_nickname(dataObj.get("member_nickname").getAsString());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    if (dataObj.has("head_pic") && !dataObj.get("head_pic").isJsonNull()) {
                                        user.setHead_pic(dataObj.get("head_pic").getAsString());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The user object read at the start of getMemberInfoNew is updated
                                // in place and saved back, so the stored copy carries the new
                                // nickname and avatar before listeners are told.
                                TMSharedPUtil.saveTMUser(context, user);

                                // 发送EventBus通知其他界面更新用户信息
                                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                            }
                        }

                        @Override
                        public void onError(Object tag, Throwable e) {
                            // Failures are only logged; the stored user and the page keep their
                            // previous values.
                            TMLog.i("getMemberInfoNew1", e.getMessage());
                        }

                        @Override
                        public void onCancel(Object tag, Throwable cause) {
                            TMLog.i("getMemberInfoNew1", cause.getMessage());
                        }
                    });
        }
    }

    /**
     * 默认的个人中心json数据，当没有正常拿到个人中心的数据时，会加载默认个人中心数据
     *
     * @return 默认个人中心json数据
     */
    private String loadDefaultUserCenter() {
        // Fixed reply in the same shape as the server's: a code, and a data.value string holding a
        // style1 header, a banner and a menu list. onNext, onError, onCancel and the fallback in
        // createUserCenterFragment all feed this payload through the normal parsing path.
        return "{\"code\":200,\"data\":{\"id\":4,\"page_name\":\"默认样式4\",\"value\":\"[{\\\"type\\\":\\\"header\\\",\\\"style_type\\\":\\\"style1\\\",\\\"img_src\\\":\\\"http://assets.example/application/personal/html/static/images/header/header1.png\\\",\\\"title\\\":\\\"常用功能\\\",\\\"data\\\":[{\\\"text\\\":\\\"收藏\\\",\\\"img_src\\\":\\\"http://assets.example/application/personal/html/static/images/icon/style1_favorite.png\\\",\\\"jump_type\\\":1,\\\"inner_page_id\\\":1,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[{\\\"key\\\":\\\"key\\\",\\\"value\\\":\\\"value\\\"}],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"历史\\\",\\\"img_src\\\":\\\"http://assets.example/application/personal/html/static/images/icon/style1_history.png\\\",\\\"jump_type\\\":1,\\\"inner_page_id\\\":2,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"邀请有奖\\\",\\\"img_src\\\":\\\"http://assets.example/application/personal/html/static/images/icon/style1_invite.png\\\",\\\"jump_type\\\":1,\\\"inner_page_id\\\":3,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"分享下载\\\",\\\"img_src\\\":\\\"http://assets.example/application/personal/html/static/images/icon/style1_share.png\\\",\\\"jump_type\\\":1,\\\"inner_page_id\\\":4,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"}]},{\\\"type\\\":\\\"banner\\\",\\\"img_src\\\":\\\"http://assets.example/application/personal/html/static/images/banner.png\\\"},{\\\"type\\\":\\\"menu\\\",\\\"data\\\":[{\\\"text\\\":\\\"接收推送\\\",\\\"img_src\\\":\\\"http://assets.example/application/personal/html/static/images/icon/jpush.png\\\",\\\"can_edit\\\":false,\\\"show\\\":true,\\\"is_switch\\\":true,\\\"jump_type\\\":1,\\\"inner_page_id\\\":11,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"仅WIFI网络下查看图片\\\",\\\"img_src\\\":\\\"http://assets.example/application/personal/html/static/images/icon/wifi.png\\\",\\\"can_edit\\\":false,\\\"show\\\":true,\\\"is_switch\\\":true,\\\"jump_type\\\":1,\\\"inner_page_id\\\":12,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"列表视频自动播放\\\",\\\"img_src\\\":\\\"http://assets.example/application/personal/html/static/images/icon/video.png\\\",\\\"can_edit\\\":false,\\\"show\\\":true,\\\"is_switch\\\":true,\\\"jump_type\\\":1,\\\"inner_page_id\\\":13,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"消息通知\\\",\\\"img_src\\\":\\\"http://assets.example/application/personal/html/static/images/icon/news.png\\\",\\\"can_edit\\\":true,\\\"show\\\":true,\\\"is_switch\\\":false,\\\"jump_type\\\":1,\\\"inner_page_id\\\":7,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"清除缓存\\\",\\\"img_src\\\":\\\"http://assets.example/application/personal/html/static/images/icon/clean.png\\\",\\\"can_edit\\\":true,\\\"show\\\":true,\\\"is_switch\\\":false,\\\"jump_type\\\":1,\\\"inner_page_id\\\":10,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"设置\\\",\\\"img_src\\\":\\\"http://assets.example/application/personal/html/static/images/icon/setting.png\\\",\\\"can_edit\\\":true,\\\"show\\\":true,\\\"is_switch\\\":false,\\\"jump_type\\\":1,\\\"inner_page_id\\\":8,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"}]}]\",\"is_show\":2,\"create_time\":1633941809,\"create_user_id\":1,\"update_time\":1639378189,\"update_user_id\":1,\"delete_time\":0,\"delete_user_id\":0},\"msg\":\"成功\",\"tmencrypt\":0,\"tmtime\":1639728524,\"tmcode\":1}";
    }
}
