/*
 * Keeps one line of text within the view's width by shrinking its font. refitText measures the
 * text with a private Paint, starting from the size captured at construction, and runs again
 * whenever the text changes or the width changes. Sizes go through super.setTextSize, so each fit
 * starts again from the original size, never from the shrunk one.
 */
package com.vallelia.shadow.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A single-line TextView that shrinks its text size until the text fits its width, down to a
 * minimum, and grows back to the size it was given when the text is shorter again.
 */
public class AutofitTextView extends TextView {
    /**
     * The floor is in sp and converted to pixels at each fit, so it follows the user's font scale.
     */
    private static final float MIN_TEXT_SIZE_SP = 8;
    /**
     * The size from XML or style, taken once in the constructor. Every fit counts down from this
     * value.
     */
    private float maxTextSize;
    private final Paint paint = new Paint();

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
        setSingleLine();
    }

    /**
     * Steps the size down 1 px at a time until the text fits. For example, with a 40 px maximum
     * and text 300 px wide in 200 px of space, it stops at the first size where the measured width
     * is at most 200.
     */
    private void refitText(int viewWidth) {
        int available = viewWidth - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0, and maxTextSize stays 0 until this class's constructor
        // body has run, so a fit attempted that early is skipped.
        if (available <= 0 || maxTextSize == 0) {
            return;
        }
        String text = getText().toString();
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        float size = maxTextSize;
        // Measuring uses a copy of the view's paint, so trial sizes never change the text actually
        // drawn.
        paint.set(getPaint());
        paint.setTextSize(size);
        while (size > min && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // The loop can step just below the floor (for example, from 21.5 to 20.5 with a 21 px
        // minimum), so the result is clamped up to it.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, min));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Uses the current width, which is 0 before layout. The first real fit then comes from
        // onSizeChanged.
        refitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a change in width affects the fit; a change in height alone is ignored.
        if (w != oldw) {
            refitText(w);
        }
    }
}
