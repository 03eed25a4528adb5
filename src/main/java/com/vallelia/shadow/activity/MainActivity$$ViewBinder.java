/*
 * Wires MainActivity's view fields to views found in a layout source, routes clicks on six of
 * those views to the activity's onClick, and undoes all of it on unbind. bind creates an
 * InnerUnbinder whose constructor does every lookup at once, in a fixed order, so bind returns
 * only after all views are bound. Finder's required lookups throw when a view is missing, which
 * stops construction partway. The unbinder keeps the target and the six clickable views, so unbind
 * can clear the activity's fields and detach the listeners. unbind works once, and a second call
 * throws.
 */
package com.vallelia.shadow.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.shadow.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups and listener setup happen in this constructor call, before the Unbinder is
    // handed back.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the six views that carry click listeners, because unbind must still reach
   * those views after it has set the target's fields to null.
   */
  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    /**
     * Null marks that unbind has already run.
     */
    protected T target;

    /**
     * This field and the five below keep their own reference to each clickable view, so its
     * listener can still be removed after the matching target field is cleared.
     */
    private View mainVideoLytView;

    private View mainPhotoLyView;

    private View mainZhuangtaiLytView;

    private View mainMusicLyView;

    private View mainMoreLytView;

    private View titleSearchLytView;

    /**
     * Each description string names the field, and for clickable views also the onClick method, so
     * a failed lookup's exception message says which binding broke.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Reused for each clickable view: it is fetched once untyped, cast into the target field,
      // saved for unbind and then given a listener.
      View view;
      target.viewpager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
      target.mainVideoImg = finder.findRequiredViewAsType(source, R.id.main_video_img, "field 'mainVideoImg'", ImageView.class);
      target.mainVideoTxt = finder.findRequiredViewAsType(source, R.id.main_video_txt, "field 'mainVideoTxt'", TextView.class);
      // Fetched as a plain View because the same instance serves both the typed field and the
      // listener.
      view = finder.findRequiredView(source, R.id.main_video_lyt, "field 'mainVideoLyt' and method 'onClick'");
      // Cast to the type of the target field, a LinearLayout here.
      target.mainVideoLyt = finder.castView(view, R.id.main_video_lyt, "field 'mainVideoLyt'");
      mainVideoLytView = view;
      // Every clickable view forwards to the same target.onClick, which tells them apart by view
      // id; the debouncing listener drops clicks that come in quick succession.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Passes the clicked view itself so onClick can switch on its id.
          target.onClick(p0);
        }
      });
      target.mainPhotoImg = finder.findRequiredViewAsType(source, R.id.main_photo_img, "field 'mainPhotoImg'", ImageView.class);
      target.mainPhotoTxt = finder.findRequiredViewAsType(source, R.id.main_photo_txt, "field 'mainPhotoTxt'", TextView.class);
      view = finder.findRequiredView(source, R.id.main_photo_ly, "field 'mainPhotoLy' and method 'onClick'");
      target.mainPhotoLy = finder.castView(view, R.id.main_photo_ly, "field 'mainPhotoLy'");
      mainPhotoLyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The status area binds only a text label and its FrameLayout container, with no image view.
      target.mainZhuangtaiTxt = finder.findRequiredViewAsType(source, R.id.main_zhuangtai_txt, "field 'mainZhuangtaiTxt'", TextView.class);
      view = finder.findRequiredView(source, R.id.main_zhuangtai_lyt, "field 'mainZhuangtaiLyt' and method 'onClick'");
      target.mainZhuangtaiLyt = finder.castView(view, R.id.main_zhuangtai_lyt, "field 'mainZhuangtaiLyt'");
      mainZhuangtaiLytView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mainMusicImg = finder.findRequiredViewAsType(source, R.id.main_music_img, "field 'mainMusicImg'", ImageView.class);
      target.mainMusicTxt = finder.findRequiredViewAsType(source, R.id.main_music_txt, "field 'mainMusicTxt'", TextView.class);
      view = finder.findRequiredView(source, R.id.main_music_ly, "field 'mainMusicLy' and method 'onClick'");
      target.mainMusicLy = finder.castView(view, R.id.main_music_ly, "field 'mainMusicLy'");
      mainMusicLyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mainMoreImg = finder.findRequiredViewAsType(source, R.id.main_more_img, "field 'mainMoreImg'", ImageView.class);
      target.mainMoreTxt = finder.findRequiredViewAsType(source, R.id.main_more_txt, "field 'mainMoreTxt'", TextView.class);
      view = finder.findRequiredView(source, R.id.main_more_lyt, "field 'mainMoreLyt' and method 'onClick'");
      target.mainMoreLyt = finder.castView(view, R.id.main_more_lyt, "field 'mainMoreLyt'");
      mainMoreLytView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The four views bound from here on get no listener; of the title views, only titleSearchLyt
      // below is clickable.
      target.bottonIndicateContainer = finder.findRequiredViewAsType(source, R.id.botton_indicate_container, "field 'bottonIndicateContainer'", LinearLayout.class);
      target.mainTitleTxt = finder.findRequiredViewAsType(source, R.id.main_title_txt, "field 'mainTitleTxt'", TextView.class);
      target.titleBack = finder.findRequiredViewAsType(source, R.id.title_back, "field 'titleBack'", RelativeLayout.class);
      target.mainTitleLyt = finder.findRequiredViewAsType(source, R.id.main_title_lyt, "field 'mainTitleLyt'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.title_search_lyt, "field 'titleSearchLyt' and method 'onClick'");
      target.titleSearchLyt = finder.castView(view, R.id.title_search_lyt, "field 'titleSearchLyt'");
      titleSearchLytView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // Copied to a local so the null check and all the clears below use the same snapshot.
      T target = this.target;
      // Stops a second unbind, because the first one sets the target field to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing these fields leaves the activity holding no references to the bound views.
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

      // The listeners capture the target, so removing them stops clicks from reaching the activity
      // once unbinding is done.
      mainVideoLytView.setOnClickListener(null);
      mainVideoLytView = null;
      mainPhotoLyView.setOnClickListener(null);
      mainPhotoLyView = null;
      mainZhuangtaiLytView.setOnClickListener(null);
      mainZhuangtaiLytView = null;
      mainMusicLyView.setOnClickListener(null);
      mainMusicLyView = null;
      mainMoreLytView.setOnClickListener(null);
      mainMoreLytView = null;
      titleSearchLytView.setOnClickListener(null);
      titleSearchLytView = null;

      // Set last, so any further unbind call hits the check above and throws.
      this.target = null;
    }
  }
}
