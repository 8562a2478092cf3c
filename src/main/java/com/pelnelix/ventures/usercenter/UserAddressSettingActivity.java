/*
 * Lists the signed-in member's shipping addresses and lets the user add, edit or delete them.
 * requestData fetches the list and pushes it into AddressAdapter. Add and edit open
 * UserAddressEditActivity, and an edit passes the chosen address as JSON. The activity stays
 * registered on EventBus from onCreate to onDestroy, so an AddressSettingEvent posted after a save
 * reloads the list; a successful delete calls the same handler directly. Reply codes from 501 to
 * 549 clear the stored user and post ModifyMemberSuccessEvent.
 */
package com.pelnelix.ventures.usercenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.base.NewBaseActivity;
import com.pelnelix.ventures.usercenter.event.AddressSettingEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.view.adapter.AddressAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserAddressSettingActivity extends NewBaseActivity {

    /**
     * Holds the rows, which refreshData replaces as a whole after each successful fetch.
     */
    private AddressAdapter adapter;
    /**
     * Shown only when the fetched list is empty.
     */
    private View emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_setting);
        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        // Runs after initView because the reply handler uses adapter and emptyView.
        requestData();
    }

    private void initView() {
        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText("管理收货地址");
        emptyView = findViewById(R.id.empty_iv);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new AddressAdapter();
        adapter.setListener(new AddressAdapter.OnItemSelectListener() {
            @Override
            public void itemEdit(UserAddressList.UserAddressBean addressBean) {
                // The address goes over as JSON under "addressInfo", the key that
                // UserAddressEditActivity.initIntent reads; its id is what makes that screen edit
                // rather than add.
                String addressInfo = new Gson().toJson(addressBean);
                Intent editIntent = new Intent(UserAddressSettingActivity.this, UserAddressEditActivity.class);
                editIntent.putExtra("addressInfo", addressInfo);
                startActivity(editIntent);

            }

            @Override
            public void itemDelete(UserAddressList.UserAddressBean addressBean) {
                // Deletion happens only on the positive button; the negative one just dismisses
                // the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(UserAddressSettingActivity.this);
                builder.setMessage("确认删除地址")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAddress(addressBean);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void requestData() {
        // Reads the stored user for its member_id. Unlike add, edit and delete, no loading dialog
        // is shown for this request.
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        TMEncryptBean tmEncryptBean = new TMEncryptBean();
        TMLoginedUserAjaxModelImpl.getInstance(this, tmEncryptBean.getEncryptHeader()).getAddressList(tmUser.getMember_id(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                if (jsonObject == null || !jsonObject.has("code")) {
                    showToast("网络错误");
                    return;
                }
                int code = jsonObject.get("code").getAsInt();
                if (200 == code) {
                    // Only a 200 reply parses the data object as UserAddressList; every other code
                    // leaves the list on screen unchanged.
                    UserAddressList bean = gson.fromJson(
                            jsonObject.get("data").getAsJsonObject(), UserAddressList.class);
                    refreshData(bean);
                }
                if (code >= 501 && code < 550) {
                    TMSharedPUtil.clearTMUser(UserAddressSettingActivity.this);
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                }
            }

            // Cancellation and errors are ignored, so the previous list stays visible.
            @Override
            public void onCancel(Object tag, Throwable e) {

            }

            @Override
            public void onError(Object tag, Throwable e) {

            }
        });
    }

    private void refreshData(UserAddressList bean) {
        adapter.refreshData(bean.getList());
        // A list of size 0 shows emptyView over the empty adapter; any other size hides it.
        if (bean.getList().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void deleteAddress(UserAddressList.UserAddressBean addressBean) {
        showLoadingDialog();
        TMEncryptBean tmEncryptBean = new TMEncryptBean();
        // Only the address id is sent.
        TMLoginedUserAjaxModelImpl.getInstance(this, tmEncryptBean.getEncryptHeader()).deleteAddress(addressBean.getId(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                hideLoadingDialog();
                JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                if (jsonObject == null || !jsonObject.has("code")) {
                    showToast("网络错误");
                    return;
                }
                int code = jsonObject.get("code").getAsInt();
                if (200 == code) {
                    showToast("删除成功");
                    // Reuses the event handler with a null event, which it never reads, to fetch
                    // the list again rather than removing the row locally.
                    refreshAddressInfo(null);
                }
                if (code >= 501 && code < 550) {
                    TMSharedPUtil.clearTMUser(UserAddressSettingActivity.this);
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * MAIN mode delivers this on the main thread. UserAddressEditActivity posts the event after a
     * successful add or edit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAddressInfo(AddressSettingEvent event) {
        requestData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_rl) {
            finish();
        } else if (id == R.id.add_address_tv) {
            // No extra is put, so the edit screen opens in new-address mode.
            Intent intent = new Intent(this, UserAddressEditActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
