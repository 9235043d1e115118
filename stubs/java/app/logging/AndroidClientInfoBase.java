/* Stand-in for Data Transport CCT's abstract AndroidClientInfo (cct.internal), under the name the merged
   AndroidClientInfo extends: the device and build details it reads through these getters. */
package app.logging;

public abstract class AndroidClientInfoBase {
    public abstract Integer getSdkVersion();

    public abstract String getModel();

    public abstract String getHardware();

    public abstract String getDevice();

    public abstract String getProduct();

    public abstract String getOsBuild();

    public abstract String getManufacturer();

    public abstract String getFingerprint();

    public abstract String getLocale();

    public abstract String getCountry();

    public abstract String getMccMnc();

    public abstract String getApplicationBuild();
}
