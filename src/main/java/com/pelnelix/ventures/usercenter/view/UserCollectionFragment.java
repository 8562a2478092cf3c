/*
 * Shows a member's collected items of one type in a paged list with pull-to-refresh and load-more,
 * and lets the user delete selected items or clear them all. getStarList fetches page `index`, 20
 * rows at a time, for the stored user's member code and `type`, and appends the rows to dataList.
 * It clears dataList when a page-1 reply is accepted, and a refresh resets index to 1. changeEdit
 * toggles edit mode: it shows the delete bar, switches the adapter to selection and turns off the
 * pull gestures. A successful delete or clear posts ModifyMemberSuccessEvent, leaves edit mode and
 * reloads from page 1. Tapping an item reads its extend JSON and opens either a native activity by
 * class name or PcUserCollectionWebActivity.
 */
package com.pelnelix.ventures.usercenter.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.UcCollectionListData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.view.adapter.CollectionAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserCollectionFragment extends TMFragment implements View.OnClickListener {

    private static final String TAG = "UserCollectionFragment";
    /**
     * Holds the rows of every accepted page, in order. It is handed whole to the adapter after
     * each page and cleared only when a page-1 reply is accepted.
     */
    private final List<UcCollectionListData> dataList = new ArrayList<>();
    private Context context;
    private TextView clearAllTv;
    private TextView deleteTv;
    private CollectionAdapter collectionAdapter;
    private View deleteLl;
    /**
     * True while the delete bar is shown and the adapter is in selection mode.
     */
    private boolean isEdit = false;
    private SmartRefreshLayout springView;
    /**
     * Read once in initView. Its member code is sent with both the list and the clear-all
     * requests.
     */
    private TMUser tmUser;
    /**
     * The next page number to request, starting at 1. It advances by one only after a reply for
     * that same page is accepted.
     */
    private int index = 1;
    /**
     * Taken from the arguments, defaulting to 1. It is sent with the list and clear requests and
     * passed to the adapter with each data set.
     */
    private int type = 1;

    /**
     * The type is stored in the arguments, and onViewCreated reads it back with 1 as the fallback.
     */
    public static Fragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        Fragment fragment = new UserCollectionFragment();
        fragment.setArguments(args);
        return fragment ;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_collection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hosting activity serves as the context for requests, dialogs, intents and the
        // adapter.
        context = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type", 1);
        }
        initView(view);
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        tmUser = TMSharedPUtil.getTMUser(context);
        // 初始化list
        RecyclerView collectionList = view.findViewById(R.id.collection_list);
        collectionAdapter = new CollectionAdapter(context);
        collectionAdapter.setClickListener(
                new CollectionAdapter.CollectionItemListener() {
                    @Override
                    public void onCollectionItemClick(UcCollectionListData data) {
                        // Nothing happens for an empty extend or for androidInfo missing any of
                        // the four keys native, src, paramStr and wwwFolder.
                        String strExtend = data.getExtend();
                        if (TextUtils.isEmpty(strExtend)) return;
                        Gson gson = new Gson();
                        JsonObject jo = gson.fromJson(strExtend, JsonObject.class);
                        if (jo != null && jo.has("androidInfo")) {
                            JsonObject androidInfo = jo.get("androidInfo").getAsJsonObject();
                            if (androidInfo != null
                                    && androidInfo.has("native")
                                    && androidInfo.has("src")
                                    && androidInfo.has("paramStr")
                                    && androidInfo.has("wwwFolder")) {
                                // With native true and a non-empty src, src is taken as a fully
                                // qualified class name and loaded by reflection. paramStr is
                                // passed as an extra; an unknown class name gives a toast instead
                                // of a crash.
                                if (androidInfo.get("native").getAsBoolean()
                                        && !"".equals(androidInfo.get("src").getAsString())) {
                                    // 原生界面
                                    String className = androidInfo.get("src").getAsString();
                                    try {
                                        Class<?> clazz = Class.forName(className);
                                        Intent intent = new Intent(context, clazz);
                                        intent.putExtra("paramStr", androidInfo.get("paramStr").getAsString());
                                        startActivity(intent);
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                        showToast("未找到对应组件，请检查打包配置");
                                    }
                                }
                                // This branch and the native one are exclusive through the native
                                // flag. An empty src opens nothing in either.
                                if (!androidInfo.get("native").getAsBoolean()
                                        && !"".equals(androidInfo.get("src").getAsString())) {
                                    // h5界面
                                    Intent intent = new Intent();
                                    if (androidInfo.get("src").getAsString().startsWith("http")) {
                                        intent.putExtra("paramStr", androidInfo.get("src").getAsString());
                                    } else {
                                        intent.putExtra("paramStr", "file:///android_asset/pages/"
                                                + androidInfo.get("wwwFolder").getAsString()
                                                + androidInfo.get("src").getAsString());
                                    }
                                    intent.setClass(context, PcUserCollectionWebActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSelectSizeChange(int size) {
                        // With no selection the delete button is disabled. Otherwise its label
                        // carries the count, so 3 selected items show "删除(3)".
                        if (size == 0) {
                            deleteTv.setEnabled(false);
                            deleteTv.setText("删除");
                        } else {
                            deleteTv.setEnabled(true);
                            deleteTv.setText("删除(" + size + ")");
                        }
                    }
                }
        );
        collectionList.setAdapter(collectionAdapter);
        collectionList.setLayoutManager(new LinearLayoutManager(context));
        // 初始化清空按钮
        deleteLl = view.findViewById(R.id.delete_ll);
        // 左侧按钮
        clearAllTv = view.findViewById(R.id.delete_tv_1);
        clearAllTv.setOnClickListener(this);
        // 右侧按钮
        deleteTv = view.findViewById(R.id.delete_tv_2);
        deleteTv.setOnClickListener(this);
        // 初始化刷新控件
        springView = view.findViewById(R.id.springview);
        //设置刷新监听
        springView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // After a 100 ms delay the footer and header animations are ended before the
                // request is sent, so the indicator closes without waiting for data. Load-more
                // keeps index and fetches the next page.
                new Handler().postDelayed(() -> {
                    springView.finishRefresh();
                    springView.finishLoadMore();
                    getStarList();
                }, 100);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh resets index to 1 before fetching. The page-1 reply then clears dataList
                // instead of appending to it.
                new Handler().postDelayed(() -> {
                    springView.finishRefresh();
                    springView.finishLoadMore();
                    index = 1;
                    getStarList();
                }, 100);
            }
        });
        //设置 Header 为经典样式
        springView.setRefreshHeader(new ClassicsHeader(context));
        //设置 Footer 为经典样式
        springView.setRefreshFooter(new ClassicsFooter(context));

        // 开始拉取数据
        getStarList();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the view id picks the action. Back casts
        // the stored context to Activity to finish it.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_back_iv) {
            // 回退
            ((Activity) context).finish();
        } else if (id == R.id.tv_edit) {
            // 编辑按钮
            changeEdit();
        } else if (id == R.id.delete_tv_1) {
            // 一键清空
            showClearDialog();
        } else if (id == R.id.delete_tv_2) {
            // 删除
            sendDeleteMessage();
        }
    }

    /**
     * 弹出清空dialog
     */
    private void showClearDialog() {
        // 创建构造器
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 设置Content
        builder.setMessage("确认要清空吗？清空后将永久无法找回，请谨慎操作。")
                .setPositiveButton(
                        "清空",
                        (dialog, i) -> clearAll()
                ).setNegativeButton(
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        // Tapping outside the dialog or pressing back dismisses it without clearing.
        builder.setCancelable(true);
        // 弹出dialog
        builder.show();
    }

    /**
     * 清空所有收藏
     */
    private void clearAll() {
        // The request body is the JSON {"member_code": ..., "type": ...}, so only collections of
        // this fragment's type are cleared.
        JsonObject params = new JsonObject();
        params.addProperty("member_code", tmUser.getMember_code());
        params.addProperty("type", type);
        TMLoginedUserAjaxModelImpl
                .getInstance(context)
                .clearCollection(
                        params.toString(),
                        new RxStringCallback() {
                            @Override
                            public void onNext(Object tag, String response) {
                                // Any delivered reply is handled as success. changeEdit runs
                                // before the reload while dataList still holds the old rows, so
                                // its empty-list check does not stop it toggling.
                                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                showToast("删除成功");
                                changeEdit();
                                index = 1;
                                // 清空成功,重新拉取列表
                                getStarList();
                            }

                            @Override
                            public void onError(Object tag, Throwable e) {
                                showToast("删除失败");
                            }

                            @Override
                            public void onCancel(Object tag, Throwable cause) {
                                // A cancelled clear is reported the same way as a failed one.
                                showToast("删除失败");
                            }
                        }
                );
    }

    /**
     * 删除收藏
     */
    private void sendDeleteMessage() {
        // A null id string means nothing is selected, and no request is sent.
        String starIds = collectionAdapter.getSelectIdString();
        if (starIds == null) return;
        JsonObject params = new JsonObject();
        // All selected ids travel in one "star_id" string, built by the adapter.
        params.addProperty("star_id", starIds);
        TMLoginedUserAjaxModelImpl
                .getInstance(context)
                .deleteStarList(
                        params.toString(),
                        new RxStringCallback() {
                            @Override
                            public void onNext(Object tag, String response) {
                                // This mirrors clearAll's success path: it posts the event,
                                // toasts, toggles edit mode and reloads from page 1.
                                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                showToast("删除成功");
                                changeEdit();
                                index = 1;
                                // 删除成功,重新拉取列表
                                getStarList();
                            }

                            @Override
                            public void onError(Object tag, Throwable e) {
                                showToast("删除失败");
                            }

                            @Override
                            public void onCancel(Object tag, Throwable cause) {
                                showToast("删除失败");
                            }
                        }
                );
    }

    /**
     * 从服务器获取收藏记录
     */
    private void getStarList() {
        // The encrypted header from a fresh TMEncryptBean goes to the model instance for this
        // request only.
        TMEncryptBean tmEncryptBean = new TMEncryptBean();
        // A reply for a page no longer asked for (already added, or left by a refresh) is dropped.
        final int page = index;
        TMLoginedUserAjaxModelImpl
                .getInstance(context, tmEncryptBean.getEncryptHeader())
                .getStarList(
                        index,
                        tmUser.getMember_code(),
                        20,
                        type,
                        new RxStringCallback() {
                            @Override
                            public void onNext(Object tag, String response) {
                                Log.d(TAG, "onNext: " + response);
                                Gson gson = new Gson();
                                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                                if (jsonObject != null && jsonObject.has("code")) {
                                    int code = jsonObject.get("code").getAsInt();
                                    if (200 == code) {
                                        // "data" is read without a has() check.
                                        JsonObject dataObj = jsonObject.get("data").getAsJsonObject();
                                        // "totla_page" must be present, though its value is never
                                        // read. For example, a refresh sent while page 3 is in
                                        // flight sets index to 1; the page-3 reply carries page 3,
                                        // fails page == index and changes nothing.
                                        if (dataObj != null && dataObj.has("totla_page") && dataObj.has("list") && page == index) {
                                            if (index == 1) {
                                                dataList.clear();
                                            }
                                            // index advances before the rows are added, so a
                                            // load-more started at any point after this asks for
                                            // the following page.
                                            index ++ ;
                                            JsonArray array = dataObj.get("list").getAsJsonArray();
                                            if (array != null) {
                                                for (JsonElement ele : array) {
                                                    UcCollectionListData collectionData = gson.fromJson(ele, UcCollectionListData.class);
                                                    dataList.add(collectionData);
                                                }
                                            }
                                            // The adapter receives the whole accumulated list each
                                            // time, not just the new page.
                                            collectionAdapter.setData(dataList, type);
                                        }
                                    } else if (501 == code) {
                                        showToast("用户信息过期，请重新登录");
                                        // The stored user is cleared, and the same event as a
                                        // successful delete is posted before UserCenterActivity
                                        // opens.
                                        TMSharedPUtil.clearTMUser(context);
                                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                        startActivity(new Intent(context, UserCenterActivity.class));
                                    } else {
                                        showToast(jsonObject.get("msg").getAsString());
                                    }
                                } else {
                                    showToast("网络错误");
                                }
                            }

                            @Override
                            public void onError(Object tag, Throwable e) {
                                showToast("网络错误");
                            }

                            @Override
                            public void onCancel(Object tag, Throwable cause) {
                                // Unlike a refresh or load-more that simply stops, a cancelled
                                // list request shows a toast.
                                showToast("请求取消");
                            }
                        }
                );
    }

    /**
     * 按钮点击可切换编辑模式和正常模式
     */
    public void changeEdit() {
        // With an empty list the call does nothing, so edit mode cannot be entered with no items.
        if (dataList.size() == 0) return;
        if (isEdit) {
            // 已经是在编辑了
            deleteLl.setVisibility(View.GONE);
            collectionAdapter.setEdit(false);
            springView.setEnableRefresh(true);
            springView.setEnableLoadMore(true);
            isEdit = false;
        } else {
            // 处于非编辑模式
            deleteLl.setVisibility(View.VISIBLE);
            // Entering edit mode resets both labels and disables delete until onSelectSizeChange
            // reports a selection.
            clearAllTv.setText("一键清空");
            deleteTv.setText("删除");
            deleteTv.setEnabled(false);
            collectionAdapter.setEdit(true);
            // Refresh and load-more stay off while selecting, so the list is not reloaded under
            // the user's selection by a pull gesture.
            springView.setEnableRefresh(false);
            springView.setEnableLoadMore(false);
            isEdit = true;
        }
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Only the flag changes here; the delete bar, adapter mode and refresh switches stay as they
     * are. The next changeEdit call acts on the new flag value.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }
}
