/*
 * Plugs collection items into RecordAdapter by giving it each item's id and title, and forwards
 * its item-click and selection-count hooks to an optional CollectionItemListener.
 */
package com.pelnelix.ventures.usercenter.view.adapter;

import android.content.Context;

import com.pelnelix.ventures.usercenter.server.bean.UcCollectionListData;

import java.util.List;

/**
 * 收藏列表
 */
public class CollectionAdapter extends RecordAdapter<UcCollectionListData> {

    private CollectionItemListener clickListener;

    public CollectionAdapter(Context context) {
        super(context);
    }

    public void setClickListener(CollectionItemListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * @param type 收藏类型(标签) 1 或 2; 两种都显示标题
     */
    public void setData(List<UcCollectionListData> list, int type) {
        // Replaces the whole list through RecordAdapter's replaceData.
        replaceData(list);
    }

    @Override
    String getId(UcCollectionListData item) {
        return item.getId();
    }

    @Override
    String getTitle(UcCollectionListData item) {
        return item.getTitle();
    }

    @Override
    void onItemClick(UcCollectionListData item) {
        // With no listener set, clicks and selection changes are dropped.
        if (clickListener != null) {
            clickListener.onCollectionItemClick(item);
        }
    }

    @Override
    void onSelectSizeChange(int size) {
        if (clickListener != null) {
            // size is the count RecordAdapter reports after a selection change.
            clickListener.onSelectSizeChange(size);
        }
    }

    public interface CollectionItemListener {
        void onCollectionItemClick(UcCollectionListData data);

        void onSelectSizeChange(int size);
    }
}
