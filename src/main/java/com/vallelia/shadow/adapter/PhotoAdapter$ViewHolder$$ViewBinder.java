/*
 * Binds the four views of a photo bucket row to the PhotoAdapter.ViewHolder fields by resource id,
 * and sets them back to null on unbind. bind hands the work to an InnerUnbinder constructor, where
 * findRequiredViewAsType requires each id to resolve to a view of the stated class. unbind can
 * succeed only once, because it nulls target, and a second call then throws IllegalStateException.
 */
package com.vallelia.shadow.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.shadow.R;

public class PhotoAdapter$ViewHolder$$ViewBinder<T extends PhotoAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PhotoAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      // Stored so that unbind can clear the same holder's fields later.
      this.target = target;

      target.photoFragmentImg = finder.findRequiredViewAsType(source, R.id.photo_fragment_img, "field 'photoFragmentImg'", ImageView.class);
      target.photoNameTxt = finder.findRequiredViewAsType(source, R.id.photo_name_txt, "field 'photoNameTxt'", TextView.class);
      target.photoSizeTxt = finder.findRequiredViewAsType(source, R.id.photo_size_txt, "field 'photoSizeTxt'", TextView.class);
      target.photoItemLyt = finder.findRequiredViewAsType(source, R.id.photo_item_lyt, "field 'photoItemLyt'", LinearLayout.class);
    }

    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.photoFragmentImg = null;
      target.photoNameTxt = null;
      target.photoSizeTxt = null;
      target.photoItemLyt = null;

      // Clearing target is what makes a repeated unbind fail the null check above.
      this.target = null;
    }
  }
}
