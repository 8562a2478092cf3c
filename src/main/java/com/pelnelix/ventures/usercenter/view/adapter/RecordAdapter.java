/*
 * Backs a list of records, each row a title plus a checkbox, and leaves the id, the title, the
 * open action and a selection-count listener to subclasses. Outside edit mode a row tap calls
 * onItemClick. In edit mode a tap toggles the item in a selection set and reports the new size.
 * replaceData and setEdit both drop the selection and rebind every row, and getSelectIdString
 * joins the current selection into one id string.
 */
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

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 收藏与足迹共用的记录列表. 编辑模式下点一行选中或取消选中, 否则打开它
 */
abstract class RecordAdapter<T> extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {

    private final Context context;
    private final List<T> data = new ArrayList<>();
    /**
     * Items picked in edit mode, kept in the order they were first picked so the joined ids follow
     * tap order; membership uses T's equals and hashCode, so equal items in data share one checked
     * state.
     */
    private final Set<T> selected = new LinkedHashSet<>();
    private boolean edit;

    RecordAdapter(Context context) {
        this.context = context;
    }

    abstract String getId(T item);

    abstract String getTitle(T item);

    abstract void onItemClick(T item);

    abstract void onSelectSizeChange(int size);

    /**
     * The items are copied into data, so later changes to the caller's list are not seen; the
     * selection is cleared here without calling onSelectSizeChange.
     */
    void replaceData(List<T> list) {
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
        // Example: picking the item with id 7, then the one with id 3, gives "7,3"; unpicking 7
        // then gives "3".
        if (selected.isEmpty()) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (T item : selected) {
            ids.add(getId(item));
        }
        return TextUtils.join(",", ids);
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_uc_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        T item = data.get(position);
        holder.titleTv.setText(getTitle(item));
        holder.selectCb.setVisibility(edit ? View.VISIBLE : View.GONE);
        holder.selectCb.setChecked(selected.contains(item));
        holder.itemView.setOnClickListener(v -> {
            if (!edit) {
                onItemClick(item);
                return;
            }
            // Toggle: remove returns false only when the item was not selected, and only then is
            // it added.
            if (!selected.remove(item)) {
                selected.add(item);
            }
            // Only this row's checkbox is updated, with no full rebind, and the new count goes to
            // the subclass.
            holder.selectCb.setChecked(selected.contains(item));
            onSelectSizeChange(selected.size());
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class RecordViewHolder extends RecyclerView.ViewHolder {
        final CheckBox selectCb;
        final TextView titleTv;

        RecordViewHolder(View itemView) {
            super(itemView);
            selectCb = itemView.findViewById(R.id.cb_record_select);
            titleTv = itemView.findViewById(R.id.tv_record_title);
        }
    }
}
