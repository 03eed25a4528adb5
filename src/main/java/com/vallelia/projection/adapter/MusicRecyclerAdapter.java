/*
 * Shows audio items as rows and tracks which row is marked as playing. playStates holds one flag
 * per item, sized from musicList once in the constructor. A tap on a row calls the registered
 * ItemClickListener, makes that position the only true flag through setPlayingPosition, and
 * redraws every row. Each rebind then reads its flag to choose colours and whether to show the
 * play-state icon. onClick calls the listener with no null check, so setItemClickListener must run
 * before any row is tapped.
 */
package com.vallelia.projection.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallelia.projection.bean.AudioInfo;
import com.vallelia.projection.view.AutofitTextView;
import com.vallelia.shadow.R;

import java.util.ArrayList;
import java.util.List;

public class MusicRecyclerAdapter extends
        RecyclerView.Adapter<MusicRecyclerAdapter.ViewHolder> {
    /**
     * Reassigned on every bind, so it holds the last row drawn, not the playing one.
     */
    AudioInfo currentMusic;
    Context context;
    List<AudioInfo> musicList;
    /**
     * Matches musicList by index, but its length is fixed at construction, so musicList must not
     * grow afterwards or get(position) throws for the new rows.
     */
    List<Boolean> playStates;

    public MusicRecyclerAdapter(Context context, List<AudioInfo> musicList, int position) {
        this.context = context;
        this.musicList = musicList;
        // Every flag starts false, so no row is highlighted until setPlayingPosition runs.
        playStates = new ArrayList<>();
        for (int i = 0; i < musicList.size(); i++) {
            playStates.add(false);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.music_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder,
                  final int position) {
        currentMusic = musicList.get(position);
        // A null item returns before touching any view, so its row keeps what it last showed and
        // gets no new click listener.
        if (currentMusic == null)
            return;
        // Strips every ".mp3", case-sensitive: "song.mp3" shows as "song", while "song.MP3" is
        // unchanged. A missing name or artist shows as empty text.
        viewHolder.musicItemName.setText(currentMusic.getName() == null ? ""
                : currentMusic.getName().replace(".mp3",""));
        viewHolder.musicItemAuther.setText(currentMusic.getArtist());
        // The listener keeps the position from bind time and uses it on tap until the row is bound
        // again.
        viewHolder.musicItemLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position <= musicList.size()) {
                    itemClickListener.onItemClick(position);
                    setPlayingPosition(position);
                    // A full redraw is needed so the previously highlighted row loses its colours
                    // as well as the tapped row gaining them.
                    notifyDataSetChanged();
                }
            }
        });
        if (position < musicList.size()) {
            viewHolder.itemView.setTag(musicList.get(position));
            // Example: after setPlayingPosition(2), only row 2 gets the highlight colours and a
            // visible icon. Every other row gets the second colour pair and GONE, which also
            // resets a recycled view that was highlighted before.
            if (playStates.get(position)){
                viewHolder.musicItemName.setTextColor(Color.parseColor("#edb72c"));
                viewHolder.musicItemAuther.setTextColor(Color.parseColor("#edb72c"));
                viewHolder.musicPlaystate.setVisibility(View.VISIBLE);
            }else {
                viewHolder.musicItemName.setTextColor(Color.parseColor("#515151"));
                viewHolder.musicItemAuther.setTextColor(Color.parseColor("#9c9c9a"));
                viewHolder.musicPlaystate.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Clears every flag and then sets one, so at most one position is true. A position outside 0
     * to size-1 throws IndexOutOfBoundsException after the flags have already been cleared.
     */
    public void setPlayingPosition(int position) {
        for (int i = 0; i < playStates.size(); i++) {
            playStates.set(i, false);
        }
        playStates.set(position, true);
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }


    /**
     * The fields are package-private because the binder in this package assigns them directly.
     * ButterKnife.bind fills them from the inflated row.
     */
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
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the tapped row's position before the playing flag is moved to it.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
