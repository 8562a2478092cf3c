package com.pelnelix.ventures.usercenter.view.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.NoticeNumberChangeEvent;
import com.pelnelix.ventures.usercenter.event.ReadedEvent;
import com.pelnelix.ventures.usercenter.server.bean.UcMessageListData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.MessageUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的消息，和系统消息列表
 */

public class SelfAndSystemMessageActivity extends UCBaseActivity implements View.OnClickListener {
    private static final String TAG = "PcUserHistoryActivity";
    private TextView tagSystemMessageTv, tagSelfMessageTv;

    private View systemMessageLineView, selfMessageLineView;
    private ViewPager mContentViewPager;
    private TextView tvSystemMessageNum,tvSelfMessageNum;

    private List<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(mContext);
        setContentView(R.layout.activity_self_and_system_message);
        ImageView backIv = findViewById(R.id.common_back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tagSystemMessageTv = findViewById(R.id.tv_tag_system_message);
        tagSelfMessageTv = findViewById(R.id.tv_tag_self_message);
        tvSystemMessageNum = findViewById(R.id.tvSystemMessageNum);
        tvSelfMessageNum = findViewById(R.id.tvSelfMessageNum);
        // 初始化ViewPager
        mContentViewPager = findViewById(R.id.message_view_pager);
        fragments = new ArrayList<>();
        FragmentStatePagerAdapter mContentStatePagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (fragments.size() > 0) {
                    return fragments.get(position);
                }
                return null;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "";
            }
        };
        mContentViewPager.setAdapter(mContentStatePagerAdapter);

        SelfMessageFragment selfMessageFragment = new SelfMessageFragment();

        fragments.add(selfMessageFragment);

        SystemMessageFragment systemMessageFragment = new SystemMessageFragment();

        fragments.add(systemMessageFragment);

        mContentStatePagerAdapter.notifyDataSetChanged();
        systemMessageLineView = findViewById(R.id.systemMessageLineView);
        selfMessageLineView = findViewById(R.id.selfMessageLineView);
        mContentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position ==0){
                    selfMessageLineView.setVisibility(View.VISIBLE);
                systemMessageLineView.setVisibility(View.GONE);}
                else{
                    selfMessageLineView.setVisibility(View.GONE);
                    systemMessageLineView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        RelativeLayout systemMessageRL = findViewById(R.id.systemMessageRL);
        RelativeLayout selfMessageRL = findViewById(R.id.selfMessageRL);
        systemMessageRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selfMessageLineView.setVisibility(View.GONE);
                systemMessageLineView.setVisibility(View.VISIBLE);
                mContentViewPager.setCurrentItem(1);
            }
        });
        selfMessageRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selfMessageLineView.setVisibility(View.VISIBLE);
                systemMessageLineView.setVisibility(View.GONE);
                mContentViewPager.setCurrentItem(0);
            }
        });
        getMessageCount();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(mContext);
    }

    /**
     * 设置消息提醒
     */
    private void setRemindMessage(){
        TMUser tmUser = TMSharedPUtil.getTMUser(mContext);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type",2);
        jsonObject.addProperty("replier","回复者" + Math.random()*100);
        jsonObject.addProperty("body","回复者回复给我的内容" + Math.random()*10000);
        jsonObject.addProperty("title","发布的资讯标题");
        jsonObject.addProperty("create_time",System.currentTimeMillis()/1000);
        jsonObject.addProperty("member_id",tmUser.getMember_id());
        jsonObject.addProperty("my_comments","我的评论内容");
        jsonObject.addProperty("android_info","android_info");
        TMLoginedUserAjaxModelImpl.getInstance(mContext).setRemindMessage(jsonObject.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "setRemindMessage: " + response);
                JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                if(jsonObject!=null && jsonObject.has("code") && 200 == jsonObject.get("code").getAsInt()){
                    JsonObject data = jsonObject.get("data").getAsJsonObject();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {

            }

            @Override
            public void onCancel(Object tag, Throwable cause) {

            }
        });
    }

    private void getMessageCount(){
        TMUser tmUser = TMSharedPUtil.getTMUser(mContext);

        TMLoginedUserAjaxModelImpl.getInstance(mContext).getMessageCount(tmUser.getMember_id(),new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "getMessageCount: " + response);
                JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                if(jsonObject!=null && jsonObject.has("code") && 200 == jsonObject.get("code").getAsInt()){
                    JsonObject data = jsonObject.get("data").getAsJsonObject();
                    if(data.has("notice_num")){ //公告消息
                        if(data.get("notice_num").getAsInt()>0){
                        showNumber(tvSystemMessageNum,data.get("notice_num").getAsInt());
                        }
                    }
                    if(data.has("remind")){//提醒消息
                        if(data.get("remind").getAsInt()>0){
                            showNumber(tvSelfMessageNum,data.get("remind").getAsInt());}
                    }
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {

            }

            @Override
            public void onCancel(Object tag, Throwable cause) {

            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        if (tagSelfMessageTv != null) {
            tagSelfMessageTv.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(mContext)));
        }

        if (tagSystemMessageTv != null) {
            tagSystemMessageTv.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(mContext)));
        }
        if(systemMessageLineView!=null){
            systemMessageLineView.setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(mContext)));
        }
        if(selfMessageLineView!=null){
            selfMessageLineView.setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(mContext)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setReadedEvent(ReadedEvent event) {
        if (event.getEventType() == 0) {
            showNumber(tvSelfMessageNum,(Integer.parseInt(tvSelfMessageNum.getText().toString())-1));
        }else if(event.getEventType() == 1){
            showNumber(tvSystemMessageNum,(Integer.parseInt(tvSystemMessageNum.getText().toString())-1));
        }

        EventBus.getDefault().post(new NoticeNumberChangeEvent());
    }

    private void showNumber(TextView tv,int num){
        if(num <=0){
            tv.setVisibility(View.GONE);
        }else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(MessageUtil.getInstance().getShowNum(num));
        }
    }

    private class AdapterForList extends BaseAdapter {
        private Context context = null;
        private List<UcMessageListData> results;
        private ImageView imgIconVideo;

        public AdapterForList(Context context, List<UcMessageListData> results) {
            this.context = context;
            this.results = results;
        }

        public Object getItem(int position) {

            return results.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(this.context);
            View view = inflater.inflate(R.layout.content_pc_weidu_new, parent, false);

            TextView title = view.findViewById(R.id.title);
            ImageView logo = view.findViewById(R.id.iv_logo_message);
            logo.setImageResource(TMConstant.logo);
            TextView mins = view.findViewById(R.id.push_time);
            TextView content = view.findViewById(R.id.content);
            TextView url = view.findViewById(R.id.url);

            title.setText(results.get(position).getTitle());
            mins.setText(results.get(position).getPush_time());
            content.setText(results.get(position).getContent());
            url.setText( "查看详情>>");
            //判断是不是有跳转链接
            if (TextUtils.isEmpty(results.get(position).getUrl())){
                url.setVisibility(View.GONE);
            }else {
                url.setVisibility(View.VISIBLE);
            }
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        public void add(UcMessageListData item){
            if (results == null){
                results = new ArrayList<>();
            }
            results.add(item);

            this.notifyDataSetChanged();
        }

        public void clear(){
            if (results != null){
                results.clear();
            }
            this.notifyDataSetChanged();
        }

        public int getCount() {
            return results.size();
        }
    }

}
