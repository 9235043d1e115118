/*
 * Starts a one-off upload of the last known location. It checks for coarse-location permission and
 * non-null arguments, then asks the fused location provider for its last location and lets
 * LastLocationListener send it. Every failure is logged and none is thrown.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import app.util.Logger;
import pub.devrel.easypermissions.EasyPermissions;
import app.request.RequestContext;

public final class LocationHelper {
    /**
     * It returns silently without coarse-location permission, without a requester or activity, or
     * when no client is returned.
     */
    public static void sendLastLocation(RequestContext requestContext, Activity activity, Context context) {
        try {
            if (!EasyPermissions.hasPermissions(context, "android.permission.ACCESS_COARSE_LOCATION")) {
                return;
            }
            if (requestContext == null) return;
            if (activity == null) return;
            FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(context);
            if (locationClient == null) return;
            try {
                // The listener is tied to the activity, so the Tasks API drops it if the activity
                // stops before the result arrives.
                locationClient.getLastLocation().addOnSuccessListener(activity, new LastLocationListener(context, requestContext));
            }
            catch (SecurityException securityException) {
                // Revoked permission surfaces here as a SecurityException. Any other error falls
                // to the outer catch.
                Logger.e("logLocationException", securityException);
            }
        }
        catch (Exception exception) {
            Logger.e("logLocationException", exception);
        }
    }

}
