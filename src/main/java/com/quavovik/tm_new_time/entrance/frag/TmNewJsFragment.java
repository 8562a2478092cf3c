/*
 * Shows a TwoBallRotationProgressBar centred over the web view when the base container starts the
 * loading animation, and removes it on stop.
 */
package com.quavovik.tm_new_time.entrance.frag;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavovik.tm_new_time.base.BaseWebContainerFragment;
import com.quavovik.tm_new_time.ui.TwoBallRotationProgressBar;

/**
 * 通用网页容器：页面地址与标题来自参数 param / androidParam / json_parameter（urlStr、title ...）；
 * 页面要求的加载动画显示在网页中央
 */
public class TmNewJsFragment extends BaseWebContainerFragment {

    private TwoBallRotationProgressBar mIOSLoadingView;

    @Override
    public void startLoadingAnimated() {
        // Created only when absent, so repeated start calls add no second spinner; it goes into
        // the web view's parent with CENTER gravity.
        if (mIOSLoadingView == null) {
            mIOSLoadingView = new TwoBallRotationProgressBar(context);
            ((ViewGroup) wvWebContainer.getParent()).addView(mIOSLoadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    @Override
    public void stopLoadingAnimated() {
        if (mIOSLoadingView != null) {
            ((ViewGroup) mIOSLoadingView.getParent()).removeView(mIOSLoadingView);
            // Clearing the field lets the next start create and add a fresh view.
            mIOSLoadingView = null;
        }
    }
}
