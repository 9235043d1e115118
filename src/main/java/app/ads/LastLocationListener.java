/*
 * Handles the last known device location. It reverse-geocodes the location to a country code,
 * sends latitude, longitude and country to the server as request type 29 with session parameters,
 * and then stores the current time under "lastLocationSent". LocationHelper attaches it to the
 * location lookup.
 */
package app.ads;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.util.Logger;
import app.request.RequestContext;
import app.request.ServerRequestTask;
import app.request.ServerRequests;

public final class LastLocationListener
implements OnSuccessListener {
    public final Context context;
    public final RequestContext requester;

    public LastLocationListener(Context context, RequestContext requestContext) {
        this.context = context;
        this.requester = requestContext;
    }

    @Override
    public final void onSuccess(Object object) {
        // The result is a Location, or null when none is known. A null location sends nothing and
        // leaves the stored timestamp unchanged.
        Location location = (Location)object;
        if (location != null) {
            String countryCode;
            try {
                // Takes one English-locale result. No address (a null list too), or an IOException,
                // sends an empty country, but the request still goes out.
                List<Address> addresses = new Geocoder(this.context, Locale.ENGLISH).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && addresses.size() > 0) {
                    countryCode = addresses.get(0).getCountryCode();
                } else {
                    countryCode = "";
                }
            }
            catch (IOException iOException) {
                countryCode = "";
            }
            RequestContext requestContext = this.requester;
            HashMap<String, String> params = new HashMap<String, String>();
            // A failure while filling the parameters breaks out of the block, skipping the request
            // but not the timestamp below.
            sendRequest: {
                try {
                    params.put("lat", String.valueOf(location.getLatitude()));
                    params.put("lng", String.valueOf(location.getLongitude()));
                    params.put("country", countryCode);
                }
                catch (Exception exception) {
                    Logger.e("logLocationException", exception);
                    break sendRequest;
                }
                ServerRequests.addSessionParams(requestContext.getContext(), params, "1200");
                // Request type 29 identifies this location upload to ServerRequestTask.
                new ServerRequestTask(params, requestContext, 29).execute();
            }
            // The time is in milliseconds since the epoch and is saved whether or not the request
            // was sent. The key is the last argument.
            SharedPrefs.setLong(this.context, new Date().getTime(), "lastLocationSent");
        }
    }
}
