/*
 * Writes the Audience Network SDK's initialization result message to the debug log under the
 * "FBAudienceNetwork" tag.
 */
package app.ads;

import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;

public final class AdsInitLogger implements AudienceNetworkAds.InitListener {

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        Log.d("FBAudienceNetwork", result.getMessage());
    }
}
