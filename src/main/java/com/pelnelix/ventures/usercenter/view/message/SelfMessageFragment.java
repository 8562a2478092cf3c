/*
 * Lists the user's messages ten at a time, with pull-to-refresh and load-more, and feeds them to
 * SelfMessageAdapter. pageIndex is the next page to fetch. Refresh resets it to 1, and each
 * response carrying total_page and list advances it; load-more stops once it passes mTotalPage.
 * The page 1 response clears mDatas before appending, and mDatas is the same list object the
 * adapter holds. The fragment listens on EventBus from view creation until onDestroy, marking a
 * row read when the adapter reports one.
 */
package com.pelnelix.ventures.usercenter.view.message;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMThemeManager;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.event.ReadedEventForFragment;
import com.pelnelix.ventures.usercenter.server.bean.SelfMessageData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.widget.toast.TMToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfMessageFragment extends TMFragment implements View.OnClickListener {

    /**
     * Advanced only after a successful response with total_page and list, so a failed request
     * retries the same page.
     */
    private int pageIndex = 1;
    /**
     * Stays 0 until the first successful response, so an earlier load-more (pageIndex 1 > 0) just
     * ends the spinner.
     */
    private int mTotalPage;
    private SmartRefreshLayout mSwipe;
    /**
     * Given to the adapter through setData, so clearing it on page 1 also empties the adapter's
     * rows.
     */
    private final List<SelfMessageData> mDatas = new ArrayList<>();
    private SelfMessageAdapter mListAdapter;
    private TMUser tmUser;

    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new SelfMessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_system_message, container, false);
        // The view may be recreated while the fragment is still registered
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Read once per view creation; every page request uses this user's member id.
        tmUser = TMSharedPUtil.getTMUser(getActivity());

        initView(view);

        return view;

    }

    private void initView(View view) {

        mSwipe = view.findViewById(R.id.refreshLayout);
        mSwipe.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // For example, with total_page 3, pageIndex is 4 after pages 1 to 3 load, so
                // load-more only stops the spinner.
                if (pageIndex > mTotalPage) {
                    mSwipe.finishLoadMore();
                    Log.i("whlaaa", "onLoadMore: 加载更多");
                } else {
                    initData();
                }

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // Back to page 1 so the response handler clears the list before appending fresh
                // rows.
                pageIndex = 1;
                initData();

            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.systemMessageRecycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListAdapter = new SelfMessageAdapter(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mListAdapter);

        initData();

    }

    private void initData() {

         // Page pageIndex, size 10. Refresh and load-more spinners are both stopped on error,
         // cancel and response.
         TMLoginedUserAjaxModelImpl.getInstance(getActivity()).getRemindList(pageIndex, 10, tmUser.getMember_id(), new RxStringCallback() {
            @Override
            public void onError(Object tag, Throwable e) {
                TMToast.show("网络错误");
                mSwipe.finishRefresh();
                mSwipe.finishLoadMore();
            }

            @Override
            public void onNext(Object tag, String response) {

                mSwipe.finishRefresh();
                mSwipe.finishLoadMore();

                Log.d(TAG, "getRemindList: " + response);

                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // A response that parses to null or has no code shows a network error, leaving the
                // list and pageIndex unchanged.
                if (jsonObject == null || !jsonObject.has("code")) {
                    TMToast.show("网络错误");
                    return;
                }
                int code = jsonObject.get("code").getAsInt();
                if (200 == code) {
                    JsonObject jsonData = jsonObject.get("data").getAsJsonObject();
                    // State changes only when data holds both total_page and list.
                    if (jsonData != null && jsonData.has("total_page") && jsonData.has("list")) {
                        mTotalPage = jsonData.get("total_page").getAsInt();
                        // The clear runs before the increment below, so only the first page
                        // clears.
                        if (pageIndex == 1) {
                            mDatas.clear();
                        }
                        // Advanced before the items are read, so the next load-more asks for the
                        // following page.
                        pageIndex++;
                        JsonArray listArray = jsonData.get("list").getAsJsonArray();
                        if (listArray != null) {
                            for (JsonElement jsonItem : listArray) {
                                SelfMessageData selfMessageData = gson.fromJson(jsonItem, SelfMessageData.class);
                                mDatas.add(selfMessageData);
                            }
                            // Hands over mDatas itself, so the adapter and this fragment keep
                            // sharing one list.
                            mListAdapter.setData(mDatas);
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (501 == code) {
                    TMToast.show("用户信息过期，请重新登录");
                    TMSharedPUtil.clearTMUser(getActivity());
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                } else {
                    // Any other code shows the server's msg text.
                    TMToast.show(jsonObject.get("msg").getAsString());
                }
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                TMToast.show("请求取消");
                mSwipe.finishRefresh();
                mSwipe.finishLoadMore();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Checks isAdded before reading the stored night setting through getActivity. It then
        // applies night or day theme on each start and refreshes this screen's theme.
        if (isAdded()) {
            TMThemeManager.setThemeMode(TMSharedPUtil.getTMNight(getActivity())
                    ? TMThemeManager.ThemeMode.NIGHT : TMThemeManager.ThemeMode.DAY);
            onThemeChanged();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only here pairs with the guarded register in onCreateView, so the
        // subscription survives view recreation.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Runs on the main thread. It sets status 1 on the item at that position and rebinds just that
     * row, which turns it grey. Position -1, an item no longer in the list, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setReadedEvent(ReadedEventForFragment readedEventForFragment) {

        if (readedEventForFragment.getEventType() == 0 && readedEventForFragment.getPosition() >= 0) {
            mListAdapter.getData().get(readedEventForFragment.getPosition()).setStatus(1);
            mListAdapter.notifyItemChanged(readedEventForFragment.getPosition());
        }
    }
}
