/* Stand-in for AppLovin SDK (com.applovin.sdk): only the members the app calls; initialisation succeeds at once. */
package com.applovin.sdk;

public final class AppLovinTargetingData {
    private AppLovinGender gender;
    private Integer yearOfBirth;

    public void setGender(AppLovinGender gender) {
        this.gender = gender;
    }

    public AppLovinGender getGender() {
        return gender;
    }

    public void setYearOfBirth(Integer yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }

    public Integer getYearOfBirth() {
        return yearOfBirth;
    }
}
