/*
 * Fills the activity's view fields from a layout source through a Finder and attaches debounced
 * click listeners to four of those views, all in one pass inside the holder's constructor. bind
 * returns that holder, and calling unbind on it later clears the same fields, detaches the
 * listeners and drops the target. Each required lookup runs in sequence, so a missing view stops
 * binding partway.
 */
package com.vallelia.shadow.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.shadow.view.VideoPlayerView;
import com.vallelia.shadow.R;

/**
 * Binds the activity's view fields and routes the four clickable views to its onClick.
 */
public class VideoPlayerActivity$$ViewBinder<T extends com.vallelia.shadow.activity.VideoPlayerActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The holder is the only handle for undoing the binding, so the caller must keep it until the
    // activity's views are torn down.
    return new BindingHolder<>(target, finder, source);
  }

  protected static class BindingHolder<T extends com.vallelia.shadow.activity.VideoPlayerActivity> implements Unbinder {
    /**
     * Stays non-null from construction until unbind finishes, which lets unbind tell a first call
     * from a repeat.
     */
    protected T target;

    /**
     * The clickable views are kept so unbind can detach their listeners after the target's fields
     * are cleared.
     */
    private View titleBackView;

    private View startPauseView;

    private View playLytView;

    private View ppLytView;

    /**
     * target is a final parameter so the anonymous listeners can capture it directly instead of
     * reading the field that unbind later nulls.
     */
    protected BindingHolder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string is what the Finder reports if the view is absent or of the wrong
      // type, so it must name the field it fills.
      target.mainTitleTxt = finder.findRequiredViewAsType(source, R.id.main_title_txt, "field 'mainTitleTxt'", TextView.class);
      // Views that also take a click listener are looked up once as plain views, then cast to the
      // field's type.
      view = finder.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
      target.titleBack = finder.castView(view, R.id.title_back, "field 'titleBack'");
      titleBackView = view;
      // Clicks go straight to the activity's onClick, which dispatches on the view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mainTitleLyt = finder.findRequiredViewAsType(source, R.id.main_title_lyt, "field 'mainTitleLyt'", RelativeLayout.class);
      target.activityVideoview = finder.findRequiredViewAsType(source, R.id.activity_videoview, "field 'activityVideoview'", VideoPlayerView.class);
      target.mediaTvCurrentTime = finder.findRequiredViewAsType(source, R.id.media_tv_currentTime, "field 'mediaTvCurrentTime'", TextView.class);
      target.llBufferTv = finder.findRequiredViewAsType(source, R.id.ll_buffer_tv, "field 'llBufferTv'", TextView.class);
      target.llLoadingTv = finder.findRequiredViewAsType(source, R.id.ll_loading_tv, "field 'llLoadingTv'", TextView.class);
      // Both this button and videoPlayLyt end up in togglePlayPause through onClick, and only
      // while no device is connected.
      view = finder.findRequiredView(source, R.id.btn_video_start_pause, "field 'btnVideoStartPause' and method 'onClick'");
      target.btnVideoStartPause = finder.castView(view, R.id.btn_video_start_pause, "field 'btnVideoStartPause'");
      startPauseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mediaPbTime = finder.findRequiredViewAsType(source, R.id.media_pb_time, "field 'mediaPbTime'", SeekBar.class);
      target.mediaTvTotalTime = finder.findRequiredViewAsType(source, R.id.media_tv_totalTime, "field 'mediaTvTotalTime'", TextView.class);
      view = finder.findRequiredView(source, R.id.video_play_lyt, "field 'videoPlayLyt' and method 'onClick'");
      target.videoPlayLyt = finder.castView(view, R.id.video_play_lyt, "field 'videoPlayLyt'");
      playLytView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.titleSearchLyt = finder.findRequiredViewAsType(source, R.id.title_search_lyt, "field 'titleSearchLyt'", RelativeLayout.class);
      target.mediaLlBottom = finder.findRequiredViewAsType(source, R.id.media_ll_bottom, "field 'mediaLlBottom'", LinearLayout.class);
      target.videoPpTxt = finder.findRequiredViewAsType(source, R.id.video_pp_txt, "field 'videoPpTxt'", TextView.class);
      // The connection button's taps open the device list dialog through onClick.
      view = finder.findRequiredView(source, R.id.video_pp_lyt, "field 'videoPpLyt' and method 'onClick'");
      target.videoPpLyt = finder.castView(view, R.id.video_pp_lyt, "field 'videoPpLyt'");
      ppLytView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // A second call throws, because target is set to null only after everything is released.
      T target = this.target;
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }

      // Every field set in the constructor is cleared here, so a field added there also needs a
      // line here.
      target.mainTitleTxt = null;
      target.titleBack = null;
      target.mainTitleLyt = null;
      target.activityVideoview = null;
      target.mediaTvCurrentTime = null;
      target.llBufferTv = null;
      target.llLoadingTv = null;
      target.btnVideoStartPause = null;
      target.mediaPbTime = null;
      target.mediaTvTotalTime = null;
      target.videoPlayLyt = null;
      target.titleSearchLyt = null;
      target.mediaLlBottom = null;
      target.videoPpTxt = null;
      target.videoPpLyt = null;

      // Listeners are removed so the views no longer reference the activity.
      titleBackView.setOnClickListener(null);
      titleBackView = null;
      startPauseView.setOnClickListener(null);
      startPauseView = null;
      playLytView.setOnClickListener(null);
      playLytView = null;
      ppLytView.setOnClickListener(null);
      ppLytView = null;
      // Cleared last, so an exception partway through leaves target set.
      this.target = null;
    }
  }
}
