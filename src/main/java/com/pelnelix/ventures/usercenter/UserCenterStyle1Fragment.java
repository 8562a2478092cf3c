/*
 * Fills the user-centre page for the style base fragment. showView reads the login state once,
 * then sets member info, the message badge, and the collection and history counts. It also binds
 * the header grid and the function list from the base's header and other function beans. The click
 * handlers capture that one login value, so a ModifyMemberSuccessEvent reruns showView to refresh
 * them. Subclasses only change styleType to pick the function-list layout.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.utils.MessageUtil;
import com.pelnelix.ventures.usercenter.view.adapter.NewFunctionAdapter;
import com.pelnelix.ventures.usercenter.view.adapter.NewFunctionChildAdapter;
import com.pelnelix.ventures.usercenter.view.message.SelfAndSystemMessageActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的, 头部样式1: 头像, 昵称和签到, 收藏数和足迹数, 消息角标, 头部的常用功能, 下面是其余的功能区.
 * 样式2到4用同一个布局, 只是功能区按各自的样式排.
 */
public class UserCenterStyle1Fragment extends UserCenterStyleBaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same layout serves every style built on this class.
        return inflater.inflate(R.layout.fragment_user_center_style_content, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Registered before the base asks for the config, whose reply shows the page.
        EventBus.getDefault().register(this);
        // The view now exists, so showView can find its children when the base's config reply
        // arrives.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Mirrors the registration in onViewCreated, so each view lifetime registers exactly once.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 功能区的样式, 见 NewFunctionAdapter.STYLE_TYPE_*
     */
    int styleType() {
        // The only hook subclasses override; it is passed to NewFunctionAdapter below.
        return NewFunctionAdapter.STYLE_TYPE_1;
    }

    @Override
    void showView() {
        View view = getView();
        // There is no view before creation or after onDestroyView, for example when a late
        // callback arrives; nothing is drawn then.
        if (view == null) {
            return;
        }
        // Captured once; every click handler below uses this value until showView runs again.
        boolean login = isLogin();
        refreshNoticeNumber();
        showMemberInfo(view.findViewById(R.id.tv_user_center_sign), view.findViewById(R.id.tv_user_center_name),
                view.findViewById(R.id.iv_user_center_avatar));
        view.findViewById(R.id.ll_user_center_header).setOnClickListener(v -> {
            if (login) {
                goToPersonalHomePage();
            } else {
                goToLogin();
            }
        });

        TextView collectionNumTv = view.findViewById(R.id.tv_user_center_collection_num);
        TextView historyNumTv = view.findViewById(R.id.tv_user_center_history_num);
        // Reset before the request, so a logged-out user or a failed request shows zeros instead
        // of an earlier user's counts.
        collectionNumTv.setText("0");
        historyNumTv.setText("0");
        if (login) {
            requestCollectionAndHistory(dataObj -> {
                // A null reply leaves the zeros in place.
                if (dataObj != null) {
                    collectionNumTv.setText(count(dataObj, "star_num"));
                    historyNumTv.setText(count(dataObj, "footprint_num"));
                }
            });
        }
        view.findViewById(R.id.ll_user_center_collection).setOnClickListener(v -> {
            if (login) {
                goToUserCollectionActivity();
            } else {
                goToLogin();
            }
        });
        view.findViewById(R.id.ll_user_center_history).setOnClickListener(v -> {
            if (login) {
                goToPcUserHistoryActivity();
            } else {
                goToLogin();
            }
        });
        view.findViewById(R.id.fl_user_center_message).setOnClickListener(v -> {
            if (login) {
                startActivityForResult(new Intent(context, SelfAndSystemMessageActivity.class), UserCenterNew2Fragment.REQUEST_NOTICE_CODE);
            } else {
                goToLogin();
            }
        });

        // The last header is the one that chose this style; its entries are the common functions.
        NewFunctionBean header = headerNewFunctionBeans.isEmpty() ? null : headerNewFunctionBeans.get(headerNewFunctionBeans.size() - 1);
        TextView headerTitleTv = view.findViewById(R.id.tv_user_center_header_title);
        String headerTitle = header == null ? null : header.getTitle();
        headerTitleTv.setText(headerTitle);
        // The title row hides when the header is missing or its title is null or empty.
        headerTitleTv.setVisibility(TextUtils.isEmpty(headerTitle) ? View.GONE : View.VISIBLE);
        // A missing header or missing data becomes an empty list, so the adapter always gets a
        // non-null list.
        List<NewFunctionBean.DataBean> headerData = header == null || header.getData() == null ? new ArrayList<>() : header.getData();
        RecyclerView headerRv = view.findViewById(R.id.rv_user_center_header);
        // The common functions are laid out four per row.
        headerRv.setLayoutManager(new GridLayoutManager(context, 4));
        headerRv.setAdapter(new NewFunctionChildAdapter(context, this, headerData, 21));

        RecyclerView functionRv = view.findViewById(R.id.rv_user_center_function);
        functionRv.setLayoutManager(new LinearLayoutManager(context));
        functionRv.setNestedScrollingEnabled(false);
        functionRv.setAdapter(new NewFunctionAdapter(context, this, otherNewFunctionBeans, styleType()));
    }

    private static String count(JsonObject dataObj, String key) {
        // A missing key shows "0"; a numeric value such as 12 comes back as "12".
        return dataObj.has(key) ? dataObj.get(key).getAsString() : "0";
    }

    @Override
    void refreshNoticeNumber() {
        View view = getView();
        if (view == null) {
            return;
        }
        int num = MessageUtil.getInstance().messageNum;
        TextView messageNumTv = view.findViewById(R.id.tv_user_center_message_num);
        messageNumTv.setText(MessageUtil.getInstance().getShowNum(num));
        // The badge shows only for a positive count.
        messageNumTv.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 登录, 退出或资料修改后刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyMemberSuccessEvent(ModifyMemberSuccessEvent event) {
        // Reruns the whole fill, including a fresh counts request, so the click handlers pick up
        // the new login state.
        showView();
    }
}
