/*
 * Binds the views of a VideGridActivity for ButterKnife. bind creates an InnerUnbinder whose
 * constructor finds each required view in the source, stores it in the matching activity field,
 * and gives the back button a debounced click listener that forwards to the activity's onClick.
 * The returned unbinder must be called once to null those fields and remove that listener.
 */
package com.vallelia.shadow.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.shadow.R;

public class VideGridActivity$$ViewBinder<T extends com.vallelia.shadow.activity.VideGridActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and the back-button view so that unbind can undo exactly what the constructor
   * set up; target becomes null once unbinding is done.
   */
  protected static class InnerUnbinder<T extends com.vallelia.shadow.activity.VideGridActivity> implements Unbinder {
    protected T target;

    /**
     * Kept here because unbind nulls target.titleBack but still needs this view to clear its click
     * listener.
     */
    private View titleBackView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mainTitleTxt = finder.findRequiredViewAsType(source, R.id.main_title_txt, "field 'mainTitleTxt'", TextView.class);
      View view;
      // The description names both the field and the click method, so a missing title_back view is
      // reported for both uses.
      view = finder.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
      target.titleBack = finder.castView(view, R.id.title_back, "field 'titleBack'");
      titleBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      target.mainTitleLyt = finder.findRequiredViewAsType(source, R.id.main_title_lyt, "field 'mainTitleLyt'", RelativeLayout.class);
      target.videoItemGridv = finder.findRequiredViewAsType(source, R.id.video_item_gridv, "field 'videoItemGridv'", GridView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call fails here, since the first one sets target to null as its last step.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mainTitleTxt = null;
      target.titleBack = null;
      target.mainTitleLyt = null;
      target.videoItemGridv = null;

      titleBackView.setOnClickListener(null);
      titleBackView = null;

      this.target = null;
    }
  }
}
