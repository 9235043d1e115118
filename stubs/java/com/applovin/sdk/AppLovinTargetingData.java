/* Stand-in for AppLovin SDK (com.applovin.sdk): only the members the app calls; initialisation succeeds at once. */
package com.applovin.sdk;

public final class AppLovinTargetingData {
    public void setGender(AppLovinGender gender) {
    }

    public void setYearOfBirth(Integer yearOfBirth) {
    }
}
