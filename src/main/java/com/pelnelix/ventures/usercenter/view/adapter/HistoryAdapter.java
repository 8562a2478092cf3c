package com.pelnelix.ventures.usercenter.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.server.bean.UcHistoryListData;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 足迹列表. 编辑模式下点一行选中或取消选中, 否则打开它
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private final Context context;
    private final List<UcHistoryListData> data = new ArrayList<>();
    private final Set<UcHistoryListData> selected = new LinkedHashSet<>();
    private boolean edit;
    private HistoryItemListener clickListener;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(HistoryItemListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(List<UcHistoryListData> list) {
        data.clear();
        data.addAll(list);
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * 进入或退出编辑模式; 都清空已选
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * @return 选中项的 id, 以逗号分隔; 没有选中时为 null
     */
    public String getSelectIdString() {
        if (selected.isEmpty()) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (UcHistoryListData item : selected) {
            ids.add(item.getId());
        }
        return TextUtils.join(",", ids);
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_uc_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        UcHistoryListData item = data.get(position);
        holder.titleTv.setText(item.getTitle());
        holder.selectCb.setVisibility(edit ? View.VISIBLE : View.GONE);
        holder.selectCb.setChecked(selected.contains(item));
        holder.itemView.setOnClickListener(v -> {
            if (!edit) {
                if (clickListener != null) {
                    clickListener.onHistoryItemClick(item);
                }
                return;
            }
            if (!selected.remove(item)) {
                selected.add(item);
            }
            holder.selectCb.setChecked(selected.contains(item));
            if (clickListener != null) {
                clickListener.onSelectSizeChange(selected.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        final CheckBox selectCb;
        final TextView titleTv;

        HistoryViewHolder(View itemView) {
            super(itemView);
            selectCb = itemView.findViewById(R.id.cb_record_select);
            titleTv = itemView.findViewById(R.id.tv_record_title);
        }
    }

    public interface HistoryItemListener {
        void onHistoryItemClick(UcHistoryListData data);

        void onSelectSizeChange(int size);
    }
}
