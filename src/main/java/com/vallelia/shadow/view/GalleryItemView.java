package com.vallelia.shadow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

/**
 * One page of the photo viewer: the zoomable photo filling the page.
 */
public class GalleryItemView extends FrameLayout {
    public TouchImageView touchImageView;

    public GalleryItemView(Context context) {
        super(context);
        touchImageView = new TouchImageView(context);
        addView(touchImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        touchImageView.setImageBitmap(bitmap);
    }
}
