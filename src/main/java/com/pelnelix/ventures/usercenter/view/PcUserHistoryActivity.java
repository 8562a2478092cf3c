/*
 * Shows the logged-in member's browsing footprints as a paged list, lets the user select and
 * delete entries or clear them all, and opens an entry's target page when tapped. getFootprintList
 * requests the page held in index, 20 at a time, and appends the results to mDatas, which is
 * emptied first when that page is 1. Pull-to-refresh resets index to 1, while load-more reuses the
 * already advanced index. changeEdit switches selection mode, showing the delete bar and locking
 * paging. A successful delete or clear posts ModifyMemberSuccessEvent, toggles edit mode and
 * reloads from page 1.
 */
package com.pelnelix.ventures.usercenter.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.UcHistoryListData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.view.adapter.HistoryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的足迹页
 */
public class PcUserHistoryActivity extends UCBaseActivity implements View.OnClickListener {


    private final static String TAG = "PcUserHistoryActivity";
    private final List<UcHistoryListData> mDatas = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    private TextView editTextView;
    private View deleteLl;
    private SmartRefreshLayout springView;
    private TextView deleteTv;
    /**
     * Next page number to request. It starts at 1, each successful page response increments it,
     * and refresh, delete and clear set it back to 1.
     */
    private int index = 1;

    /**
     * Tracks whether the adapter is in selection mode; only changeEdit flips it, together with the
     * adapter and the delete bar.
     */
    private boolean isEdit = false;

