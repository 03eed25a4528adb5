/*
 * Shows one album's images as grid cells, handing each image file to Glide for asynchronous
 * loading into the cell. Cells are reused as the grid scrolls, and position maps straight to the
 * index in the image list.
 */
package com.vallelia.shadow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.vallelia.shadow.R;
import com.vallelia.shadow.bean.PhotoUpImageItem;

import java.util.List;

/**
 * Grid cells of one album's images; a cell's position is its index in the album's image list.
 */
public class PhotoGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<PhotoUpImageItem> list;

    public PhotoGridViewAdapter(Context context, List<PhotoUpImageItem> list) {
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
        if (convertView == null) {
            // A new cell is inflated only when none is offered for reuse. A reused cell is filled
            // again below.
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_grid_item, parent, false);
        }
        Glide.with(context)
                .load("file://" + list.get(position).getImagePath())
                .into((ImageView) convertView.findViewById(R.id.photo_grid_img));
        return convertView;
    }
}
