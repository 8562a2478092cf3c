/*
 * Shows the logged-in member a paged list of messages built from two server lists, notices and
 * reminders, merged into one shared list that backs a ListView. onCreate reads the stored user,
 * starts the first fetch, and wires pull-to-refresh and load-more. Each gesture ends its spinner
 * after 100 ms and then fetches again; refresh first resets the paging state. getMessageList's
 * callbacks append rows to mDatas and notify the adapter, and a 501 code clears the stored login
 * and opens the user center screen. Tapping a row with a URL opens it in a web activity, or, when
 * its query string carries isNewJS=1 or isnewjs=1, in a web container reached through an intent
 * action.
 */
package com.pelnelix.ventures.usercenter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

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
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.pelnelix.ventures.usercenter.UserCenterAdvActivity;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.TMLoginedUserAjaxModel;
import com.pelnelix.ventures.usercenter.server.bean.UcMessageListData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PcWeiduNewActivity extends UCBaseActivity implements View.OnClickListener {

    private static final String TAG = "PcUserHistoryActivity";
    /**
     * The adapter keeps this same list object, so appending here and calling notifyDataSetChanged
     * is all it takes to show new rows; assigning a new list to this field would leave the adapter
     * on the old one.
     */
    private final List<UcMessageListData> mDatas = new ArrayList<>();

    /**
     * Next page to request, starting at 1. Both lists are asked for the same page, and each
     * callback sets it to the page after the one it received.
     */
    private int index = 1;
    /**
     * Whether the notices (isMore) and the reminders (isMoreRemind) have pages left. Once false,
     * getMessageList no longer asks for that list. Only onRefresh or a response with pages left
     * sets it back to true.
     */
    private Boolean isMore = true;
    private Boolean isMoreRemind = true;

    /**
     * Read once in onCreate; every request in getMessageList sends its member id.
     */
    private TMUser tmUser;
    private AdapterForList listAdapter;
    private SmartRefreshLayout springView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_weidu_new);
        TextView title = findViewById(R.id.title_tv);
        title.setText("消息");
        tmUser = TMSharedPUtil.getTMUser(this);
        getMessageList();
        ListView list = findViewById(R.id.collection_list);
        listAdapter = new AdapterForList(this, mDatas);
        list.setAdapter(listAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight into mDatas because the adapter is backed by that list. A
                // null or empty URL makes the row do nothing. A URL not starting with "http" gets
                // BASE_URL in front, so "/a/b?isNewJS=1" becomes BASE_URL + "/a/b?isNewJS=1".
                String url = mDatas.get(position).getUrl();
                if(TextUtils.isEmpty(url)){
                    return;
                }
                if(!url.startsWith("http")){
                    url = TMServerConfig.BASE_URL  + url;
                }
                // The intent is built first but only used when the URL is not marked for the new
                // web container.
                Intent intent = new Intent(PcWeiduNewActivity.this, UserCenterAdvActivity.class);
                intent.putExtra("launchAdvertisingLinksAndroid", url);
                intent.putExtra("launchAdvertisingTitleAndroid", "消息");
                if (isNewJS(url)) {
                    gotoNewJS(url);
                    return;
                }
                startActivity(intent);
            }
        });

        springView = findViewById(R.id.springview);
        springView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The spinner is closed as soon as the delay ends, not when the responses arrive;
                // getMessageList then requests nothing once both lists report no pages left.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.finishLoadMore();
                        springView.finishRefresh();
                        getMessageList();
                    }
                }, 100);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.finishLoadMore();
                        springView.finishRefresh();
                        // Clear the list and reset the paging state before fetching. With a flag
                        // still false, getMessageList would not request that list.
                        mDatas.clear();
                        listAdapter.notifyDataSetChanged();
                        isMore = true;
                        isMoreRemind = true;
                        index = 1;
                        getMessageList();
                    }
                }, 100);
            }
        });
        springView.setRefreshHeader(new ClassicsHeader(PcWeiduNewActivity.this));
        springView.setRefreshFooter(new ClassicsFooter(PcWeiduNewActivity.this));
    }


    /**
     * Starts an implicit intent whose action is the package name plus WEB_CONTAINER. The "url"
     * extra carries a fragment class name, not the page address; the address travels inside the
     * "param" JSON as urlStr. tmHideNavgation is added as 1 only when the URL contains the marker
     * substring.
     */
    private void gotoNewJS(String url){
        String action = getPackageName() + TMUCConstant.WEB_CONTAINER;
        Intent intent = new Intent(action);
        Bundle bundle = new Bundle();
        String pageName = "com.quavovik.tm_new_time.entrance.frag.TmNewJsFragment";
        bundle.putString("url", pageName);
        JsonObject params = new JsonObject();
        params.addProperty("urlStr", url);
        if(url.contains("tenma02xsdwmjs_woryx")){
            params.addProperty("tmHideNavgation", 1);
        }
        bundle.putString("param", GsonUtil.gson.toJson(params));
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Both spellings are checked because the lookup is case-sensitive; only the exact value "1"
     * counts, so "true" or "01" yields false.
     */
    private boolean isNewJS(String url){
        String isNewJSValue1 = getValueByName(url, "isNewJS");
        String isNewJSValue2 = getValueByName(url, "isnewjs");
        if ("1".equals(isNewJSValue1) || "1".equals(isNewJSValue2)) {
            return true;
        }
        return false;
    }

    /**
     * With no "?" indexOf gives -1 and substring(0) keeps the whole URL. The rest is split on "&"
     * and the first pair that contains the name anywhere is taken, with "name=" removed. For
     * "a?x=2&isNewJS=1" the pairs are "x=2" and "isNewJS=1", giving "1". No match gives "". A
     * longer key holding the name also matches, so "oldisNewJS=1" gives "old1".
     */
    public static String getValueByName(String url, String name) {
        String result = "";
        int index = url.indexOf("?");
        String temp = url.substring(index + 1);
        String[] keyvalue = temp.split("&");
        for (String str : keyvalue) {
            if (str.contains(name)) {
                result = str.replace(name + "=", "");
                break;
            }
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first; only the back area closes this screen.
        super.onClick(view);
        if (view.getId() == R.id.back_rl) {
            finish();
        }
    }

    /**
     * Requests one page of 20 notices and one page of 20 reminders for the stored member, each
     * while its list has pages left, and appends both to mDatas as the responses arrive.
     */
    private void getMessageList() {
        // With both flags false no request is made, so load-more at the end of both lists does
        // nothing.
        if (!isMore && !isMoreRemind) {
            return;
        }
        TMLoginedUserAjaxModel tmLoginedUserAjaxModel = TMLoginedUserAjaxModelImpl.getInstance(this);
        // The requested page is captured so each callback works from it even after the other
        // callback has moved index. Both set index to page + 1, so for page 1 index ends at 2
        // whichever response comes second.
        final int page = index;
        if (isMore) tmLoginedUserAjaxModel.getNoticeList(index, 20, tmUser.getMember_id(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "getNoticeList: " + response);
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code) {
                        JsonObject pagingData = jsonObject.get("data").getAsJsonObject();
                        if (pagingData != null && pagingData.has("total_page") && pagingData.has("list")) {

                            // A page at or beyond total_page marks the notices as finished; page 3
                            // of 3 sets isMore false, and a total_page of 0 does the same on page
                            // 1.
                            if (page >= pagingData.get("total_page").getAsInt()) {
                                isMore = false;
                            } else {
                                isMore = true;
                            }
                            index = page + 1;
                            JsonArray jsonArray = pagingData.get("list").getAsJsonArray();
                            if (jsonArray != null) {
                                for (JsonElement element : jsonArray) {
                                    UcMessageListData data = gson.fromJson(
                                            element,
                                            UcMessageListData.class);
                                    mDatas.add(data);
                                }
                                // Rows go in the order the responses arrive, so a notice page and
                                // a reminder page are appended one after the other and never
                                // sorted together.
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (501 == code) {
                        // An expired session clears the stored user, posts
                        // ModifyMemberSuccessEvent for any registered listeners, and opens
                        // UserCenterActivity; this screen itself is not finished.
                        showToast("用户信息过期，请重新登录");
                        // 清除本地登录标记
                        TMSharedPUtil.clearTMUser(PcWeiduNewActivity.this);
                        // 发布用户信息变更事件
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                        startActivity(new Intent(PcWeiduNewActivity.this, UserCenterActivity.class));
                    } else {
                        // For any other code the server's msg field is shown as the toast.
                        showToast(jsonObject.get("msg").getAsString());
                    }
                } else {
                    // A response that does not parse to an object with a code field is reported as
                    // a network error.
                    showToast("网络错误");
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                showToast("网络错误");
            }

            @Override
            public void onCancel(Object tag, Throwable cause) {
                showToast("请求取消");
            }
        });

        // Handles reminders exactly as notices are handled above, but drives isMoreRemind. index
        // still equals page here, because no callback can run between the two requests.
        if (isMoreRemind) tmLoginedUserAjaxModel.getRemindList(index, 20, tmUser.getMember_id(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "getRemindList: " + response);
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code) {
                        JsonObject pagingData = jsonObject.get("data").getAsJsonObject();
                        if (pagingData != null && pagingData.has("total_page") && pagingData.has("list")) {

                            if (page >= pagingData.get("total_page").getAsInt()) {
                                isMoreRemind = false;
                            } else {
                                isMoreRemind = true;
                            }
                            index = page + 1;
                            JsonArray jsonArray = pagingData.get("list").getAsJsonArray();
                            if (jsonArray != null) {
                                for (JsonElement element : jsonArray) {
                                    UcMessageListData data = gson.fromJson(
                                            element,
                                            UcMessageListData.class);
                                    mDatas.add(data);
                                }
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (501 == code) {
                        showToast("用户信息过期，请重新登录");
                        // 清除本地登录标记
                        TMSharedPUtil.clearTMUser(PcWeiduNewActivity.this);
                        // 发布用户信息变更事件
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                        startActivity(new Intent(PcWeiduNewActivity.this, UserCenterActivity.class));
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
                showToast("请求取消");
            }
        });
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        RelativeLayout headerLayout = findViewById(R.id.base_header_rl);
    }

    /**
     * Renders the messages; results is the same list as mDatas, so add and clear change what the
     * activity sees as well.
     */
    private class AdapterForList extends BaseAdapter {

        private Context context = null;
        private List<UcMessageListData> results = null;
        private ImageView img_icon_video;

        public AdapterForList(Context context, List<UcMessageListData> results) {
            super();
            this.context = context;
            this.results = results;
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two types are declared while getItemViewType always returns 1, which stays within
            // the required range of 0 up to the count minus one.
            return 2;
        }

        public int getItemViewType(int position) {
            return 1;
        }

        @SuppressLint("SetTextI18n")
        public View getView(int position, View view, ViewGroup parent) {
            // Each call inflates a fresh row and fills it from the item at that position; the view
            // passed in is not reused.
            View item = LayoutInflater.from(context).inflate(R.layout.content_pc_weidu_new, parent, false);
            TextView text = item.findViewById(R.id.title);
            ImageView iv_logo_message = item.findViewById(R.id.iv_logo_message);
            // Every row shows the same logo resource, whatever kind of message it holds.
            iv_logo_message.setImageResource(TMConstant.logo);
            TextView push_time = item.findViewById(R.id.push_time);
            TextView content = item.findViewById(R.id.content);
            TextView url_tv = item.findViewById(R.id.url);


            text.setText(results.get(position).getTitle());
            push_time.setText(results.get(position).getPush_time());
            content.setText(results.get(position).getContent());
            url_tv.setText("查看详情>>");

            // The "view details" label is hidden for rows without a URL, matching the click
            // handler, which ignores those rows.
            if (TextUtils.isEmpty(results.get(position).getUrl())) {
                url_tv.setVisibility(View.GONE);
            } else {
                url_tv.setVisibility(View.VISIBLE);
            }

            return item;
        }

        /**
         * A new list is made only when results is null; from then on the adapter no longer shares
         * the activity's list.
         */
        public void add(UcMessageListData item) {
            if (results == null) {
                results = new ArrayList<>();
            }
            results.add(item);
            notifyDataSetChanged();
        }

        /**
         * Clearing also empties mDatas, since both names refer to one list.
         */
        public void clear() {
            if (results != null) {
                results.clear();
            }
            notifyDataSetChanged();
        }
    }
}