    private TMUser tmUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_user_history);
        ImageView backIv = findViewById(R.id.common_back_iv);
        backIv.setOnClickListener(this);
        // The stored user supplies member_code for the list request and for clear-all, so it is
        // read before the first fetch below.
        tmUser = TMSharedPUtil.getTMUser(this);

        getFootprintList();

        RecyclerView historyRv = findViewById(R.id.history_rv);
        historyAdapter = new HistoryAdapter(this);
        historyRv.setAdapter(historyAdapter);
        historyRv.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter.setClickListener(new HistoryAdapter.HistoryItemListener() {
            @Override
            public void onHistoryItemClick(UcHistoryListData ucHistoryListData) {
                // extend is a JSON string; a click does nothing unless it parses and holds an
                // androidInfo object with native, src, paramStr and wwwFolder keys and a non-empty
                // src.
                String extend = ucHistoryListData.getExtend();
                if (TextUtils.isEmpty(extend)){
                    return;
                }

                JsonObject jsonObject = GsonUtil.gson.fromJson(extend, JsonObject.class);
                if (jsonObject==null){
                    return;
                }
                if (!jsonObject.has("androidInfo")){
                    return;
                }

                JsonObject androidInfoJsonObject = jsonObject.get("androidInfo").getAsJsonObject();

                if (androidInfoJsonObject!=null
                        && androidInfoJsonObject.has("native")
                        && androidInfoJsonObject.has("src")
                        && androidInfoJsonObject.has("paramStr")
                        && androidInfoJsonObject.has("wwwFolder")
                        && !TextUtils.isEmpty(androidInfoJsonObject.get("src").getAsString())){
                    // With native true, src is taken as a fully qualified activity class name and
                    // launched with the paramStr extra; an unknown class is only printed and
                    // nothing opens.
                    boolean isNative = androidInfoJsonObject.get("native").getAsBoolean();

                    if (isNative){
                        String className = androidInfoJsonObject.get("src").getAsString();

                        Class cls = null;
                        try {
                            cls = Class.forName(className);
                            Intent intent = new Intent(PcUserHistoryActivity.this, cls);
                            intent.putExtra("paramStr", androidInfoJsonObject.get("paramStr").getAsString());
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }else {
                        Intent intent = new Intent();
                        if(androidInfoJsonObject.get("src").getAsString().startsWith("http")){
                            intent.putExtra("paramStr", androidInfoJsonObject.get("src").getAsString());
                        }else {
                            intent.putExtra("paramStr", "file:///android_asset/pages/"+androidInfoJsonObject.get("wwwFolder").getAsString()+androidInfoJsonObject.get("src").getAsString());
                        }
                        intent.setClass(PcUserHistoryActivity.this, PcUserCollectionWebActivity.class);
                        startActivity(intent);
                    }

                }


            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onSelectSizeChange(int size) {
                // Driven by the adapter's selection count: zero disables the delete button, and
                // any other count shows it in the label, e.g. 3 selected gives "删除(3)".
                if (size == 0) {
                    deleteTv.setEnabled(false);
                    deleteTv.setText("删除");
                } else {
                    deleteTv.setEnabled(true);
                    deleteTv.setText("删除(" + size + ")");
                }
            }
        });

        editTextView = findViewById(R.id.tv_edit);
        editTextView.setOnClickListener(this);
        deleteLl = findViewById(R.id.delete_ll);
        TextView clearAllTv = findViewById(R.id.delete_tv_1);
        clearAllTv.setOnClickListener(this);
        deleteTv = findViewById(R.id.delete_tv_2);
        deleteTv.setOnClickListener(this);
        springView = findViewById(R.id.springview);
        springView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // After 100 ms both indicators are stopped and the page in index is requested; the
                // last successful response already advanced index, so this fetches the following
                // page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.finishRefresh();
                        springView.finishLoadMore();
                        getFootprintList();

                    }
                }, 100);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting index to 1 makes the response clear mDatas before adding, so the list
                // is rebuilt rather than extended.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.finishRefresh();
                        springView.finishLoadMore();
                        index = 1;
                        getFootprintList();

                    }
                }, 100);
            }
        });

        ClassicsHeader header = new ClassicsHeader(this);
        springView.setRefreshHeader(header);

        ClassicsFooter footer = new ClassicsFooter(this);
        springView.setRefreshFooter(footer);
    }


    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the view id picks the action; ids not
        // listed here are ignored.
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.common_back_iv) {
            finish();
        } else if (viewId == R.id.tv_edit) {
            changeEdit();
        } else if (viewId == R.id.delete_tv_1) {
            showClearDialog();
        } else if (viewId == R.id.delete_tv_2) {
            sendDeleteMessage();
        }
    }

    /**
     * clearAll runs only from the positive button; the negative button and cancelling just close
     * the dialog.
     */
    private void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认要清空吗？清空后将永久无法找回，请谨慎操作。")
                .setPositiveButton("清空", (dialog, which) -> clearAll())
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Sends only the member code, so the server removes all of this member's footprints; on
     * success the same steps as a selective delete follow: event, toast, edit toggle and reload
     * from page 1.
     */
    private void clearAll() {
        JsonObject footprint = new JsonObject();
        footprint.addProperty("member_code", tmUser.getMember_code());
        TMLoginedUserAjaxModelImpl.getInstance(this).clearHistory(footprint.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String jsonString) {

                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                showToast("删除成功");
                changeEdit();
                index = 1;
                getFootprintList();
            }

            @Override
            public void onError(Object tag, Throwable e) {
                showToast("删除失败");
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                showToast("删除失败");
            }
        });
    }

    /**
     * A null selection string from the adapter means nothing to send, so no request is made;
     * otherwise the string goes out as footprint_id.
     */
    private void sendDeleteMessage() {
        if (historyAdapter.getSelectIdString() == null) {
            return;
        }

        JsonObject footprint = new JsonObject();
        footprint.addProperty("footprint_id", historyAdapter.getSelectIdString());
        TMLoginedUserAjaxModelImpl.getInstance(this).deleteHistory(footprint.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String jsonString) {

                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                showToast("删除成功");
                changeEdit();
                index = 1;
                getFootprintList();
            }

            @Override
            public void onError(Object tag, Throwable e) {
                showToast("删除失败");
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                showToast("删除失败");
            }
        });
    }


    /**
     * Entering edit mode turns off refresh and load-more so paging cannot change the list during
     * selection, and disables delete until onSelectSizeChange reports a selection; leaving edit
     * mode restores both.
     */
    private void changeEdit() {

        if (isEdit) {
            editTextView.setText("编辑");
            historyAdapter.setEdit(false);
            isEdit = false;

            deleteLl.setVisibility(View.GONE);
            springView.setEnableLoadMore(true);
            springView.setEnableRefresh(true);

        } else {
            editTextView.setText("取消");
            historyAdapter.setEdit(true);
            isEdit = true;

            deleteLl.setVisibility(View.VISIBLE);
            deleteTv.setEnabled(false);

            springView.setEnableLoadMore(false);
            springView.setEnableRefresh(false);
        }
    }

    /**
     * Requests page index with 20 entries per page for the stored member code; the two trailing 1
     * arguments are passed as they are. The loading dialog is hidden first in each callback.
     */
    private void getFootprintList() {
        showLoadingDialog();
        TMEncryptBean bean = new TMEncryptBean();
        TMLoginedUserAjaxModelImpl userAjaxModel = TMLoginedUserAjaxModelImpl.getInstance(this, bean.getEncryptHeader());
        userAjaxModel.getFootprintList(index, tmUser.getMember_code(), 20, 1, 1, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String jsonString) {
                hideLoadingDialog();
                Log.d(TAG, "onNext: " + jsonString);
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(jsonString, JsonObject.class);
                // A body that does not parse or has no code field is shown as a network error and
                // changes nothing.
                if (jsonObject == null || !jsonObject.has("code")) {
                    showToast("网络错误");
                    return;
                }
                int code = jsonObject.get("code").getAsInt();
                if (200 == code) {
                    JsonObject dataObj = jsonObject.get("data").getAsJsonObject();
                    // Only data containing both totla_page and list updates the list; page 1
                    // clears old entries first, and index advances before items are read.
                    if (dataObj != null && dataObj.has("totla_page") && dataObj.has("list")) {
                        if (index == 1) {
                            mDatas.clear();
                        }
                        index++;

                        JsonArray jsonArray = dataObj.get("list").getAsJsonArray();
                        JsonArray timeArray = dataObj.has("time_list") ? dataObj.get("time_list").getAsJsonArray() : null;
                        // Items are added only when time_list is also present; each parsed entry
                        // is marked as a non-title row before being appended.
                        if (jsonArray != null && null != timeArray) {
                            Log.d(TAG, "onNext: cfscds");
                            for (JsonElement element : jsonArray) {
                                Log.d(TAG, "onNext: 12232");
                                UcHistoryListData data = gson.fromJson(element, UcHistoryListData.class);
                                data.setIs_title(false);
                                mDatas.add(data);
                            }
                        }

                        historyAdapter.setData(mDatas);
                    }
                    // The edit button is disabled while the list is empty, so edit mode cannot
                    // start with nothing to select.
                    editTextView.setEnabled(mDatas.size() != 0);

                } else if (501 == code) {
                    showToast("用户信息过期，请重新登录");
                    TMSharedPUtil.clearTMUser(PcUserHistoryActivity.this);
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    startActivity(new Intent(PcUserHistoryActivity.this, UserCenterActivity.class));

                } else {
                    // Any other code shows the server's msg text.
                    showToast(jsonObject.get("msg").getAsString());
                }

            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
                showToast("网络错误");
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
                showToast("请求取消");
            }
        });
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        // editTextView is assigned in onCreate, so the check skips the recolor when this runs
        // before that assignment.
        if (editTextView != null) {
            editTextView.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));

        }
        LinearLayout baseHeaderRl = findViewById(R.id.base_header_rl);
    }
}
