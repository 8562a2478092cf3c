/*
 * Binds the user-center function sections, one row per NewFunctionBean. Each row is either a
 * carousel filled from the server ad list or a nested list drawn by NewFunctionChildAdapter. For
 * list rows, the section type together with styleType picks a numeric child style, and that style
 * also decides the layout manager and the spacing. Banner rows are configured asynchronously in
 * requestAdvList. Their clicks go through bannerClick, which checks login and then routes by the
 * ad's form to a web page or to a container screen.
 */
package com.pelnelix.ventures.usercenter.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterAdvActivity;
import com.pelnelix.ventures.usercenter.UserCenterStyleBaseFragment;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.server.bean.BannerBean;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.DisplayUtil;
import com.pelnelix.ventures.usercenter.utils.GlideRoundTransform;
import com.pelnelix.ventures.usercenter.utils.JumpUtil;
import com.pelnelix.ventures.usercenter.utils.SpaceItemDecoration;
import com.pelnelix.ventures.usercenter.utils.UCUtil;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;
import com.pelnelix.ventures.usercenter.widget.MaxRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewFunctionAdapter extends RecyclerView.Adapter<NewFunctionAdapter.FunctionViewHolder> {

    /**
     * The caller owns this list. Rows are read from it by position and it is not copied here.
     */
    private final List<NewFunctionBean> data;
    private final Context context;
    private final UserCenterStyleBaseFragment userCenterStyleBaseFragment;
    /**
     * Only STYLE_TYPE_1 lets grid and menu sections get a child style. STYLE_TYPE_2 and
     * STYLE_TYPE_3 are not read anywhere else in this class.
     */
    private final int styleType;

    public static final int STYLE_TYPE_1 = 1;
    public static final int STYLE_TYPE_2 = 2;
    public static final int STYLE_TYPE_3 = 3;

    public NewFunctionAdapter(Context context, UserCenterStyleBaseFragment userCenterStyleBaseFragment, List<NewFunctionBean> data, int styleType) {
        this.context = context;
        this.data = data;
        this.styleType = styleType;
        this.userCenterStyleBaseFragment = userCenterStyleBaseFragment;
    }

    @NonNull
    @Override
    public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v   = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_center_function_menu, parent, false);
        return new FunctionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FunctionViewHolder holder, int position) {
        View view               = holder.itemView;
        MaxRecyclerView recyclerView = view.findViewById(R.id.rv_function);
        Banner           funcBanner  = view.findViewById(R.id.function_banner);
        TextView         functionTitleTv = view.findViewById(R.id.function_title_tv);

        // Holders are reused, so all three parts are hidden before the current row decides which
        // ones to show.
        recyclerView.setVisibility(View.GONE);
        funcBanner.setVisibility(View.GONE);
        functionTitleTv.setVisibility(View.GONE);

        NewFunctionBean bean = data.get(position);
        if (!TextUtils.isEmpty(bean.getTitle())) {
            functionTitleTv.setText(bean.getTitle());
            functionTitleTv.setVisibility(View.VISIBLE);
        }

        if (bean.getType().equals("banner")) {
            funcBanner.setVisibility(View.VISIBLE);

            // Each bind of a banner row sends a new ad list request, and the row's nested list
            // stays hidden.
            requestAdvList(context, funcBanner);
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);

        // child adapter styles: 11 menu, 21 grid, 31 long banner, 41 short banner
        int type = 0;
        // For example, a grid section under styleType 2 keeps type 0, while long_banner and
        // short_banner get 31 and 41 under any style.
        if (bean.getType().equals("grid") && styleType == STYLE_TYPE_1) {
            type = 21;
        } else if (bean.getType().equals("menu")&& styleType == STYLE_TYPE_1) {
            type = 11;
        } else if (bean.getType().equals("long_banner")) {
            type = 31;
        } else if (bean.getType().equals("short_banner")) {
            type = 41;
        }

        List<NewFunctionBean.DataBean> menuData = bean.getData() == null ? new ArrayList<>() : bean.getData();
        // Hidden entries are removed in place from the list getData returned, so the child adapter
        // only sees entries whose isShow is true. A null list becomes an empty one.
        Iterator<NewFunctionBean.DataBean> iterator = menuData.listIterator();
        while (iterator.hasNext()) {
            NewFunctionBean.DataBean dataBean = iterator.next();
            if (!dataBean.isShow()) {
                iterator.remove();
            }
        }

        NewFunctionChildAdapter adapter = new NewFunctionChildAdapter(context, userCenterStyleBaseFragment, menuData, type);

        // Types 0, 11 and 31 use this linear layout. Types 41 and 21 replace it below.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // A recycled list keeps the decorations of its last row, so they are removed first.
        // Otherwise spacing would stack on each bind or carry over to another kind of row.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        if (type == 41) {
            // Short banners get 10dp of spacing converted to pixels and are laid out in two
            // columns.
            recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(context, 10), 1));

            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        } else if (type == 31) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(context, 10), 0));
        } else if (type == 21) {
            // Grid sections use four columns and get no spacing decoration.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        }

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds only the row view. Its parts are looked up with findViewById on every bind.
     */
    static class FunctionViewHolder extends RecyclerView.ViewHolder {

        public FunctionViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void requestAdvList(Context context, Banner bannerView) {
        // The callback runs once the ad list request answers. Errors and cancels do nothing, so
        // the banner stays as it was.
        TMUserAjaxModelImpl.getInstance(context).getAdvList(new RxStringCallback() {

            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "onNext: " + response);
                JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                // A null parse result, or a body with no data key, leaves the banner unchanged.
                if (jsonObject == null)
                    return;
                if (jsonObject.has("data")) {
                    JsonArray data = jsonObject.get("data").getAsJsonArray();
                    List<BannerBean> tempAdvList = new ArrayList<>();
                    final List<String> bannerUrl = new ArrayList<>();

                    // Builds two parallel lists. Index i of bannerUrl is the image shown at banner
                    // position i, and index i of tempAdvList is the ad opened when that image is
                    // clicked.
                    for (int i = 0; i < data.size(); i++) {
                        final JsonObject advJo = data.get(i).getAsJsonObject();
                        BannerBean advBean = GsonUtil.gson.fromJson(advJo, BannerBean.class);
                        tempAdvList.add(advBean);
                        bannerUrl.add(advBean.getImage());
                    }

                    // Each banner view records the URLs it shows. A later response with an equal
                    // list (same URLs, same order) for that view returns without reconfiguring it.
                    if (bannerUrl.equals(bannerView.getTag(R.id.function_banner))) {
                        return;
                    }
                    bannerView.setTag(R.id.function_banner, bannerUrl);

                    bannerView.setImageLoader(new ImageLoaderInterface() {

                        @Override
                        public void displayImage(Context context, Object path, View imageView) {
                            // Images that fail to load show R.drawable.banner. Loaded images are
                            // shaped by GlideRoundTransform(context, 10) and stretched to fill the
                            // view.
                            RequestOptions options = new RequestOptions()
                                    .error(R.drawable.banner)            //加载失败的占位图
                                    .transform(new GlideRoundTransform(context, 10));
                            ImageView image = (ImageView) imageView;
                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                            // A path may be a resource id (Integer) or a URL. Here bannerUrl holds
                            // only the strings from getImage.
                            if (path instanceof Integer)
                                Glide.with(context).load((Integer) path).apply(options).into(image);
                            else
                                Glide.with(context).load((String) path).apply(options).into(image);
                        }

                        @Override
                        public View createImageView(Context context) {
                            return null;
                        }
                    });
                    bannerView.setImages(bannerUrl);
                    // A click at position p opens tempAdvList entry p through bannerClick.
                    bannerView.setOnBannerListener(position -> bannerClick(context, tempAdvList.get(position)));
                    bannerView.start();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {

            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }

    /**
     * 点击广告banner
     */
    private void bannerClick(Context context, BannerBean advBean) {
        try {
            // An ad with is_login_skip equal to 1 sends a logged-out user to login and does not
            // open the ad.
            if (advBean.getIs_login_skip() == 1 && !UCUtil.isLogin(context)) {
                UCUtil.goToLogin(context);
                return;
            }

            final String launchAdvertisingLinksAndroid = advBean.getUrl();
            // Form 0 opens a web link. A URL that does not start with http does nothing.
            if (advBean.getForm() == 0 && !TextUtils.isEmpty(launchAdvertisingLinksAndroid)) {
                if (launchAdvertisingLinksAndroid.startsWith("http")) {
                    // Links that UrlUtil.isNewJS accepts go to JumpUtil.gotoNewJS. Other links
                    // open UserCenterAdvActivity with a single-space title.
                    if (UrlUtil.isNewJS(launchAdvertisingLinksAndroid)) {
                        JumpUtil.gotoNewJS(context, launchAdvertisingLinksAndroid);
                    } else {
                        Intent intent = new Intent(context, UserCenterAdvActivity.class);
                        intent.putExtra("launchAdvertisingLinksAndroid", launchAdvertisingLinksAndroid);
                        intent.putExtra("launchAdvertisingTitleAndroid", " ");
                        context.startActivity(intent);
                    }
                }
            } else if (advBean.getForm() == 1) {
                // Form 1 fires an implicit intent whose action is this package name followed by
                // WEB_CONTAINER. Its bundle carries the form as type, android_info as url, and the
                // filtered params.
                final String action = context.getPackageName() + TMUCConstant.WEB_CONTAINER;
                Intent intent = new Intent(action);
                Bundle bundle = new Bundle();
                bundle.putInt("type", advBean.getForm());
                bundle.putString("model_name", "");
                bundle.putString("url", advBean.getAndroid_info());

                // param is parsed as a list of key/value pairs. A pair with an empty key or value
                // is skipped, and a repeated key keeps its last value: pairs (a,1), (a,2), ('',3)
                // produce {"a":"2"}.
                List<NewFunctionBean.DataBean.ParamsBean> list = GsonUtil.gson.fromJson(advBean.getParam(), new TypeToken<List<NewFunctionBean.DataBean.ParamsBean>>() {
                }.getType());
                JsonObject jsonObject = new JsonObject();
                if (list != null && list.size() > 0) {
                    for (NewFunctionBean.DataBean.ParamsBean bean : list) {
                        if (!TextUtils.isEmpty(bean.getKey()) && !TextUtils.isEmpty(bean.getValue())) {
                            jsonObject.addProperty(bean.getKey(), bean.getValue());
                        }
                    }
                }
                bundle.putString("param", GsonUtil.gson.toJson(jsonObject));

                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
