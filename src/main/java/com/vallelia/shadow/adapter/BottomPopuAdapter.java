/*
 * Adapts a list of device names to a ListView, one text row per name. Row position equals list
 * index, so a tapped row's index picks the matching device from a list kept in the same order.
 */
package com.vallelia.shadow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallelia.shadow.R;

import java.util.List;

/**
 * Rows of the device sheet: one renderer name per row, in the order of MainActivity.mDeviceList.
 */
public class BottomPopuAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference: changes to the caller's list show only after notifyDataSetChanged.
     */
    private List<String> list;

    public BottomPopuAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and only its text is rewritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pupview_item, parent, false);
        }
        TextView nameTxt = convertView.findViewById(R.id.pupview_item_txt);
        nameTxt.setText(list.get(position));
        return convertView;
    }
}
