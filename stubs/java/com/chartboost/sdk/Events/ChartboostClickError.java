/* Stand-in for Chartboost SDK 8: only the members the app calls; a banner caches and shows at once. */
package com.chartboost.sdk.Events;

public class ChartboostClickError {
    public final int code;

    public ChartboostClickError(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "ChartboostClickError " + code;
    }
}
