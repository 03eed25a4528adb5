/*
 * Binds the grid screen's title text, back area, title bar and grid into the activity's fields.
 * The back area alone gets a click listener that forwards to the activity's onClick. unbind clears
 * the fields and detaches that listener, and can run only once.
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

// Generated code from Butter Knife. Do not modify!
public class PhotoGridActivity$$ViewBinder<T extends PhotoGridActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PhotoGridActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the click listener from the back area.
     */
    private View titleBackView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mainTitleTxt = finder.findRequiredViewAsType(source, R.id.main_title_txt, "field 'mainTitleTxt'", TextView.class);
      // The back area is found once and used both for the field and as the click source. A missing
      // id makes the lookup fail, and the error uses the quoted description.
      view = finder.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
      target.titleBack = finder.castView(view, R.id.title_back, "field 'titleBack'");
      titleBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mainTitleLyt = finder.findRequiredViewAsType(source, R.id.main_title_lyt, "field 'mainTitleLyt'", RelativeLayout.class);
      target.albumItemGridv = finder.findRequiredViewAsType(source, R.id.album_item_gridv, "field 'albumItemGridv'", GridView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a repeat call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mainTitleTxt = null;
      target.titleBack = null;
      target.mainTitleLyt = null;
      target.albumItemGridv = null;

      // Removing the listener drops its reference to the activity.
      titleBackView.setOnClickListener(null);
      titleBackView = null;

      this.target = null;
    }
  }
}
