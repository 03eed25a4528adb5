/*
 * Connects PhotoFragment's single RecyclerView field to source without any listeners. unbind nulls
 * that field and then target, so a second unbind throws.
 */
package com.vallelia.projection.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.shadow.R;

public class PhotoFragment$$ViewBinder<T extends PhotoFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new PhotoFragmentBindings<>(target, finder, source);
  }

  protected static class PhotoFragmentBindings<T extends PhotoFragment> implements Unbinder {
    protected T target;

    protected PhotoFragmentBindings(final T target, Finder finder, Object source) {
      this.target = target;

      // The lookup fails if photo_fragment_lyt is missing or is not a RecyclerView.
      target.photoFragmentLyt = finder.findRequiredViewAsType(source, R.id.photo_fragment_lyt, "field 'photoFragmentLyt'", RecyclerView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");


      target.photoFragmentLyt = null;

      this.target = null;
    }
  }
}
