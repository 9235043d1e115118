package startup;

import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * Finishes the start-up of the outside SDKs that the application set up in onCreate: the Facebook
 * SDK (client token and context set before) is fully initialized once per process.
 */
public final class SdkInitializer {
    private static boolean initialized;

    private SdkInitializer() {}

    public static synchronized void initialize(Context context) {
        if (initialized) return;
        initialized = true;
        if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(context);
        FacebookSdk.fullyInitialize();
    }
}
