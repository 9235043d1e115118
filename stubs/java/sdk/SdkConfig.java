/* Stand-in for the Facebook SDK's FacebookSdk settings these files read: logging behaviours, the app id and auto logging from the manifest's meta-data, the executor; the context comes from the FacebookSdk stand-in. */
package sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Executor;

public final class SdkConfig {
    public static final HashSet<LogBehavior> loggingBehaviors = new HashSet<>(Collections.singleton(LogBehavior.DEVELOPER_ERRORS));
    /** Set by a feature callback when its feature is on. */
    public static boolean featureFlag;

    static Bundle metaData() {
        Context context = FacebookSdk.getApplicationContext();
        try {
            return context == null ? null : context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppId() {
        Bundle metaData = metaData();
        Object appId = metaData == null ? null : metaData.get("com.facebook.sdk.ApplicationId");
        return appId == null ? null : appId.toString();
    }

    public static Executor getExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }
}
