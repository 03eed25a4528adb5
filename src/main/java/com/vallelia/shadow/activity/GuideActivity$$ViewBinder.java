/*
 * Binds GuideActivity's view fields to views looked up by id in the given source, and returns an
 * unbinder that later clears them. bind only creates InnerUnbinder, whose constructor does every
 * lookup at once and routes clicks on the back view to the activity's onClick. After unbind the
 * target is detached, so unbind must run at most once per bind.
 */
package com.vallelia.shadow.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.shadow.R;

public class GuideActivity$$ViewBinder<T extends com.vallelia.shadow.activity.GuideActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.vallelia.shadow.activity.GuideActivity> implements Unbinder {
    /**
     * Kept so unbind can remove the click listener from the same view that received it.
     */
    private View titleBackView;

    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mainTitleTxt = finder.findRequiredViewAsType(source, R.id.main_title_txt, "field 'mainTitleTxt'", TextView.class);
      // One lookup serves both the field and the click handler, and the description string names
      // both for the error raised when the view is missing.
      View view = finder.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
      target.titleBack = finder.castView(view, R.id.title_back, "field 'titleBack'");
      titleBackView = view;
      // The debouncing wrapper calls doClick instead of onClick, so quick repeat taps do not
      // trigger several finish calls.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.titleSearchLyt = finder.findRequiredViewAsType(source, R.id.title_search_lyt, "field 'titleSearchLyt'", RelativeLayout.class);
      target.mainTitleLyt = finder.findRequiredViewAsType(source, R.id.main_title_lyt, "field 'mainTitleLyt'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      // A null target marks bindings as already cleared, so a second unbind fails loudly instead
      // of passing silently.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

      this.target.mainTitleTxt = null;
      this.target.titleBack = null;
      this.target.titleSearchLyt = null;
      this.target.mainTitleLyt = null;

      // Clearing the listener drops the anonymous listener's reference to the target activity.
      titleBackView.setOnClickListener(null);
      titleBackView = null;
      this.target = null;
    }
  }
}
