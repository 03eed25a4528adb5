/*
 * Binds six views of the photo detail screen into the activity's fields and sends clicks on the
 * back area and the cast area to the activity's onClick. All binding happens in the InnerUnbinder
 * constructor. unbind reverses it by clearing the fields and detaching both listeners, and it can
 * run only once.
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
import com.vallelia.shadow.view.GalleryViewPager;

// Generated code from Butter Knife. Do not modify!
public class PhotoDetailActivity$$ViewBinder<T extends PhotoDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PhotoDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the listener set on this view; photoPpLytView serves the
     * same purpose for the cast area.
     */
    private View titleBackView;

    private View photoPpLytView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mainTitleTxt = finder.findRequiredViewAsType(source, R.id.main_title_txt, "field 'mainTitleTxt'", TextView.class);
      // The back area is both a field and a click source, so it is looked up once, cast for the
      // field and then given the listener. If the layout lacks the id, the lookup fails and the
      // error message uses the quoted description.
      view = finder.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
      target.titleBack = finder.castView(view, R.id.title_back, "field 'titleBack'");
      titleBackView = view;
      // Debouncing ignores further clicks until the re-enable posted after this click has run, so
      // a fast double tap calls onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mainTitleLyt = finder.findRequiredViewAsType(source, R.id.main_title_lyt, "field 'mainTitleLyt'", RelativeLayout.class);
      target.photoDetailGaller = finder.findRequiredViewAsType(source, R.id.photo_detail_galler, "field 'photoDetailGaller'", GalleryViewPager.class);
      target.photoPpTxt = finder.findRequiredViewAsType(source, R.id.photo_pp_txt, "field 'photoPpTxt'", TextView.class);
      view = finder.findRequiredView(source, R.id.photo_pp_lyt, "field 'photoPpLyt' and method 'onClick'");
      target.photoPpLyt = finder.castView(view, R.id.photo_pp_lyt, "field 'photoPpLyt'");
      photoPpLytView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target also serves as the bound flag, so a second unbind finds it null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mainTitleTxt = null;
      target.titleBack = null;
      target.mainTitleLyt = null;
      target.photoDetailGaller = null;
      target.photoPpTxt = null;
      target.photoPpLyt = null;

      // Removing the listeners drops their references to the target, so the views no longer hold
      // the activity.
      titleBackView.setOnClickListener(null);
      titleBackView = null;
      photoPpLytView.setOnClickListener(null);
      photoPpLytView = null;

      this.target = null;
    }
  }
}
