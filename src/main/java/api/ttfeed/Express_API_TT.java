package api.ttfeed;

/**
 * The app's side of the express (banner) ad: the listener that ExpressTTUtils hands to
 * TT_Express.LoadTTExpress.
 */
public class Express_API_TT {

    public interface TTExpressListener {
        void onLoad(int i);

        void onError(int code, String message);

        void onRenderSuccess();

        void onRenderFail(String msg, int code);

        void onObShow(int code);

        void onObClicked(int code);
    }
}
