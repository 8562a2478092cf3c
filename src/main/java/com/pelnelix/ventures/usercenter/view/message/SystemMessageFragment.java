/*
 * Shows the signed-in user's system notices in a paged list with pull-to-refresh and load-more.
 * Each request asks for page pageIndex with ten items for the stored member id. A successful reply
 * sets mTotalPage, replaces the list on page 1 or appends to it otherwise, and then advances
 * pageIndex. Refresh resets pageIndex to 1, and load-more stops once pageIndex has passed
 * mTotalPage. Every reply path ends both indicators, and code 501 clears the stored user and posts
 * a ModifyMemberSuccessEvent.
 */
package com.pelnelix.ventures.usercenter.view.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.UcMessageListData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.JumpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统消息(公告)列表, 分页加载; 点开有链接的公告
 */
public class SystemMessageFragment extends TMFragment {

    /** Next page to request, 1-based. */
    private int pageIndex = 1;
    /**
     * Page count from the last successful reply; it stays 0 until then, so a load-more before that
     * finishes at once without a request.
     */
    private int mTotalPage;
    private SmartRefreshLayout mSwipe;
    private final List<UcMessageListData> mDatas = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mListAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_message, container, false);
        mSwipe = view.findViewById(R.id.refreshLayout);
        mSwipe.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: with total_page 3, after pages 1 to 3 have loaded pageIndex is 4, so
                // load-more just ends.
                if (pageIndex > mTotalPage) {
                    mSwipe.finishLoadMore();
                } else {
                    initData();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts from the first page; the reply for page 1 clears mDatas before
                // adding.
                pageIndex = 1;
                initData();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.systemMessageRecycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.content_pc_weidu_new, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                UcMessageListData data = mDatas.get(position);
                View item = holder.itemView;
                ((ImageView) item.findViewById(R.id.iv_logo_message)).setImageResource(TMConstant.logo);
                ((TextView) item.findViewById(R.id.title)).setText(data.getTitle());
                ((TextView) item.findViewById(R.id.push_time)).setText(data.getPush_time());
                ((TextView) item.findViewById(R.id.content)).setText(data.getContent());
                TextView urlTv = item.findViewById(R.id.url);
                urlTv.setText("查看详情>>");
                // The "view details" text shows only for notices that carry a url.
                urlTv.setVisibility(TextUtils.isEmpty(data.getUrl()) ? View.GONE : View.VISIBLE);
                item.setOnClickListener(v -> JumpUtil.gotoLink(getActivity(), data.getUrl(), "消息"));
            }

            @Override
            public int getItemCount() {
                return mDatas.size();
            }
        };
        recyclerView.setAdapter(mListAdapter);
        initData();
        return view;
    }

    private void initData() {
        // The user is read from storage on every call, so each page uses the member id stored at
        // that moment.
        TMLoginedUserAjaxModelImpl.getInstance(getActivity()).getNoticeList(pageIndex, 10,
                TMSharedPUtil.getTMUser(getActivity()).getMember_id(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // Both indicators are ended because the same callback serves refresh and
                // load-more, and only one of them is running.
                mSwipe.finishRefresh();
                mSwipe.finishLoadMore();
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // A reply that parses to null or has no code field counts as a network error, and
                // the list is left unchanged.
                if (jsonObject == null || !jsonObject.has("code")) {
                    showToast("网络错误");
                    return;
                }
                int code = jsonObject.get("code").getAsInt();
                if (200 == code) {
                    JsonObject jsonData = jsonObject.getAsJsonObject("data");
                    // A success reply without total_page or list changes nothing, and pageIndex
                    // does not move.
                    if (jsonData != null && jsonData.has("total_page") && jsonData.has("list")) {
                        mTotalPage = jsonData.get("total_page").getAsInt();
                        // Only the first page replaces the list, so a refresh never leaves older
                        // pages behind.
                        if (pageIndex == 1) {
                            mDatas.clear();
                        }
                        // pageIndex advances only after a good reply, so a failed load-more
                        // retries the same page next time.
                        pageIndex++;
                        for (JsonElement item : jsonData.getAsJsonArray("list")) {
                            mDatas.add(gson.fromJson(item, UcMessageListData.class));
                        }
                        mListAdapter.notifyDataSetChanged();
                    }
                } else if (501 == code) {
                    // 501 means the login expired: the stored user is cleared, and the event lets
                    // other screens react to the change.
                    showToast("用户信息过期，请重新登录");
                    TMSharedPUtil.clearTMUser(getActivity());
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                } else {
                    // For any other code the server's msg text is shown.
                    showToast(jsonObject.get("msg").getAsString());
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                mSwipe.finishRefresh();
                mSwipe.finishLoadMore();
                showToast("网络错误");
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                mSwipe.finishRefresh();
                mSwipe.finishLoadMore();
            }
        });
    }
}
