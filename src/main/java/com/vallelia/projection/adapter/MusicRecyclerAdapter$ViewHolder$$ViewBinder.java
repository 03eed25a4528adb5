/*
 * Binds the four views of a music row holder. bind passes the holder and its source view to an
 * unbinder, whose constructor looks up each view by id and assigns it to the holder field.
 * findRequiredViewAsType fails at bind time if a view is absent or of another type, and the quoted
 * field name goes into that error. The unbinder keeps the holder so that unbind can null those
 * same four fields.
 */
package com.vallelia.projection.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.projection.view.AutofitTextView;
import com.vallelia.shadow.R;

// ButterKnife finds this binder by the holder's class name followed by "$$ViewBinder".
public class MusicRecyclerAdapter$ViewHolder$$ViewBinder<T extends MusicRecyclerAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Each call builds a fresh unbinder, and the views are assigned in its constructor, so
        // they are bound as soon as bind returns.
        return new MusicViewHolderUnbinder<>(target, finder, source);
    }

    protected static class MusicViewHolderUnbinder<T extends MusicRecyclerAdapter.ViewHolder> implements Unbinder {
        protected T target;

        protected MusicViewHolderUnbinder(T target, Finder finder, Object source
        ) {
            this.target = target;

            target.musicPlaystate = finder.findRequiredViewAsType(source, R.id.music_playstate, "field 'musicPlaystate'", ImageView.class);
            target.musicItemName = finder.findRequiredViewAsType(source, R.id.music_item_name, "field 'musicItemName'", AutofitTextView.class);
            target.musicItemAuther = finder.findRequiredViewAsType(source, R.id.music_item_auther, "field 'musicItemAuther'", TextView.class);
            target.musicItemLyt = finder.findRequiredViewAsType(source, R.id.music_item_lyt, "field 'musicItemLyt'", RelativeLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target works as the bound flag: it is null after the first unbind, so a second call
            // throws rather than passing silently.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.musicPlaystate = null;
            target.musicItemName = null;
            target.musicItemAuther = null;
            target.musicItemLyt = null;

            // Clearing target last is what arms the check above for any later call.
            this.target = null;
        }
    }
}
