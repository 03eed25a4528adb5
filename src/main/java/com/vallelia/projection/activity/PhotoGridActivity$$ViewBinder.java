/*
 * Connects the album grid screen's views to PhotoGridActivity's fields and sends back-button
 * clicks to its onClick. The unbinder's constructor fetches the title text, back button, title
 * layout and grid by id from the source and casts each one. Only the back button gets a listener,
 * so only that view is kept here. unbind nulls the four fields, detaches the listener and drops
 * the target, and it throws IllegalStateException if called a second time.
 */
package com.vallelia.projection.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.shadow.R;

public class PhotoGridActivity$$ViewBinder<T extends PhotoGridActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new PhotoGridUnbinder<>(target, finder, source);
  }

  protected static class PhotoGridUnbinder<T extends PhotoGridActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listener set below.
     */
    private View titleBackView;

    protected PhotoGridUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mainTitleTxt = finder.findRequiredViewAsType(source, R.id.main_title_txt, "field 'mainTitleTxt'", TextView.class);
      view = finder.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
      target.titleBack = finder.castView(view, R.id.title_back, "field 'titleBack'");
      titleBackView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mainTitleLyt = finder.findRequiredViewAsType(source, R.id.main_title_lyt, "field 'mainTitleLyt'", RelativeLayout.class);
      target.albumItemGridv = finder.findRequiredViewAsType(source, R.id.album_item_gridv, "field 'albumItemGridv'", GridView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mainTitleTxt = null;
      target.titleBack = null;
      target.mainTitleLyt = null;
      target.albumItemGridv = null;

      // The listener captures target, so it is removed to release the activity.
      titleBackView.setOnClickListener(null);
      titleBackView = null;

      this.target = null;
    }
  }
}
