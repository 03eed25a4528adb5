/*
 * Lists video groups from a list of MediaItem, showing the name, the count with a suffix, and a
 * cover that Glide loads from getCoverPath. A tap starts VideGridActivity and passes only the
 * row's index under "videoindex", not the item. That index is meaningful only against a list in
 * the same order as videos. Rendering and counting read only the videos list.
 */
package com.vallelia.projection.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.vallelia.projection.activity.VideGridActivity;
import com.vallelia.projection.bean.MediaItem;
import com.vallelia.projection.bean.VideoItem;
import com.vallelia.shadow.R;

import java.util.ArrayList;
import java.util.List;

public class VideoRececAdapter extends
        RecyclerView.Adapter<VideoRececAdapter.ViewHolder> {
    Context context;
    private List<VideoItem> videoList;
    /**
     * The list that getItemCount and onBindViewHolder index. Its length is the row count.
     */
    private ArrayList<MediaItem> videos;
    /**
     * Overwritten on each bind, so it is the last group drawn.
     */
    private MediaItem currentVideo;

    public VideoRececAdapter(Context context,
                             ArrayList<MediaItem> videos) {
        this.context = context;
        // assigns the field to itself, so videoList stays null
        this.videoList = videoList;
        this.videos = videos;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.video_rececy_item, viewGroup, false));
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder,
                  final int position) {
        currentVideo = videos.get(position);
        viewHolder.videoNameTxt.setText(currentVideo.getName());
        // For example, a count of 3 shows as "3" followed by the fixed suffix.
        viewHolder.videoSizeTxt.setText(currentVideo.getCount()+"部");
        // The cover path goes to Glide as given, with no file prefix added, unlike the album
        // adapter.
        Glide.with(context).load(currentVideo.getCoverPath()).into(viewHolder.videoFragmentImg);
        viewHolder.videoItemLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, VideGridActivity.class);
                // This is the position captured when the row was bound, so if videos changes
                // without a rebind it can refer to a different group.
                it.putExtra("videoindex", position);
                context.startActivity(it);
            }
        });
    }
    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.video_fragment_img)
        ImageView videoFragmentImg;
        @BindView(R.id.video_name_txt)
        TextView videoNameTxt;
        @BindView(R.id.video_size_txt)
        TextView videoSizeTxt;
        @BindView(R.id.video_item_lyt)
        LinearLayout videoItemLyt;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
