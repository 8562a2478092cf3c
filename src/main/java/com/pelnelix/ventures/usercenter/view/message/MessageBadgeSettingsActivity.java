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
     * @param first  对应的id
     * @param second 类型
     * @param three  样式值 1显示红点 2显示数字
     */
    private void showSetMessageStyleDialog(int first, int second, int three) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_set_message_style, null);
        TextView tvCancel = inflate.findViewById(R.id.tvCancel);
        LinearLayout llNumStyle = inflate.findViewById(R.id.llNumStyle);
        LinearLayout llRedDotStyle = inflate.findViewById(R.id.llRedDotStyle);
        ImageView ivNumStyle = inflate.findViewById(R.id.ivNumStyle);
        ImageView ivRedDotStyle = inflate.findViewById(R.id.ivRedDotStyle);
        ivNumStyle.setVisibility(View.GONE);
        ivRedDotStyle.setVisibility(View.GONE);
        tvCancel.setOnClickListener(v -> bottomSheetDialog.dismiss());
        if(three == 1){
            ivRedDotStyle.setVisibility(View.VISIBLE);
        }else{
            ivNumStyle.setVisibility(View.VISIBLE);
        }
        llRedDotStyle.setOnClickListener(v->{
            bottomSheetDialog.dismiss();
            setMessageStyle(first,second, 1);
        });
        llNumStyle.setOnClickListener(v->{
            bottomSheetDialog.dismiss();
            setMessageStyle(first,second, 2);
        });
        bottomSheetDialog.setContentView(inflate);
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
                        JsonObject jsonObject1 = jsonArray.get(i).getAsJsonObject();
                        if(jsonObject1.has("id")){
                            id = jsonObject1.get("id").getAsInt();
                        }else{
                            id = 0;
                        }
                        int key = jsonObject1.get("key").getAsInt();
                        int value = jsonObject1.get("value").getAsInt();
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
        JsonObject jsonObject1 = new JsonObject();
        if(id != 0){
            jsonObject1.addProperty("id", id);
        }
        jsonObject1.addProperty("key", key);
        jsonObject1.addProperty("value", value);
        apiModel.setMessageStyle(jsonObject1.toString(), new RxStringCallback() {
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
