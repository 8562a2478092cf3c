/*
 * Binds a list of address beans to item_address rows and passes edit and delete taps to an
 * optional listener. The adapter keeps its own list, filled by refreshData, and each bind reads
 * one bean into views that are looked up once per holder.
 */
package com.pelnelix.ventures.usercenter.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表: 姓名、手机号、完整地址、默认标记, 每行可编辑、删除
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

    /**
     * Changing the caller's list after refreshData does not change the rows, but changing a bean
     * does, on the next bind.
     */
    private final List<UserAddressList.UserAddressBean> list = new ArrayList<>();
    private OnItemSelectListener listener;

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void refreshData(List<UserAddressList.UserAddressBean> data) {
        list.clear();
        list.addAll(data);
        // notifyDataSetChanged redraws every row, since no per-item change is computed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserAddressList.UserAddressBean bean = list.get(position);
        holder.name.setText(bean.getReal_name());
        holder.mobile.setText(bean.getMobile());
        // The parts are joined with no separator: province A, city B, district C and details D
        // give ABCD.
        holder.address.setText(bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getDetails());
        // Only is_default 1 shows the default tag, and any other value hides it. Both cases must
        // be set, because holders are recycled.
        holder.isDefault.setVisibility(bean.getIs_default() == 1 ? View.VISIBLE : View.GONE);
        holder.edit.setOnClickListener(v -> {
            // The listener is read at tap time, so setListener may be called after binding, and
            // with no listener a tap does nothing.
            if (listener != null) listener.itemEdit(bean);
        });
        holder.delete.setOnClickListener(v -> {
            if (listener != null) listener.itemDelete(bean);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, mobile, address, isDefault, edit, delete;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.address_name_tv);
            mobile = itemView.findViewById(R.id.address_mobile_tv);
            address = itemView.findViewById(R.id.address_detail_tv);
            isDefault = itemView.findViewById(R.id.address_default_tv);
            edit = itemView.findViewById(R.id.address_edit_tv);
            delete = itemView.findViewById(R.id.address_delete_tv);
        }
    }

    public interface OnItemSelectListener {
        void itemEdit(UserAddressList.UserAddressBean addressBean);

        void itemDelete(UserAddressList.UserAddressBean addressBean);
    }
}
