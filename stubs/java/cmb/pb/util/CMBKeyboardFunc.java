// Stand-in for CMBKeyboardFunc from China Merchants Bank's secure keyboard SDK (a private jar that
// no registry serves). There is no bank keyboard here: every URL is logged and left to the page.
package cmb.pb.util;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

public class CMBKeyboardFunc {
    private static final String TAG = "CMBKeyboardFunc";

    private final Activity activity;

    public CMBKeyboardFunc(Activity activity) {
        this.activity = activity;
    }

    /**
     * Would open the bank's keyboard for its own URLs. Returns false: the URL is not handled here,
     * so the caller's WebView treats it as a plain page load.
     */
    public boolean HandleUrlCall(WebView view, String url) {
        Log.d(TAG, "HandleUrlCall from " + (activity != null ? activity.getClass().getSimpleName() : null)
                + ", not handled: " + url);
        return false;
    }
}
