/*
 * Connects the photo-detail screen's views to PhotoDetailActivity's fields and sends clicks on the
 * back button and the projection bar to the activity's onClick. bind returns an unbinder whose
 * constructor looks up each view by id in the source, casts it and stores it on the target. The
 * two clickable views are also kept here so their listeners can be detached later. unbind clears
 * all six view fields on the target, removes both listeners and drops the target, so it works once
 * and throws IllegalStateException on a second call.
 */
package com.vallelia.projection.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.projection.view.GalleryViewPager;
import com.vallelia.shadow.R;

public class PhotoDetailActivity$$ViewBinder<T extends PhotoDetailActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new PhotoDetailUnbinder<>(target, finder, source);
  }

  protected static class PhotoDetailUnbinder<T extends PhotoDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove this view's click listener; the target's own field is cleared
     * separately.
     */
    private View titleBackView;

    private View photoPpLytView;

    protected PhotoDetailUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mainTitleTxt = finder.findRequiredViewAsType(source, R.id.main_title_txt, "field 'mainTitleTxt'", TextView.class);
      view = finder.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
      target.titleBack = finder.castView(view, R.id.title_back, "field 'titleBack'");
      titleBackView = view;
      // Both listeners forward to the same target.onClick, which tells the two views apart by id.
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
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
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target marks a finished unbind, so a repeat call fails loudly instead of touching
      // cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mainTitleTxt = null;
      target.titleBack = null;
      target.mainTitleLyt = null;
      target.photoDetailGaller = null;
      target.photoPpTxt = null;
      target.photoPpLyt = null;

      // The anonymous listeners capture target, so removing them stops the views from keeping the
      // activity reachable.
      titleBackView.setOnClickListener(null);
      titleBackView = null;
      photoPpLytView.setOnClickListener(null);
      photoPpLytView = null;

      this.target = null;
    }
  }
}
