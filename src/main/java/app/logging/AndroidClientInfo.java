/*
 * Immutable value holding twelve device and build attributes of an Android client, exposed through
 * the getters of AndroidClientInfoBase. equals compares each field against any
 * AndroidClientInfoBase through that object's getters, treating two nulls as equal. hashCode mixes
 * the same twelve fields in the same order, so objects that are equal also hash alike. toString
 * lists every field by name.
 */
package app.logging;

public final class AndroidClientInfo extends AndroidClientInfoBase {

    /**
     * Boxed, so it may be null like the string fields; equals treats null as matching only null,
     * and hashCode counts it as 0.
     */
    public final Integer sdkVersion;
    public final String model;
    public final String hardware;
    public final String device;
    public final String product;
    public final String osBuild;
    public final String manufacturer;
    public final String fingerprint;
    public final String locale;
    public final String country;
    public final String mccMnc;
    public final String applicationBuild;

    /**
     * Stores each argument as given without checks, so any of the twelve fields may be null.
     */
    public AndroidClientInfo(
            Integer sdkVersion,
            String model,
            String hardware,
            String device,
            String product,
            String osBuild,
            String manufacturer,
            String fingerprint,
            String locale,
            String country,
            String mccMnc,
            String applicationBuild) {
        this.sdkVersion = sdkVersion;
        this.model = model;
        this.hardware = hardware;
        this.device = device;
        this.product = product;
        this.osBuild = osBuild;
        this.manufacturer = manufacturer;
        this.fingerprint = fingerprint;
        this.locale = locale;
        this.country = country;
        this.mccMnc = mccMnc;
        this.applicationBuild = applicationBuild;
    }

    @Override
    public String getApplicationBuild() {
        return applicationBuild;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getDevice() {
        return device;
    }

    @Override
    public String getFingerprint() {
        return fingerprint;
    }

    @Override
    public String getHardware() {
        return hardware;
    }

    @Override
    public String getLocale() {
        return locale;
    }

    @Override
    public String getManufacturer() {
        return manufacturer;
    }

    @Override
    public String getMccMnc() {
        return mccMnc;
    }

    @Override
    public String getModel() {
        return model;
    }

    @Override
    public String getOsBuild() {
        return osBuild;
    }

    @Override
    public String getProduct() {
        return product;
    }

    @Override
    public Integer getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any AndroidClientInfoBase, not only this class, and reads the other side through
        // its getters, so another subclass holding the same values compares equal.
        if (o instanceof AndroidClientInfoBase) {
            AndroidClientInfoBase that = (AndroidClientInfoBase) o;
            // Each term is null-safe: two nulls match, one null fails, otherwise the field's own
            // equals decides; the && chain stops at the first mismatch.
            return (this.sdkVersion == null
                    ? that.getSdkVersion() == null
                    : this.sdkVersion.equals(that.getSdkVersion()))
                    && (this.model == null
                    ? that.getModel() == null
                    : this.model.equals(that.getModel()))
                    && (this.hardware == null
                    ? that.getHardware() == null
                    : this.hardware.equals(that.getHardware()))
                    && (this.device == null
                    ? that.getDevice() == null
                    : this.device.equals(that.getDevice()))
                    && (this.product == null
                    ? that.getProduct() == null
                    : this.product.equals(that.getProduct()))
                    && (this.osBuild == null
                    ? that.getOsBuild() == null
                    : this.osBuild.equals(that.getOsBuild()))
                    && (this.manufacturer == null
                    ? that.getManufacturer() == null
                    : this.manufacturer.equals(that.getManufacturer()))
                    && (this.fingerprint == null
                    ? that.getFingerprint() == null
                    : this.fingerprint.equals(that.getFingerprint()))
                    && (this.locale == null
                    ? that.getLocale() == null
                    : this.locale.equals(that.getLocale()))
                    && (this.country == null
                    ? that.getCountry() == null
                    : this.country.equals(that.getCountry()))
                    && (this.mccMnc == null
                    ? that.getMccMnc() == null
                    : this.mccMnc.equals(that.getMccMnc()))
                    && (this.applicationBuild == null
                    ? that.getApplicationBuild() == null
                    : this.applicationBuild.equals(that.getApplicationBuild()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in
        // the field's hash, with null giving 0; int overflow wraps silently. For example, after
        // the first step h = 1000003, and an sdkVersion of 30 (hash 30) makes it 1000003 ^ 30 =
        // 1000029.
        int h = 1;
        h *= 1000003;
        h ^= (sdkVersion == null) ? 0 : sdkVersion.hashCode();
        h *= 1000003;
        h ^= (model == null) ? 0 : model.hashCode();
        h *= 1000003;
        h ^= (hardware == null) ? 0 : hardware.hashCode();
        h *= 1000003;
        h ^= (device == null) ? 0 : device.hashCode();
        h *= 1000003;
        h ^= (product == null) ? 0 : product.hashCode();
        h *= 1000003;
        h ^= (osBuild == null) ? 0 : osBuild.hashCode();
        h *= 1000003;
        h ^= (manufacturer == null) ? 0 : manufacturer.hashCode();
        h *= 1000003;
        h ^= (fingerprint == null) ? 0 : fingerprint.hashCode();
        h *= 1000003;
        h ^= (locale == null) ? 0 : locale.hashCode();
        h *= 1000003;
        h ^= (country == null) ? 0 : country.hashCode();
        h *= 1000003;
        h ^= (mccMnc == null) ? 0 : mccMnc.hashCode();
        h *= 1000003;
        h ^= (applicationBuild == null) ? 0 : applicationBuild.hashCode();
        return h;
    }

    /**
     * String concatenation prints null fields as the text null, so this never throws on missing
     * values.
     */
    @Override
    public String toString() {
        return "AndroidClientInfo{"
                + "sdkVersion=" + sdkVersion + ", "
                + "model=" + model + ", "
                + "hardware=" + hardware + ", "
                + "device=" + device + ", "
                + "product=" + product + ", "
                + "osBuild=" + osBuild + ", "
                + "manufacturer=" + manufacturer + ", "
                + "fingerprint=" + fingerprint + ", "
                + "locale=" + locale + ", "
                + "country=" + country + ", "
                + "mccMnc=" + mccMnc + ", "
                + "applicationBuild=" + applicationBuild
                + "}";
    }
}
