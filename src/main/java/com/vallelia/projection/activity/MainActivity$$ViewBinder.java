/*
 * Wires MainActivity's twenty view fields to the inflated layout. Clicks on six views (the video,
 * photo, status, music and more tabs, plus the title search area) go to the activity's single
 * onClick, which tells them apart by view id. The nested Bindings does every lookup in its
 * constructor, so each listed id must exist in the source or binding fails there. unbind clears
 * the fields, then the listeners, then the target, and it throws if called again.
 */
package com.vallelia.projection.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.shadow.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // A new Bindings per call means each Unbinder keeps its own references to the clickable views.
    return new Bindings<T>(target, finder, source);
  }

  protected static class Bindings<T extends MainActivity> implements Unbinder {
    /**
     * Nulled as the last step of unbind; a null here marks the bindings as already cleared.
     */
    protected T target;

    /**
     * Raw references to the six clickable views, kept apart from the target's fields so unbind can
     * remove their listeners after those fields are nulled.
     */
    private View videoLytView;
    private View photoLyView;
    private View zhuangtaiLytView;
    private View musicLyView;
    private View moreLytView;
    private View titleSearchLytView;

    protected Bindings(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType both finds and casts the view. A missing id, or a view of another
      // class, fails here with the quoted field name in the message.
      target.viewpager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
      target.mainVideoImg = finder.findRequiredViewAsType(source, R.id.main_video_img, "field 'mainVideoImg'", ImageView.class);
      target.mainVideoTxt = finder.findRequiredViewAsType(source, R.id.main_video_txt, "field 'mainVideoTxt'", TextView.class);
      // One local is reused for each clickable view: find it untyped, cast it into the target
      // field, remember it for unbind, then attach the click listener.
      View view;
      view = finder.findRequiredView(source, R.id.main_video_lyt, "field 'mainVideoLyt' and method 'onClick'");
      // castView yields the type the target field declares (LinearLayout here), so the layout
      // element must be of that class.
      target.mainVideoLyt = finder.castView(view, R.id.main_video_lyt, "field 'mainVideoLyt'");
      videoLytView = view;
      // Every listener forwards to the same target.onClick; the view passed in carries the id the
      // activity switches on.
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View __view) {
          target.onClick(__view);
        }
      });
      target.mainPhotoImg = finder.findRequiredViewAsType(source, R.id.main_photo_img, "field 'mainPhotoImg'", ImageView.class);
      target.mainPhotoTxt = finder.findRequiredViewAsType(source, R.id.main_photo_txt, "field 'mainPhotoTxt'", TextView.class);
      view = finder.findRequiredView(source, R.id.main_photo_ly, "field 'mainPhotoLy' and method 'onClick'");
      target.mainPhotoLy = finder.castView(view, R.id.main_photo_ly, "field 'mainPhotoLy'");
      photoLyView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View __view) {
          target.onClick(__view);
        }
      });
      target.mainZhuangtaiTxt = finder.findRequiredViewAsType(source, R.id.main_zhuangtai_txt, "field 'mainZhuangtaiTxt'", TextView.class);
      // This cast fills a FrameLayout field, unlike the LinearLayout tabs around it.
      view = finder.findRequiredView(source, R.id.main_zhuangtai_lyt, "field 'mainZhuangtaiLyt' and method 'onClick'");
      target.mainZhuangtaiLyt = finder.castView(view, R.id.main_zhuangtai_lyt, "field 'mainZhuangtaiLyt'");
      zhuangtaiLytView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View __view) {
          target.onClick(__view);
        }
      });
      target.mainMusicImg = finder.findRequiredViewAsType(source, R.id.main_music_img, "field 'mainMusicImg'", ImageView.class);
      target.mainMusicTxt = finder.findRequiredViewAsType(source, R.id.main_music_txt, "field 'mainMusicTxt'", TextView.class);
      view = finder.findRequiredView(source, R.id.main_music_ly, "field 'mainMusicLy' and method 'onClick'");
      target.mainMusicLy = finder.castView(view, R.id.main_music_ly, "field 'mainMusicLy'");
      musicLyView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View __view) {
          target.onClick(__view);
        }
      });
      target.mainMoreImg = finder.findRequiredViewAsType(source, R.id.main_more_img, "field 'mainMoreImg'", ImageView.class);
      target.mainMoreTxt = finder.findRequiredViewAsType(source, R.id.main_more_txt, "field 'mainMoreTxt'", TextView.class);
      view = finder.findRequiredView(source, R.id.main_more_lyt, "field 'mainMoreLyt' and method 'onClick'");
      target.mainMoreLyt = finder.castView(view, R.id.main_more_lyt, "field 'mainMoreLyt'");
      moreLytView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View __view) {
          target.onClick(__view);
        }
      });
      target.bottonIndicateContainer = finder.findRequiredViewAsType(source, R.id.botton_indicate_container, "field 'bottonIndicateContainer'", LinearLayout.class);
      target.mainTitleTxt = finder.findRequiredViewAsType(source, R.id.main_title_txt, "field 'mainTitleTxt'", TextView.class);
      // titleBack is only looked up, with no listener attached, so this binder routes no clicks
      // from it.
      target.titleBack = finder.findRequiredViewAsType(source, R.id.title_back, "field 'titleBack'", RelativeLayout.class);
      target.mainTitleLyt = finder.findRequiredViewAsType(source, R.id.main_title_lyt, "field 'mainTitleLyt'", RelativeLayout.class);
      // The title search area is the one clickable view outside the bottom tab bar.
      view = finder.findRequiredView(source, R.id.title_search_lyt, "field 'titleSearchLyt' and method 'onClick'");
      target.titleSearchLyt = finder.castView(view, R.id.title_search_lyt, "field 'titleSearchLyt'");
      titleSearchLytView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(View __view) {
          target.onClick(__view);
        }
      });
    }

	@Override
	public void unbind() {
      T target = this.target;
      // Reached on a second unbind, because the first one ends by setting target to null.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }

      // After this, any use of these fields in the activity raises a NullPointerException instead
      // of reaching views from the old layout.
      target.viewpager = null;
      target.mainVideoImg = null;
      target.mainVideoTxt = null;
      target.mainVideoLyt = null;
      target.mainPhotoImg = null;
      target.mainPhotoTxt = null;
      target.mainPhotoLy = null;
      target.mainZhuangtaiTxt = null;
      target.mainZhuangtaiLyt = null;
      target.mainMusicImg = null;
      target.mainMusicTxt = null;
      target.mainMusicLy = null;
      target.mainMoreImg = null;
      target.mainMoreTxt = null;
      target.mainMoreLyt = null;
      target.bottonIndicateContainer = null;
      target.mainTitleTxt = null;
      target.titleBack = null;
      target.mainTitleLyt = null;
      target.titleSearchLyt = null;

      // Each anonymous listener captures target, so detaching it breaks the link from the view
      // back to the activity.
      videoLytView.setOnClickListener(null);
      videoLytView = null;
      photoLyView.setOnClickListener(null);
      photoLyView = null;
      zhuangtaiLytView.setOnClickListener(null);
      zhuangtaiLytView = null;
      musicLyView.setOnClickListener(null);
      musicLyView = null;
      moreLytView.setOnClickListener(null);
      moreLytView = null;
      titleSearchLytView.setOnClickListener(null);
      titleSearchLytView = null;

      // Done last, so the null check at the top only trips once all of the cleanup above has run.
      this.target = null;
	}
  }
}
