package com.vallelia.projection.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b;
import butterknife.a.c;

import com.vallelia.projection.view.VideoPlayerView;
import com.vallelia.shadow.R;

/**
 * Binds the activity's annotated views and routes the four clickable views to its onClick.
 */
public class VideoPlayerActivity$$ViewBinder<T extends com.vallelia.projection.activity.VideoPlayerActivity> implements c<T> {
  @Override public Unbinder a(b finder, T target, Object source) {
    return new BindingHolder<>(target, finder, source);
  }

  protected static class BindingHolder<T extends com.vallelia.projection.activity.VideoPlayerActivity> implements Unbinder {
    protected T target;

    /**
     * The clickable views are kept so unbind can detach their listeners after the target's fields
     * are cleared.
     */
    private View titleBackView;

    private View startPauseView;

    private View playLytView;

    private View ppLytView;

    protected BindingHolder(final T target, b finder, Object source) {
      this.target = target;

      View view;
      target.mainTitleTxt = finder.a(source, R.id.main_title_txt, "field 'mainTitleTxt'", TextView.class);
      // Views that also take a click listener are looked up once as plain views, then cast to the
      // field's type.
      view = finder.a(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
      target.titleBack = (RelativeLayout) finder.a(view, R.id.title_back, "field 'titleBack'");
      titleBackView = view;
      // Clicks go straight to the activity's onClick, which dispatches on the view id.
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View p0) {
          target.onClick(p0);
        }
      });
      target.mainTitleLyt = finder.a(source, R.id.main_title_lyt, "field 'mainTitleLyt'", RelativeLayout.class);
      target.activityVideoview = finder.a(source, R.id.activity_videoview, "field 'activityVideoview'", VideoPlayerView.class);
      target.mediaTvCurrentTime = finder.a(source, R.id.media_tv_currentTime, "field 'mediaTvCurrentTime'", TextView.class);
      target.llBufferTv = finder.a(source, R.id.ll_buffer_tv, "field 'llBufferTv'", TextView.class);
      target.llLoadingTv = finder.a(source, R.id.ll_loading_tv, "field 'llLoadingTv'", TextView.class);
      view = finder.a(source, R.id.btn_video_start_pause, "field 'btnVideoStartPause' and method 'onClick'");
      target.btnVideoStartPause = (Button) finder.a(view, R.id.btn_video_start_pause, "field 'btnVideoStartPause'");
      startPauseView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View p0) {
          target.onClick(p0);
        }
      });
      target.mediaPbTime = finder.a(source, R.id.media_pb_time, "field 'mediaPbTime'", SeekBar.class);
      target.mediaTvTotalTime = finder.a(source, R.id.media_tv_totalTime, "field 'mediaTvTotalTime'", TextView.class);
      view = finder.a(source, R.id.video_play_lyt, "field 'videoPlayLyt' and method 'onClick'");
      target.videoPlayLyt = (FrameLayout) finder.a(view, R.id.video_play_lyt, "field 'videoPlayLyt'");
      playLytView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View p0) {
          target.onClick(p0);
        }
      });
      target.titleSearchLyt = finder.a(source, R.id.title_search_lyt, "field 'titleSearchLyt'", RelativeLayout.class);
      target.mediaLlBottom = finder.a(source, R.id.media_ll_bottom, "field 'mediaLlBottom'", LinearLayout.class);
      target.videoPpTxt = finder.a(source, R.id.video_pp_txt, "field 'videoPpTxt'", TextView.class);
      view = finder.a(source, R.id.video_pp_lyt, "field 'videoPpLyt' and method 'onClick'");
      target.videoPpLyt = (LinearLayout) finder.a(view, R.id.video_pp_lyt, "field 'videoPpLyt'");
      ppLytView = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void a(View p0) {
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
      this.target = null;
    }
  }
}
