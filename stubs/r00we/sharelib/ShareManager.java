// Stand-in for the r00we share library: holds the listener told which network a share went to.
package r00we.sharelib;

import r00we.sharelib.model.ShareNetworkInfo;

public class ShareManager {

    private static ShareListener listener;

    public interface ShareListener {
        void onShare(ShareNetworkInfo networkInfo);
    }

    public static synchronized ShareListener getListener() {
        return listener;
    }

    public static synchronized void setListener(ShareListener listener) {
        ShareManager.listener = listener;
    }
}
