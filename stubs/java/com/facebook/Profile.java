// Stand-in for the Facebook SDK (facebook-core): the current profile holder.
package com.facebook;

public final class Profile {
    public static void setCurrentProfile(Profile profile) {
    }
}
