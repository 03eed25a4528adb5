/*
 * Lists photo buckets in a RecyclerView. Each row shows the bucket name, its image count with a
 * fixed suffix, and a Glide thumbnail of the bucket's first image. Tapping a row starts
 * PhotoGridActivity with the whole bucket attached to the intent.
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
import com.vallelia.shadow.activity.PhotoGridActivity;
import com.vallelia.shadow.bean.PhotoUpImageBucket;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    Context context;
    private List<PhotoUpImageBucket> list;
    /**
     * Holds only the bucket of the latest bind, because each onBindViewHolder call replaces it.
     */
    private PhotoUpImageBucket photoUpImageBucket;

    public PhotoAdapter(Context context, List<PhotoUpImageBucket> photos) {
        this.context = context;
        this.list = photos;
    }

    @Override
    public PhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item, parent, false);
        return new PhotoAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PhotoAdapter.ViewHolder holder, final int position) {
        photoUpImageBucket = list.get(position);
        holder.photoNameTxt.setText(photoUpImageBucket.getBucketName());
        // The count is turned into text by string concatenation, so a count of 12 shows as "12"
        // followed by the suffix.
        holder.photoSizeTxt.setText(photoUpImageBucket.getCount()+"张");

        Glide.with(context)
                .load("file://" + list.get(position).getImageList().get(0).getImagePath())
                .into(holder.photoFragmentImg);

        holder.photoItemLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is read at tap time with the bound position, so the bucket sent is
                // whatever sits at that index when the row is tapped.
                Intent intent = new Intent(context, PhotoGridActivity.class);
                // The whole bucket travels in the intent under "imagelist", so the bucket object
                // must be Serializable.
                intent.putExtra("imagelist",list.get(position));
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.photo_fragment_img)
        ImageView photoFragmentImg;
        @BindView(R.id.photo_name_txt)
        TextView photoNameTxt;
        @BindView(R.id.photo_size_txt)
        TextView photoSizeTxt;
        @BindView(R.id.photo_item_lyt)
        LinearLayout photoItemLyt;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
