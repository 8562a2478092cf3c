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
import com.pelnelix.ventures.usercenter.server.bean.UcCollectionListData;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 收藏列表. 编辑模式下点一行选中或取消选中, 否则打开它
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder> {

    private final Context context;
    private final List<UcCollectionListData> data = new ArrayList<>();
    private final Set<UcCollectionListData> selected = new LinkedHashSet<>();
    private boolean edit;
    private CollectionItemListener clickListener;

    public CollectionAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(CollectionItemListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * @param type 收藏类型(标签) 1 或 2; 两种都显示标题
     */
    public void setData(List<UcCollectionListData> list, int type) {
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
        for (UcCollectionListData item : selected) {
            ids.add(item.getId());
        }
        return TextUtils.join(",", ids);
    }

    @NonNull
    @Override
    public CollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CollectionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_uc_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionViewHolder holder, int position) {
        UcCollectionListData item = data.get(position);
        holder.titleTv.setText(item.getTitle());
        holder.selectCb.setVisibility(edit ? View.VISIBLE : View.GONE);
        holder.selectCb.setChecked(selected.contains(item));
        holder.itemView.setOnClickListener(v -> {
            if (!edit) {
                if (clickListener != null) {
                    clickListener.onCollectionItemClick(item);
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

    static class CollectionViewHolder extends RecyclerView.ViewHolder {
        final CheckBox selectCb;
        final TextView titleTv;

        CollectionViewHolder(View itemView) {
            super(itemView);
            selectCb = itemView.findViewById(R.id.cb_record_select);
            titleTv = itemView.findViewById(R.id.tv_record_title);
        }
    }

    public interface CollectionItemListener {
        void onCollectionItemClick(UcCollectionListData data);

        void onSelectSizeChange(int size);
    }
}
