package api.ttfullvideo;

/**
 * The app's side of the full-screen video ad: the listener that FullVideoActivity hands to
 * TT_FullVideo.LoadTTFullVideo.
 */
public class FullVideo_API_TT {

    public interface TTFullVideoListener {
        void onObShow();

        void onVideoComplete();

        void onObVideoBarClick();

        void onObClose();

        void onSkippedVideo();

        void onError(int code, String message);
    }
}
