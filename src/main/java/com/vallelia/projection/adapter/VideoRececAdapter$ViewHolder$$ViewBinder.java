/*
 * Binds the four views of a video group row holder. bind returns an unbinder that, while it is
 * being built, finds each view by id in the source and assigns it to the holder. A view that is
 * absent or of another type makes findRequiredViewAsType fail immediately. The unbinder keeps the
 * holder until unbind nulls the four fields and then itself.
 */
package com.vallelia.projection.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.shadow.R;

// ButterKnife finds this binder by the holder's class name followed by "$$ViewBinder".
public class VideoRececAdapter$ViewHolder$$ViewBinder<T extends VideoRececAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The views are bound inside this constructor call, and the caller holds the returned
        // unbinder so it can undo the binding.
        return new VideoViewHolderUnbinder<>(target, finder, source);
    }

    protected static class VideoViewHolderUnbinder<T extends VideoRececAdapter.ViewHolder> implements Unbinder {
        protected T target;

        protected VideoViewHolderUnbinder(T target, Finder finder, Object source
        ) {
            this.target = target;

            target.videoFragmentImg = finder.findRequiredViewAsType(source, R.id.video_fragment_img, "field 'videoFragmentImg'", ImageView.class);
            target.videoNameTxt = finder.findRequiredViewAsType(source, R.id.video_name_txt, "field 'videoNameTxt'", TextView.class);
            target.videoSizeTxt = finder.findRequiredViewAsType(source, R.id.video_size_txt, "field 'videoSizeTxt'", TextView.class);
            target.videoItemLyt = finder.findRequiredViewAsType(source, R.id.video_item_lyt, "field 'videoItemLyt'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target is null only after a previous unbind, so a second call throws here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.videoFragmentImg = null;
            target.videoNameTxt = null;
            target.videoSizeTxt = null;
            target.videoItemLyt = null;

            // Nulling target last is what makes the check above catch repeats.
            this.target = null;
        }
    }
}
