/*
 * Holds the shared, ordered list of home pages and builds each page from a BottomNavigationBean. A
 * native page instantiates the class named in androidSrc. A web page instantiates the fixed web
 * container and passes the url and title as a JSON string under "param". The home screen reads the
 * list by tab index.
 */
package com.pelnelix.ventures.navigation.util;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.navigation.bean.BottomNavigationBean;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页底部导航各页: 启动页按配置的 content 生成, 首页按顺序显示
 */
public class FragmentUtil {

    /**
     * A static list that is empty again after the process is recreated. BottomNavigationActivity
     * checks for that and restarts from the launcher.
     */
    public static List<Fragment> mMainFragments = new ArrayList<>();

    /** 网页类 (非原生) 的页面用的网页容器 */
    private static final String WEB_CONTAINER_FRAGMENT = "com.quavovik.tm_new_time.entrance.frag.TmNewJsFragment";

    /**
     * 原生页: androidSrc 为 Fragment 类名; 网页: 网页容器打开 androidSrc, 页头标题为 title. 应用中没有这个类时为空白页
     *
     * @param showBack 页面是否显示返回按钮 (底部导航中为 false)
     */
    public static Fragment createFragment(Context context, FragmentManager fm, BottomNavigationBean bean, boolean showBack) {
        Bundle args = new Bundle();
        // Every page gets the show-back flag, whether it is native or web.
        args.putBoolean(TMUCConstant.BundleParam.SHOW_BACK_BUTTON, showBack);
        String className = bean.getAndroidSrc();
        if (!bean.isNativeX()) {
            JsonObject param = new JsonObject();
            param.addProperty("urlStr", bean.getAndroidSrc());
            // Example: a web bean gives param {"urlStr":"<androidSrc>","title":"<title>"}. The
            // title is left out when it is null.
            if (bean.getTitle() != null) param.addProperty("title", bean.getTitle());
            args.putString("param", param.toString());
            className = WEB_CONTAINER_FRAGMENT;
        }
        try {
            // The FragmentFactory needs a public no-argument constructor. If the class is missing
            // or instantiation fails, the error is logged and a plain empty Fragment is returned.
            Fragment fragment = fm.getFragmentFactory().instantiate(context.getClassLoader(), className);
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            TMLog.e("FragmentUtil", "no fragment " + className + ": " + e.getMessage());
            return new Fragment();
        }
    }
}
