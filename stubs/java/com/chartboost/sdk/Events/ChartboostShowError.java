/* Stand-in for Chartboost SDK 8: only the members the app calls; a banner caches and shows at once. */
package com.chartboost.sdk.Events;

public class ChartboostShowError {
    public final int code;

    public ChartboostShowError(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "ChartboostShowError " + code;
    }
}
