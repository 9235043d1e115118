/* Stand-in for the Facebook SDK's on-device model manager: no model is ever downloaded, so a prediction has no result. */
package com.facebook.appevents.ml;

public final class ModelManager {
    public enum Task { MTML_INTEGRITY_DETECT, MTML_APP_EVENT_PREDICTION }

    private ModelManager() {
    }

    public static String[] predict(Task task, float[][] denses, String[] texts) {
        return null;
    }
}
