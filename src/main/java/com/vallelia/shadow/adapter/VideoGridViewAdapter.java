/*
 * Shows one folder's videos in a grid: each cell gets a Glide-loaded thumbnail of the video file
 * and the file's name. Cells are recycled, and position is the index of the MediaBean in the list.
 */
package com.vallelia.shadow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallelia.shadow.R;
import com.vallelia.shadow.bean.MediaBean;

import java.io.File;
import java.util.List;

/**
 * Grid of one folder's videos: a thumbnail and the file name per cell; the cell position is the
 * index into the list.
 */
public class VideoGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<MediaBean> list;

    public VideoGridViewAdapter(Context context, List<MediaBean> list) {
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
            // A new cell is inflated only when no recycled one is offered; both kinds are refilled
            // below.
            convertView = LayoutInflater.from(context).inflate(R.layout.video_grid_item, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.video_grid_img);
        TextView nameTxt = convertView.findViewById(R.id.video_grid_name);
        String path = list.get(position).getOriginalFilePath();
        // Only the last path segment is shown, so "/sdcard/DCIM/clip.mp4" displays as "clip.mp4".
        nameTxt.setText(new File(path).getName());
        // The plain path is passed to Glide, which decodes a frame of the video as the thumbnail.
        Glide.with(context).load(path).into(imageView);
        return convertView;
    }
}
