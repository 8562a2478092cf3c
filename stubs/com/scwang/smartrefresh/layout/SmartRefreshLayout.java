// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not the real library:
// written from its callers. A vertical layout around one content view: pulling down when the
// content is at its top refreshes, pulling up when it is at its end loads more. The header or
// footer shows until finishRefresh / finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private OnRefreshLoadMoreListener listener;
    private View header;
    private View footer;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setRefreshHeader(ClassicsHeader header) {
        removeView(this.header);
        this.header = header;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        removeView(this.footer);
        this.footer = footer;
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    public void finishRefresh() {
        if (header != null) {
            header.setVisibility(GONE);
        }
    }

    public void finishLoadMore() {
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }

    /**
     * The stub reacts only when the finger lifts after a pull of more than 64dp, with no drag or
     * spring animation, and it always claims the touch. SmartRefreshLayout moves the header and
     * content with the finger and refreshes when the pull is released past the header's height.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            pulled(event.getY() - downY);
        }
        super.dispatchTouchEvent(event);
        return true;
    }

    private void pulled(float dy) {
        View content = null;
        for (int i = 0; i < getChildCount() && content == null; i++) {
            View child = getChildAt(i);
            content = child != header && child != footer ? child : null;
        }
        float distance = 64 * getResources().getDisplayMetrics().density;
        if (listener == null || content == null) {
            return;
        }
        if (enableRefresh && dy > distance && !content.canScrollVertically(-1)) {
            if (header != null) {
                header.setVisibility(VISIBLE);
            }
            listener.onRefresh(this);
        } else if (enableLoadMore && dy < -distance && !content.canScrollVertically(1)) {
            if (footer != null) {
                footer.setVisibility(VISIBLE);
            }
            listener.onLoadMore(this);
        }
    }
}
