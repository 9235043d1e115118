package com.brireza;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brireza.activities.NoConnectionActivity;

import app.base.BaseActivity;
import app.base.BaseAdActivity;

/**
 * Tracks connectivity for the whole app. Both flags are static, so every receiver instance shares
 * them.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    // We keep the activity here so that we can finish it if the connection comes back.
    public static boolean connected = true;
    /**
     * Stops a second NoConnectionActivity from being started while one is already up. It is
     * cleared when the screen goes (finished by the receiver or destroyed).
     */
    public static boolean noConnectionShown = false;
    public Activity activity;

    public final void updateConnectionState(Context context) {
        if (context == null) return;
        // check connection
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo =
                cm.getActiveNetworkInfo();
        // No active network info counts as disconnected.
        connected = networkInfo != null &&
                networkInfo.isConnected();
        if (connected) {
            updateConnectionScreen(context);
        } else {
            updateConnectionScreen(context);
        }
    }

    public final void updateConnectionScreen(Context context) {
        // Only acts while one of the base activities is resumed. A change in the background
        // updates connected but shows or closes nothing.
        if (BaseActivity.resumed || BaseAdActivity.resumed) {
            if (connected) {
                if (activity != null) {
                    activity.finish();
                    noConnectionShown = false;
                }
            } else {
                if (!noConnectionShown) { // If there is one already let's leave it
                    noConnectionShown = true;
                    Intent intent = new Intent(context, NoConnectionActivity.class);
                    // Required because the context may not be an Activity, for example a receiver
                    // context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION) ||
                intent.getAction().equalsIgnoreCase(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {

            updateConnectionState(context);
        }
    }
}
