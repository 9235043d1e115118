/* Stand-in for the Facebook SDK's UserSettingsManager: auto logging of app events is on unless the manifest's meta-data switches it off. */
package sdk;

import android.os.Bundle;

public final class RecordingDao {
    public static boolean isAutoLogEnabled() {
        Bundle metaData = SdkConfig.metaData();
        return metaData == null || metaData.getBoolean("com.facebook.sdk.AutoLogAppEventsEnabled", true);
    }
}
