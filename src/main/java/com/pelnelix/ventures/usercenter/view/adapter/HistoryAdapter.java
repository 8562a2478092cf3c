/*
 * Plugs history items into RecordAdapter by giving it each item's id and title, and forwards item
 * clicks and selection-count changes to an optional HistoryItemListener. It mirrors
 * CollectionAdapter for UcHistoryListData.
 */
package com.pelnelix.ventures.usercenter.view.adapter;

import android.content.Context;

import com.pelnelix.ventures.usercenter.server.bean.UcHistoryListData;

import java.util.List;

/**
 * 足迹列表
 */
public class HistoryAdapter extends RecordAdapter<UcHistoryListData> {

    private HistoryItemListener clickListener;

    public HistoryAdapter(Context context) {
        super(context);
    }

    public void setClickListener(HistoryItemListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(List<UcHistoryListData> list) {
        // Replaces the whole list through RecordAdapter's replaceData.
        replaceData(list);
    }

    @Override
    String getId(UcHistoryListData item) {
        return item.getId();
    }

    @Override
    String getTitle(UcHistoryListData item) {
        return item.getTitle();
    }

    @Override
    void onItemClick(UcHistoryListData item) {
        // With no listener set the tap is dropped, and the same holds for selection changes below.
        if (clickListener != null) {
            clickListener.onHistoryItemClick(item);
        }
    }

    @Override
    void onSelectSizeChange(int size) {
        if (clickListener != null) {
            clickListener.onSelectSizeChange(size);
        }
    }

    public interface HistoryItemListener {
        void onHistoryItemClick(UcHistoryListData data);

        void onSelectSizeChange(int size);
    }
}
