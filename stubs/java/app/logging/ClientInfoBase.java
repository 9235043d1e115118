/* Stand-in for Data Transport CCT's abstract ClientInfo (cct.internal) and its ClientType, under the name the
   merged ClientInfo extends. */
package app.logging;

public abstract class ClientInfoBase {
    public enum ClientType {
        UNKNOWN,
        ANDROID_FIREBASE
    }

    public abstract ClientType getClientType();

    public abstract AndroidClientInfoBase getAndroidClientInfo();
}
