/* Stand-in for Chartboost SDK 8: only the members the app calls; a banner caches and shows at once. */
package com.chartboost.sdk.Events;

public class ChartboostCacheEvent {
    public final String location;

    public ChartboostCacheEvent(String location) {
        this.location = location;
    }
}
