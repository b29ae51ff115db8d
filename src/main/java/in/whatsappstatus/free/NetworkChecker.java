/*
 * Reports whether the device has a connected active network, asking the ConnectivityManager afresh
 * on each call.
 */
package in.whatsappstatus.free;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is null, which counts as unavailable instead of
        // failing.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
