/*
 * Binds the function entries of one section. Each bind sets the text and icon, then either wires a
 * switch backed by a stored preference or makes the whole item open the entry. The section type
 * passed to the constructor picks one layout for all items. Switch ids 11 to 13 map to the push,
 * Wi-Fi-only images and list video autoplay settings in TMSharedPUtil. In open, page ids lead to
 * in-app pages, a login check, cache clearing or sharing, and the hosting fragment is used for the
 * invite and message pages.
 */
package com.pelnelix.ventures.usercenter.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMCacheManager;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterNew2Fragment;
import com.pelnelix.ventures.usercenter.UserCenterStyleBaseFragment;
import com.pelnelix.ventures.usercenter.event.ClearCacheEvent;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.utils.HtmlUtil;
import com.pelnelix.ventures.usercenter.utils.JumpUtil;
import com.pelnelix.ventures.usercenter.utils.ShareAppUtil;
import com.pelnelix.ventures.usercenter.utils.UCUtil;
import com.pelnelix.ventures.usercenter.view.PcUserHistoryActivity;
import com.pelnelix.ventures.usercenter.view.UserCollectionActivity;
import com.pelnelix.ventures.usercenter.view.message.SelfAndSystemMessageActivity;
import com.pelnelix.ventures.usercenter.view.setting.SystemSettingsV2Activity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Entries of one user-centre section. Type 0 and 11 show a row (with a switch for switch entries),
 * 21 a grid cell, 31 and 41 a picture. A tap opens the entry's page: jump_type 1 an app page named
 * by inner_page_id, otherwise the web page jump_url. Invite (3) opens the invite page, share (4) the
 * share panel for the app.
 */
public class NewFunctionChildAdapter extends RecyclerView.Adapter<NewFunctionChildAdapter.ChildViewHolder> {

    /** inner_page_id of the app pages, as the built-in page config numbers them */
    private static final int PAGE_COLLECTION = 1;
    private static final int PAGE_HISTORY = 2;
    private static final int PAGE_INVITE = 3;
    private static final int PAGE_SHARE = 4;
    private static final int PAGE_MESSAGE = 7;
    private static final int PAGE_SETTINGS = 8;
    private static final int PAGE_CLEAR_CACHE = 10;
    private static final int SWITCH_PUSH = 11;
    private static final int SWITCH_ONLY_WIFI_IMAGES = 12;
    private static final int SWITCH_VIDEO_AUTO_PLAY = 13;

    private final Context context;
    /**
     * The hosting fragment starts the invite page and the message page, so the message page's
     * result comes back to that fragment.
     */
    private final UserCenterStyleBaseFragment userCenterStyleBaseFragment;
    /**
     * The list is kept as given and not copied, so the caller's changes show after a notify call.
     */
    private final List<NewFunctionBean.DataBean> data;
    /**
     * Section type: only 0 and 11 choose the row layout, and any other value chooses the grid
     * layout.
     */
    private final int type;

    public NewFunctionChildAdapter(Context context, UserCenterStyleBaseFragment userCenterStyleBaseFragment, List<NewFunctionBean.DataBean> data, int type) {
        this.context = context;
        this.userCenterStyleBaseFragment = userCenterStyleBaseFragment;
        this.data = data;
        this.type = type;
    }

