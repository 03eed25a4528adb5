/*
 * Connects a MoreFragment's views to its fields and routes their clicks to its onClick. bind
 * creates an InnerUnbinder whose constructor finds six required views in source, stores each in a
 * target field and a private copy, and gives each a debouncing click listener. unbind then clears
 * the target fields, removes the listeners through the private copies and drops the target, so it
 * must follow a finished bind and can run only once.
 */
package com.vallelia.shadow.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.shadow.R;

public class MoreFragment$$ViewBinder<T extends com.vallelia.shadow.fragment.MoreFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each call builds a new unbinder, so every bind holds its own view references to release.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * The target field doubles as the bound flag: set while bound and null once unbind has run.
   */
  protected static class InnerUnbinder<T extends com.vallelia.shadow.fragment.MoreFragment> implements Unbinder {
    protected T target;

    private View guideLytView;

    private View guideUpdateLytView;

    private View feedbackLytView;

    private View privateLytView;

    private View yhxyLytView;

    private View appwallImgView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws if guide_lyt is absent from source, naming the field and method
      // from the description string in the error; castView likewise fails if the view is not the
      // field's type.
      view = finder.findRequiredView(source, R.id.guide_lyt, "field 'guideLyt' and method 'onClick'");
      target.guideLyt = finder.castView(view, R.id.guide_lyt, "field 'guideLyt'");
      guideLytView = view;
      // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables, so a fast
      // double tap does not open a screen twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.guide_update_lyt, "field 'guideUpdateLyt' and method 'onClick'");
      target.guideUpdateLyt = finder.castView(view, R.id.guide_update_lyt, "field 'guideUpdateLyt'");
      guideUpdateLytView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.feedback_lyt, "field 'feedbackLyt' and method 'onClick'");
      target.feedbackLyt = finder.castView(view, R.id.feedback_lyt, "field 'feedbackLyt'");
      feedbackLytView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.private_lyt, "field 'privateLyt' and method 'onClick'");
      target.privateLyt = finder.castView(view, R.id.private_lyt, "field 'privateLyt'");
      privateLytView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.yhxy_lyt, "field 'yhxyLyt' and method 'onClick'");
      target.yhxyLyt = finder.castView(view, R.id.yhxy_lyt, "field 'yhxyLyt'");
      yhxyLytView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // appwallImg is bound and clickable whatever its visibility; onCreateView sets that only
      // after this binding runs.
      view = finder.findRequiredView(source, R.id.img_appwall, "field 'appwallImg' and method 'onClick'");
      target.appwallImg = finder.castView(view, R.id.img_appwall, "field 'appwallImg'");
      appwallImgView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // Checking a local copy of target for null makes a second unbind fail fast instead of
      // touching cleared views.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.guideLyt = null;
      target.guideUpdateLyt = null;
      target.feedbackLyt = null;
      target.privateLyt = null;
      target.yhxyLyt = null;
      target.appwallImg = null;

      // Removing each listener drops the anonymous listener's reference to target, which the view
      // would otherwise keep alive.
      guideLytView.setOnClickListener(null);
      guideLytView = null;
      guideUpdateLytView.setOnClickListener(null);
      guideUpdateLytView = null;
      feedbackLytView.setOnClickListener(null);
      feedbackLytView = null;
      privateLytView.setOnClickListener(null);
      privateLytView = null;
      yhxyLytView.setOnClickListener(null);
      yhxyLytView = null;
      appwallImgView.setOnClickListener(null);
      appwallImgView = null;

      // Clearing target last marks the bindings released for the check above.
      this.target = null;
    }
  }
}
