/*
 * Broadcast receiver that tracks whether an active network is connected and tells its listener
 * only when that changes. The constructor records the starting state. Each broadcast compares a
 * fresh check against it, updates the stored state and calls back with true or false.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateChangeReceiver extends BroadcastReceiver {

    private static final String TAG = NetworkStateChangeReceiver.class.getSimpleName();

    private boolean isConnected;

    public NetworkStateChangeListener listener;

    public NetworkStateChangeReceiver(Context context, NetworkStateChangeListener listener) {
        this.listener = listener;
        isConnected = isNetworkConnected(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean currentConnection = isNetworkConnected(context);
        // Broadcasts in an unchanged state do nothing. For example, when starting connected, a
        // loss reports false once and later offline broadcasts stay silent. With a null listener
        // the stored state is not updated, so the change is reported once a listener is set.
        if (currentConnection && !isConnected) {
            if (listener != null) {
                isConnected = true;
                listener.onNetworkStateChanged(true);
            }
        } else if (!currentConnection && isConnected) {
            if (listener != null) {
                isConnected = false;
                listener.onNetworkStateChanged(false);
            }
        }
    }

    public interface NetworkStateChangeListener {

        void onNetworkStateChanged(boolean connected);

    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Having no active network counts as disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }

}
