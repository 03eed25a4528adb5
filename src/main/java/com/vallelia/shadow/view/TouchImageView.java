/*
 * Zooms a viewer photo by pinching: each touch event feeds a ScaleGestureDetector, whose onScale
 * multiplies the current scale by the gesture's factor and passes it to setScale, which clamps it
 * to 1x–3x on both axes.
 */
package com.vallelia.shadow.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The photo of one viewer page: a pinch zooms it (1x to 3x), resetScale shows it unzoomed again.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }

    public void resetScale() {
        setScale(1f);
    }

    private void setScale(float scale) {
        // X and Y are always set equal, so getScaleX is the whole scale; for example 2.5 times a
        // factor of 1.4 gives 3.5, clamped to 3.
        scale = Math.max(1f, Math.min(scale, MAX_SCALE));
        setScaleX(scale);
        setScaleY(scale);
    }
}
