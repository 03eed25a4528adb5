/*
 * Connects a MoreFragment to its layout. bind looks up the two required views guide_lyt and
 * guide_update_lyt in source, stores them in the fragment's fields and sends their clicks to the
 * fragment's onClick. The returned MoreFragmentBindings keeps both views so that unbind can detach
 * their listeners before it nulls every reference, and unbind may run only once.
 */
package com.vallelia.projection.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.shadow.R;

public class MoreFragment$$ViewBinder<T extends MoreFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new MoreFragmentBindings<>(target, finder, source);
  }

  protected static class MoreFragmentBindings<T extends MoreFragment> implements Unbinder {
    protected T target;

    private View guideLytView;

    private View guideUpdateLytView;

    protected MoreFragmentBindings(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string names the field and method in the error reported when this id
      // cannot be found.
      view = finder.findRequiredView(source, R.id.guide_lyt, "field 'guideLyt' and method 'onClick'");
      target.guideLyt = finder.castView(view, R.id.guide_lyt, "field 'guideLyt'");
      guideLytView = view;
      // The debouncing wrapper drops a click that arrives while an earlier one is still being
      // dispatched, then passes the view to onClick, which branches on its id.
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.guide_update_lyt, "field 'guideUpdateLyt' and method 'onClick'");
      target.guideUpdateLyt = finder.castView(view, R.id.guide_update_lyt, "field 'guideUpdateLyt'");
      guideUpdateLytView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so a second call fails here instead of touching the
      // cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");


      target.guideLyt = null;
      target.guideUpdateLyt = null;

      // The anonymous listeners capture target, so removing them stops the views from keeping the
      // fragment reachable.
      guideLytView.setOnClickListener(null);
      guideLytView = null;
      guideUpdateLytView.setOnClickListener(null);
      guideUpdateLytView = null;

      this.target = null;
    }
  }
}
