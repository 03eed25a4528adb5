package com.vallelia.shadow.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.vallelia.shadow.adapter.PhotoDetailAdapter;
import com.vallelia.shadow.bean.PhotoUpImageItem;

import java.util.List;

/**
 * Full-screen pager of one album's photos. mCurrentView is the photo of the page shown, kept by
 * PhotoDetailAdapter so its zoom can be reset when another page replaces it.
 */
public class GalleryViewPager extends ViewPager {
    public TouchImageView mCurrentView;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pages through list (each page shown is also cast by the adapter), starting at index.
     */
    public void setBitmapList(List<PhotoUpImageItem> list, int index) {
        setAdapter(new PhotoDetailAdapter(getContext(), null, list, null));
        setCurrentItem(index, false);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
