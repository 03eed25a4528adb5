/*
 * Binds PhotoFragment's album list and its ttLayout container from the inflated layout, and clears
 * both fields on unbind.
 */
package com.vallelia.shadow.fragment;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.shadow.R;

public class PhotoFragment$$ViewBinder<T extends com.vallelia.shadow.fragment.PhotoFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.vallelia.shadow.fragment.PhotoFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // If either id is missing from the layout, the lookup throws at bind time.
      target.photoFragmentLyt = finder.findRequiredViewAsType(source, R.id.photo_fragment_lyt, "field 'photoFragmentLyt'", RecyclerView.class);
      target.ttLayout = finder.findRequiredViewAsType(source, R.id.tt_layout, "field 'ttLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, so the fragment must unbind exactly once per bind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.photoFragmentLyt = null;
      target.ttLayout = null;

      // Nulling target last marks this unbinder as spent.
      this.target = null;
    }
  }
}
