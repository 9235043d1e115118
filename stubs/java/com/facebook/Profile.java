// Stand-in for the Facebook SDK (facebook-core): the current profile holder.
package com.facebook;

public final class Profile {
    private static volatile Profile current;

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }
}
