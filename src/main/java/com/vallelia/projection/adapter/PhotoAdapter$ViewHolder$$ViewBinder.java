/*
 * Binds the four views of a photo album row holder. bind creates an unbinder, and its constructor
 * finds each view by id in the source and stores it in the matching holder field. A missing view
 * or one of the wrong type makes findRequiredViewAsType fail at bind time. unbind nulls those
 * fields and drops the holder.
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
public class PhotoAdapter$ViewHolder$$ViewBinder<T extends PhotoAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The views are found and assigned in the unbinder's constructor, so they are ready when
        // this call returns.
        return new PhotoViewHolderUnbinder<>(target, finder, source);
    }

    protected static class PhotoViewHolderUnbinder<T extends PhotoAdapter.ViewHolder> implements Unbinder {
        protected T target;

        protected PhotoViewHolderUnbinder(T target, Finder finder, Object source
        ) {
            this.target = target;

            target.photoFragmentImg = finder.findRequiredViewAsType(source, R.id.photo_fragment_img, "field 'photoFragmentImg'", ImageView.class);
            target.photoNameTxt = finder.findRequiredViewAsType(source, R.id.photo_name_txt, "field 'photoNameTxt'", TextView.class);
            target.photoSizeTxt = finder.findRequiredViewAsType(source, R.id.photo_size_txt, "field 'photoSizeTxt'", TextView.class);
            target.photoItemLyt = finder.findRequiredViewAsType(source, R.id.photo_item_lyt, "field 'photoItemLyt'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran, so a repeated call throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.photoFragmentImg = null;
            target.photoNameTxt = null;
            target.photoSizeTxt = null;
            target.photoItemLyt = null;

            // Clearing target last arms the repeat check above.
            this.target = null;
        }
    }
}
