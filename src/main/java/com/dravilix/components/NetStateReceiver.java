/*
 * Fans connectivity broadcasts out to a static list of observers. registerNetworkStateReceiver
 * puts a new receiver on the application context for CONNECTIVITY_ACTION. Each broadcast then
 * reads the active network once and calls every registered observer, with either the network type
 * or a disconnect. The observer list is shared by all receiver instances and guarded by locking on
 * the list itself.
 */
package com.dravilix.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Network state broadcast: tells the registered observers when the network comes or goes.
 */
public class NetStateReceiver extends BroadcastReceiver {

    public interface NetChangeObserver {
        /**
         * @param netType ConnectivityManager.TYPE_* of the active network
         */
        void onNetConnected(int netType);

        void onNetDisConnect();
    }

    private static final List<NetChangeObserver> mObservers = new ArrayList<NetChangeObserver>();

    public static void registerNetworkStateReceiver(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registering on the application context ties the receiver to the process rather than to
        // one activity. Each call adds another receiver, so two calls deliver every broadcast
        // twice.
        context.getApplicationContext().registerReceiver(new NetStateReceiver(), filter);
    }

    public static void registerObserver(NetChangeObserver observer) {
        synchronized (mObservers) {
            // Null and duplicate observers are ignored, so registering the same observer twice
            // still gives one call per broadcast.
            if (observer != null && !mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public static void removeObserver(NetChangeObserver observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        List<NetChangeObserver> observers;
        synchronized (mObservers) {
            // The list is copied under the lock and iterated outside it. Observers can therefore
            // register or remove themselves from inside their callback, and the lock is not held
            // while they run.
            observers = new ArrayList<NetChangeObserver>(mObservers);
        }
        for (NetChangeObserver observer : observers) {
            // No ConnectivityManager, no active network, or a network that is not yet connected
            // all count as disconnected.
            if (info != null && info.isConnected()) {
                observer.onNetConnected(info.getType());
            } else {
                observer.onNetDisConnect();
            }
        }
    }
}
