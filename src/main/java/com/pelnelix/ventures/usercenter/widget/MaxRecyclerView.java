/*
 * A RecyclerView that ignores the height limit its parent passes, so the list is measured to its
 * full content height.
 */
package com.pelnelix.ventures.usercenter.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 高度展开到全部内容的列表, 用于嵌在可滚动的外层列表中
 */
public class MaxRecyclerView extends RecyclerView {

    public MaxRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MaxRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST with the largest size a MeasureSpec can hold, since its top two bits carry the
        // mode; the outer scrolling container then does the scrolling.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
