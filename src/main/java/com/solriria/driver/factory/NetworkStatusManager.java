/*
 * Keeps one process-wide instance that subscribes to the system's default-network callback and
 * turns its available and lost events into CONNECTED and DISCONNECTED states. Each event is posted
 * to the main looper, where every registered listener is called in turn, so listeners may touch
 * views. init must run before getInstance, which returns null until then. getState asks the system
 * each time instead of remembering the last event.
 */
package com.solriria.driver.factory;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the device's connectivity and tells the registered screens, on the main thread, when it
 * comes and goes. {@link #init(Context)} runs once when the application starts.
 */
public class NetworkStatusManager {

    public enum State {
        CONNECTED, DISCONNECTED
    }

    public interface OnNetworkChangeListener {
        void onNetworkChange(State state);
    }

    /**
     * Set once by init and never cleared; null until init has run.
     */
    private static NetworkStatusManager sInstance;
    private final ConnectivityManager mConnectivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a listener may add or remove listeners inside onNetworkChange without
     * disturbing the loop in notifyChange, which walks a snapshot.
     */
    private final List<OnNetworkChangeListener> mListeners = new CopyOnWriteArrayList<>();

    private NetworkStatusManager(Context context) {
        mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mConnectivity.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                notifyChange(State.CONNECTED);
            }

            @Override
            public void onLost(Network network) {
                notifyChange(State.DISCONNECTED);
            }
        });
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            // The application context is kept rather than the caller's, so an activity passed here
            // is not held alive by the singleton.
            sInstance = new NetworkStatusManager(context.getApplicationContext());
        }
    }

    public static NetworkStatusManager getInstance() {
        return sInstance;
    }

    public State getState() {
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        return info != null && info.isConnected() ? State.CONNECTED : State.DISCONNECTED;
    }

    public void putNetworkChanger(OnNetworkChangeListener listener) {
        // Adding the same listener twice has no effect, so it is notified once per change.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnNetworkChangeListener listener) {
        mListeners.remove(listener);
    }

    private void notifyChange(State state) {
        // Posting moves delivery from the callback thread to the main thread. The list is read
        // when the runnable runs, so listeners added between the post and the run are notified
        // too.
        mHandler.post(() -> {
            for (OnNetworkChangeListener listener : mListeners) {
                listener.onNetworkChange(state);
            }
        });
    }
}
