/*
 * Pages through local pictures in a GalleryViewPager, and on each page change sends the shown
 * picture to the DLNA device through DlnaManager, logging success or failure. instantiateItem
 * builds a GalleryItemView per page from ImageUtils.getBitmapByFile with 300, 300 and adds it to
 * the container, and destroyItem removes it. setPrimaryItem tracks the current page in
 * mCurrentPosition so that a repeat call for the same page does nothing. It resets the zoom of the
 * page being left and reuses the single PlayItem mItem by changing only its path.
 */
package com.vallelia.shadow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.shadow.DLNA.DlnaManager;
import com.vallelia.shadow.DLNA.Info.PlayItem;
import com.vallelia.shadow.DLNA.callback.ControlCallback;
import com.vallelia.shadow.bean.PhotoUpImageItem;
import com.vallelia.shadow.utils.AnalysisLog;
import com.vallelia.shadow.utils.ImageUtils;
import com.vallelia.shadow.view.GalleryItemView;
import com.vallelia.shadow.view.GalleryViewPager;

import java.util.List;

public class PhotoDetailAdapter extends PagerAdapter {
    protected final Context mContext;
    protected List<String> mResources;
    protected List<PhotoUpImageItem> mPictures;

    /**
     * -1 means no page has been made primary yet, so the first setPrimaryItem call, even for
     * position 0, passes the check.
     */
    protected int mCurrentPosition = -1;
    protected PlayItem mItem;

    private GalleryViewPager.OnItemClickListener mOnItemClickListener;

    public PhotoDetailAdapter(Context context, List<String> urls, List<PhotoUpImageItem> pictures,
                              GalleryViewPager.OnItemClickListener onItemClickListener) {
        mItem = new PlayItem();
        mResources = urls;
        mPictures = pictures;
        mOnItemClickListener = onItemClickListener;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The page count follows mPictures, not mResources.
        return mPictures.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager can call setPrimaryItem many times for the same page while laying out and
        // scrolling. This check keeps playback and logging to one run per page change.
        if (mCurrentPosition == position) {
            return;
        }

        GalleryViewPager viewPager = (GalleryViewPager) container;
        // Resets the zoom of the outgoing page's image, so that returning to it shows it unscaled.
        if (viewPager.mCurrentView != null) {
            viewPager.mCurrentView.resetScale();
        }
        mCurrentPosition = position;
        // object is the view returned by instantiateItem, which is why the cast to GalleryItemView
        // holds.
        viewPager.mCurrentView = ((GalleryItemView) object).touchImageView;

        mItem.setPath(mPictures.get(position).getImagePath());
        DlnaManager.getInstance().play(mItem, new ControlCallback() {
            @Override
            public void success() {
                AnalysisLog.playSuccess(mContext, DlnaManager.sDeviceName);
            }

            @Override
            public void fail(String errorMsg) {
                AnalysisLog.playError(mContext, DlnaManager.sDeviceName, errorMsg);
            }
        }, 2);
        // The analytics event is posted right after the play request is issued, whatever the
        // callbacks later report.
        UMPostUtils.INSTANCE.onEvent(mContext, "photo_show" );
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        GalleryItemView view = new GalleryItemView(mContext);
        view.setImageBitmap(ImageUtils.getBitmapByFile(mPictures.get(position).getImagePath(),300,300));
        if (mOnItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position this page was created for.
                    mOnItemClickListener.onItemClick(position);
                }
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity holds because instantiateItem returns the page view itself as the key object.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnItemClickListener(GalleryViewPager.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
