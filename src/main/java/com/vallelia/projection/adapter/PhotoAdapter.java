/*
 * Lists image albums, one row per ImageInfo, showing the name, the image count with a suffix, and
 * a cover that Glide loads from the first image's file path. Tapping a row starts
 * PhotoGridActivity with the whole album passed as a Serializable extra under "imagelist". The
 * adapter keeps the list reference it was given, so changes to that list appear after a notify
 * call.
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
import com.vallelia.projection.activity.PhotoGridActivity;
import com.vallelia.projection.bean.ImageInfo;
import com.vallelia.projection.bean.PhotoItem;
import com.vallelia.shadow.R;

import java.io.Serializable;
import java.util.List;

public class PhotoAdapter extends
        RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    Context context;
    private List<ImageInfo> albums;
    /**
     * Reassigned on every bind, so it is the last album drawn.
     */
    private ImageInfo currentAlbum;

    public PhotoAdapter(Context context,
                             List<ImageInfo> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.photo_item, viewGroup, false));
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder,
                  final int position) {
        // An album with no images makes the get(0) below throw during bind. A first image that is
        // not a PhotoItem fails the cast.
        currentAlbum = albums.get(position);
        viewHolder.photoNameTxt.setText(currentAlbum.getName());
        // The count is concatenated with a fixed suffix, so a count of 12 shows as "12" followed
        // by that suffix.
        viewHolder.photoSizeTxt.setText(currentAlbum.getCount()+"张");
        // the album cover is its first image
        Glide.with(context).load("file://"+((PhotoItem) albums.get(position).getImages().get(0)).getPath()).into(viewHolder.photoFragmentImg);
        viewHolder.photoItemLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, PhotoGridActivity.class);
                // The album is cast to Serializable at tap time, so ImageInfo must implement it or
                // the cast throws ClassCastException.
                it.putExtra("imagelist", (Serializable) albums.get(position));
                context.startActivity(it);
            }
        });
    }
    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * ButterKnife.bind fills these package-private fields through the binder in this package.
     */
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