    @NonNull
    @Override
    public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = type == 0 || type == 11 ? R.layout.item_uc_function_row : R.layout.item_uc_function_grid;
        return new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChildViewHolder holder, int position) {
        NewFunctionBean.DataBean bean = data.get(position);
        TextView textTv = holder.itemView.findViewById(R.id.tv_function_text);
        textTv.setText(bean.getText());
        // Empty text hides the label, so an entry can show only an icon.
        textTv.setVisibility(TextUtils.isEmpty(bean.getText()) ? View.GONE : View.VISIBLE);
        Glide.with(context).load(bean.getImg_src()).into((ImageView) holder.itemView.findViewById(R.id.iv_function_icon));

        SwitchCompat switchSw = holder.itemView.findViewById(R.id.sw_function_switch);
        // If the layout has no switch view, a switch entry falls to the else branch and opens like
        // any other entry.
        if (switchSw != null && bean.isIs_switch()) {
            // The listener is cleared before setChecked, so restoring the stored value on a
            // recycled holder does not call saveSwitch for the old entry or the new one.
            switchSw.setOnCheckedChangeListener(null);
            switchSw.setChecked(isSwitchOn(bean.getInner_page_id()));
            switchSw.setOnCheckedChangeListener((buttonView, isChecked) -> saveSwitch(bean.getInner_page_id(), isChecked));
            switchSw.setVisibility(View.VISIBLE);
            // A tap anywhere on the row toggles the switch, which fires the listener above and
            // saves the new value.
            holder.itemView.setOnClickListener(v -> switchSw.toggle());
        } else {
            if (switchSw != null) {
                // A recycled holder may still show the switch of an earlier switch entry, so it is
                // hidden here.
                switchSw.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(v -> open(bean));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Any id other than 11 or 12 reads the video autoplay setting, 13 for example.
     */
    private boolean isSwitchOn(int pageId) {
        if (pageId == SWITCH_PUSH) {
            return TMSharedPUtil.getTMPush(context);
        }
        return pageId == SWITCH_ONLY_WIFI_IMAGES ? TMSharedPUtil.getTMOnlyWiFiLoad(context) : TMSharedPUtil.getTMListVideoAutoPlay(context);
    }

    /**
     * Ids outside 11 to 13 are not saved.
     */
    private void saveSwitch(int pageId, boolean on) {
        if (pageId == SWITCH_PUSH) {
            TMSharedPUtil.saveTMPush(context, on);
        } else if (pageId == SWITCH_ONLY_WIFI_IMAGES) {
            TMSharedPUtil.saveTMOnlyWiFiLoad(context, on);
        } else if (pageId == SWITCH_VIDEO_AUTO_PLAY) {
            TMSharedPUtil.saveTMListVideoAutoPlay(context, on);
        }
    }

    private void open(NewFunctionBean.DataBean bean) {
        // Any jump_type other than 1, 0 included, opens jump_url through JumpUtil, which also gets
        // the entry text.
        if (bean.getJump_type() != 1) {
            JumpUtil.gotoLink(context, bean.getJump_url(), bean.getText());
            return;
        }
        // Inner page ids with no branch below, such as 5, 6 or 9, do nothing when tapped.
        int pageId = bean.getInner_page_id();
        // Cache clearing runs on the tapping thread: first the app cache, then the WebView cache,
        // then a toast and a ClearCacheEvent for subscribers.
        if (pageId == PAGE_CLEAR_CACHE) {
            TMCacheManager.clearAllCache(context);
            HtmlUtil.clearWebViewCache(context);
            Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new ClearCacheEvent());
        } else if (pageId == PAGE_SETTINGS) {
            context.startActivity(new Intent(context, SystemSettingsV2Activity.class));
        } else if (pageId == PAGE_INVITE) {
            // The entry text goes to the fragment, which starts the invite page.
            userCenterStyleBaseFragment.goToInvite(bean.getText());
        } else if (pageId == PAGE_SHARE) {
            ShareAppUtil.shareApp(context);
        } else if (pageId == PAGE_COLLECTION || pageId == PAGE_HISTORY || pageId == PAGE_MESSAGE) {
            // The member's own lists: a guest logs in first.
            if (!UCUtil.isLogin(context)) {
                // A guest is sent to login, and this code does not open the requested page
                // afterwards.
                UCUtil.goToLogin(context);
            } else if (pageId == PAGE_MESSAGE) {
                // Coming back redraws the page, and with it the message badge.
                userCenterStyleBaseFragment.startActivityForResult(new Intent(context, SelfAndSystemMessageActivity.class),
                        UserCenterNew2Fragment.REQUEST_NOTICE_CODE);
            } else {
                // Collection opens UserCollectionActivity, which forwards to the two-tab page, and
                // history opens PcUserHistoryActivity.
                context.startActivity(new Intent(context, pageId == PAGE_COLLECTION ? UserCollectionActivity.class : PcUserHistoryActivity.class));
            }
        }
    }

    /**
     * Holds no view references, so onBindViewHolder looks the views up on every bind.
     */
    static class ChildViewHolder extends RecyclerView.ViewHolder {

        ChildViewHolder(View itemView) {
            super(itemView);
        }
    }
}
