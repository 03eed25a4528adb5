/*
 * Shows MusicItem rows in a RecyclerView and highlights the row tapped last. The parallel list
 * isClicks holds one flag per item, and the constructor fills it with false. A tap passes the
 * position to the listener, setIsClick marks only that flag, and notifyDataSetChanged rebinds
 * every row so onBindViewHolder can recolor it. The listener must be set through
 * setOnMusicResponseListener before a row is tapped, since onClick calls it directly.
 */
package com.vallelia.shadow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallelia.shadow.R;
import com.vallelia.shadow.bean.MusicItem;
import com.vallelia.shadow.view.AutofitTextView;

import java.util.ArrayList;
import java.util.List;

public class MusicRecyclerAdapter extends RecyclerView.Adapter<MusicRecyclerAdapter.ViewHolder> {
    Context context;
    List<MusicItem> mediaItems;
    /**
     * Holds the item of the most recent bind only, because every onBindViewHolder call overwrites
     * it.
     */
    MusicItem mediaItem;
    /**
     * One flag per item, matched by index; its length is fixed in the constructor from
     * mediaItems.size().
     */
    List<Boolean> isClicks;

    private OnMusicResponseListener mListener;

    public MusicRecyclerAdapter(Context context, List<MusicItem> mediaItems, int playingPosition) {
        this.context = context;
        this.mediaItems = mediaItems;
        isClicks = new ArrayList<>();
        for(int i=0;i<mediaItems.size();i++){
            isClicks.add(false);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        mediaItem = mediaItems.get(position);
        // A missing item returns early; a missing name or artist shows as empty text.
        if (mediaItem == null) {
            return;
        }
        // Every ".mp3" in the name is removed, so "song.mp3" shows as "song"; a null name shows as
        // empty text.
        holder.musicItemName.setText(mediaItem.getName() == null ? "" : mediaItem.getName().replace(".mp3", ""));
        holder.musicItemAuther.setText(mediaItem.getArtist());

        holder.musicItemLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(position > mediaItems.size()){
                    return;
                }
                // The listener receives the position captured when this row was bound, not a
                // freshly looked-up one.
                mListener.onItemClickPossion(position);
                setIsClick(position);
                // Rebinds all rows so the previously highlighted row also loses its colors and
                // icon.
                notifyDataSetChanged();
            }
        });

        if(position < mediaItems.size()) {
            holder.itemView.setTag(mediaItems.get(position));

            // The tapped row gets the highlight color on both texts and shows the play-state icon.
            // Other rows get their normal colors, and GONE hides the icon without leaving space
            // for it.
            if (isClicks.get(position)) {
                holder.musicItemName.setTextColor(Color.parseColor("#edb72c"));
                holder.musicItemAuther.setTextColor(Color.parseColor("#edb72c"));
                holder.musicPlaystate.setVisibility(View.VISIBLE);
            } else {
                holder.musicItemName.setTextColor(Color.parseColor("#515151"));
                holder.musicItemAuther.setTextColor(Color.parseColor("#9c9c9a"));
                holder.musicPlaystate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears every flag and then sets the one at position, so at most one row is marked. A
     * position outside isClicks throws IndexOutOfBoundsException after the flags are already
     * cleared.
     */
    public void setIsClick(int position){
        for (int i=0;i<isClicks.size();i++){
            isClicks.set(i,false);
        }
        isClicks.set(position,true);
    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.music_playstate)
        ImageView musicPlaystate;
        @BindView(R.id.music_item_name)
        AutofitTextView musicItemName;
        @BindView(R.id.music_item_auther)
        TextView musicItemAuther;
        @BindView(R.id.music_item_lyt)
        RelativeLayout musicItemLyt;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the four @BindView fields from itemView; they stay null until this call.
            ButterKnife.bind(this, itemView);
        }
    }

    public void setOnMusicResponseListener(OnMusicResponseListener listener) {
        mListener = listener;
    }

    public interface OnMusicResponseListener {

        void onItemClickPossion(int position);
    }
}
