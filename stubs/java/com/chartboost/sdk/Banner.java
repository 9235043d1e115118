/* Stand-in for Chartboost SDK 8: only the members the app calls; a banner caches and shows at once. */
package com.chartboost.sdk;

public final class Banner {
    public enum BannerSize {
        STANDARD(320, 50), MEDIUM(300, 250), LEADERBOARD(728, 90);

        private final int width, height;

        BannerSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public static int getWidth(BannerSize size) {
            return size.width;
        }

        public static int getHeight(BannerSize size) {
            return size.height;
        }
    }
}
