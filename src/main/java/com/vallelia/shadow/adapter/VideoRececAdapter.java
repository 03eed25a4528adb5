/*
 * Lists video folders in a RecyclerView. Each row shows the folder name, its video count with a
 * fixed suffix, and a Glide thumbnail of the folder's top video path. Tapping a row opens
 * VideGridActivity with only the row index under "videoindex", so the folder is identified there
 * only by its position in this list's order.
 */
package com.vallelia.shadow.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.vallelia.shadow.R;
import com.vallelia.shadow.activity.VideGridActivity;
import com.vallelia.shadow.bean.MediaBean;
import com.vallelia.shadow.bean.VideoTotal;

import java.util.ArrayList;
import java.util.List;

public class VideoRececAdapter extends RecyclerView.Adapter<VideoRececAdapter.ViewHolder> {
    Context context;
    private ArrayList<VideoTotal> list;
    private List<MediaBean> mediaBeanList;

    /**
     * Holds only the folder of the latest bind, because each onBindViewHolder call replaces it.
     */
    private VideoTotal pickMediaTotal;

    public VideoRececAdapter(Context context, ArrayList<VideoTotal> folders) {
        this.context = context;
        this.mediaBeanList = mediaBeanList;
        this.list = folders;
    }


    @Override
    public VideoRececAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_rececy_item, parent, false);
        return new VideoRececAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final VideoRececAdapter.ViewHolder holder, final int position) {
        pickMediaTotal = list.get(position);
        holder.videoNameTxt.setText(pickMediaTotal.getFolderName());
        // For example, 3 videos show as "3" followed by the suffix.
        holder.videoSizeTxt.setText(pickMediaTotal.getVideoCount()+"部");
        Glide.with(context)
                .load(pickMediaTotal.getTopVideoPath())
                .into(holder.videoFragmentImg);


        holder.videoItemLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideGridActivity.class);
                // Sends the position captured at bind time rather than the folder object itself.
                intent.putExtra("videoindex",position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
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
