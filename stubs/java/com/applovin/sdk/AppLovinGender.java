/* Stand-in for AppLovin SDK (com.applovin.sdk): only the members the app calls; initialisation succeeds at once. */
package com.applovin.sdk;

public enum AppLovinGender {
    UNKNOWN, FEMALE, MALE, OTHER
}
