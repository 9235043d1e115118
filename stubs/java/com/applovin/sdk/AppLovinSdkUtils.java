/* Stand-in for AppLovin SDK (com.applovin.sdk): only the members the app calls; initialisation succeeds at once. */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdkUtils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static final class Size {
        private final int width, height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
