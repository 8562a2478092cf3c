package com.pelnelix.ventures.usercenter.view.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.server.TMLoginedUserAjaxModel;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.widget.toast.TMToast;

/**
 * 小红点或数字角标
 */
public class MessageBadgeSettingsActivity extends UCBaseActivity {
    private TMLoginedUserAjaxModel apiModel;
    private TextView tvCommentStyle,tvNoticeStyle,tvFollowStyle,tvLikeStyle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_bage_settings);
        apiModel = TMLoginedUserAjaxModelImpl.getInstance(this);
        initView();
        getMessageStyle();
    }

    private void initView() {
        RelativeLayout backRl = findViewById(R.id.back_rl);
        TextView titleTv = findViewById(R.id.title_tv);

        LinearLayout llCommentStyle = findViewById(R.id.llCommentStyle);
        LinearLayout llNoticeStyle = findViewById(R.id.llNoticeStyle);
        LinearLayout llFollowStyle = findViewById(R.id.llFollowStyle);
        LinearLayout llLikeStyle = findViewById(R.id.llLikeStyle);

        tvCommentStyle = findViewById(R.id.tvCommentStyle);
        tvNoticeStyle = findViewById(R.id.tvNoticeStyle);
        tvFollowStyle = findViewById(R.id.tvFollowStyle);
        tvLikeStyle = findViewById(R.id.tvLikeStyle);

        titleTv.setText("消息设置");
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCommentStyle.setTag(R.id.tag_first,0);
        tvCommentStyle.setTag(R.id.tag_second,3);
        tvCommentStyle.setTag(R.id.tag_three,1);

        tvNoticeStyle.setTag(R.id.tag_first,0);
        tvNoticeStyle.setTag(R.id.tag_second,99);
        tvNoticeStyle.setTag(R.id.tag_three,1);

        tvFollowStyle.setTag(R.id.tag_first,0);
        tvFollowStyle.setTag(R.id.tag_second,4);
        tvFollowStyle.setTag(R.id.tag_three,1);

        tvLikeStyle.setTag(R.id.tag_first,0);
        tvLikeStyle.setTag(R.id.tag_second,5);
        tvLikeStyle.setTag(R.id.tag_three,1);
        //评论
        llCommentStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetMessageStyleDialog(
                        (Integer) tvCommentStyle.getTag(R.id.tag_first),
                        (Integer) tvCommentStyle.getTag(R.id.tag_second),
                        (Integer) tvCommentStyle.getTag(R.id.tag_three));
            }
        });
        //公告与站内信
        llNoticeStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetMessageStyleDialog(
                        (Integer) tvNoticeStyle.getTag(R.id.tag_first),
                        (Integer) tvNoticeStyle.getTag(R.id.tag_second),
                        (Integer) tvNoticeStyle.getTag(R.id.tag_three));
            }
        });
        //关注我的
        llFollowStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetMessageStyleDialog(
                        (Integer) tvFollowStyle.getTag(R.id.tag_first),
                        (Integer) tvFollowStyle.getTag(R.id.tag_second),
                        (Integer) tvFollowStyle.getTag(R.id.tag_three));
            }
        });
        //喜欢我的
        llLikeStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetMessageStyleDialog(
                        (Integer) tvLikeStyle.getTag(R.id.tag_first),
                        (Integer) tvLikeStyle.getTag(R.id.tag_second),
                        (Integer) tvLikeStyle.getTag(R.id.tag_three));
            }
        });
    }

    /**
     * 角标样式对话框
     * @param id    对应的id
     * @param key   类型
     * @param value 样式值 1显示红点 2显示数字
     */
    private void showSetMessageStyleDialog(int id, int key, int value) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_set_message_style, null);
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
        LinearLayout llNumStyle = dialogView.findViewById(R.id.llNumStyle);
        LinearLayout llRedDotStyle = dialogView.findViewById(R.id.llRedDotStyle);
        ImageView ivNumStyle = dialogView.findViewById(R.id.ivNumStyle);
        ImageView ivRedDotStyle = dialogView.findViewById(R.id.ivRedDotStyle);
        ivNumStyle.setVisibility(View.GONE);
        ivRedDotStyle.setVisibility(View.GONE);
        tvCancel.setOnClickListener(v -> bottomSheetDialog.dismiss());
        if(value == 1){
            ivRedDotStyle.setVisibility(View.VISIBLE);
        }else{
            ivNumStyle.setVisibility(View.VISIBLE);
        }
        llRedDotStyle.setOnClickListener(v->{
            bottomSheetDialog.dismiss();
            setMessageStyle(id,key, 1);
        });
        llNumStyle.setOnClickListener(v->{
            bottomSheetDialog.dismiss();
            setMessageStyle(id,key, 2);
        });
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.show();
    }

    /**
     * 获取消息角标样式
     */
    private void getMessageStyle(){
        showLoadingDialog();
        apiModel.getMessageStyle(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                hideLoadingDialog();
                TMLog.d(TAG, response);
                JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    int id;
                    JsonArray jsonArray = jsonObject.getAsJsonArray("data");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject styleObject = jsonArray.get(i).getAsJsonObject();
                        if(styleObject.has("id")){
                            id = styleObject.get("id").getAsInt();
                        }else{
                            id = 0;
                        }
                        int key = styleObject.get("key").getAsInt();
                        int value = styleObject.get("value").getAsInt();
                        if (key == 99) {
                            tvNoticeStyle.setTag(R.id.tag_first,id);
                            tvNoticeStyle.setTag(R.id.tag_second,key);
                            tvNoticeStyle.setTag(R.id.tag_three,value);
                            tvNoticeStyle.setText(value == 1 ? "红点角标": "数字角标");
                        }else if (key == 3) {
                            tvCommentStyle.setTag(R.id.tag_first,id);
                            tvCommentStyle.setTag(R.id.tag_second,key);
                            tvCommentStyle.setTag(R.id.tag_three,value);
                            tvCommentStyle.setText(value == 1 ? "红点角标": "数字角标");
                        }else if (key == 4) {
                            tvFollowStyle.setTag(R.id.tag_first,id);
                            tvFollowStyle.setTag(R.id.tag_second,key);
                            tvFollowStyle.setTag(R.id.tag_three,value);
                            tvFollowStyle.setText(value == 1 ? "红点角标": "数字角标");
                        }else if (key == 5) {
                            tvLikeStyle.setTag(R.id.tag_first,id);
                            tvLikeStyle.setTag(R.id.tag_second,key);
                            tvLikeStyle.setTag(R.id.tag_three,value);
                            tvLikeStyle.setText(value == 1 ? "红点角标": "数字角标");
                        }
                    }
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
            }

            @Override
            public void onCancel(Object tag, Throwable cause) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * 设置消息角标样式
     */
    private void setMessageStyle(int id,int key,int value) {
        showLoadingDialog();
        JsonObject params = new JsonObject();
        if(id != 0){
            params.addProperty("id", id);
        }
        params.addProperty("key", key);
        params.addProperty("value", value);
        apiModel.setMessageStyle(params.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                hideLoadingDialog();
                TMLog.d(TAG, response);
                JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    TMToast.show(jsonObject.get("msg").getAsString());
                    if(code == 200){
                        getMessageStyle();
                    }
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
                TMToast.show(getString(R.string.common_modify_fail));
            }

            @Override
            public void onCancel(Object tag, Throwable cause) {
                hideLoadingDialog();
            }
        });
    }

}
