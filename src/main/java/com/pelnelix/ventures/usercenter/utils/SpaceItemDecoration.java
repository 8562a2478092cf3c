/*
 * Adds pixel gaps between RecyclerView items, either above each item of a vertical list or between
 * the cells of a two-column grid.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int mode;

    /**
     * @param space 间距(px)
     * @param mode  0: 纵向列表, 项与项之间留 space; 1: 两列网格, 列间和行间各留 space
     */
    public SpaceItemDecoration(int space, int mode) {
        this.space = space;
        this.mode = mode;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items with no adapter position return early and keep outRect as it was passed in.
        if (position == RecyclerView.NO_POSITION) return;
        if (mode == 1) {
            // 左列右侧和右列左侧各留一半, 合起来为一个间距; 第一行以下每行顶部留间距
            boolean left = position % 2 == 0;
            outRect.left = left ? 0 : space / 2;
            outRect.right = left ? space / 2 : 0;
            outRect.top = position < 2 ? 0 : space;
        } else {
            // Any mode other than 1 takes this branch, and the first item gets no top gap.
            outRect.top = position == 0 ? 0 : space;
        }
    }
}
