/*
 * Value pairing a client type with optional Android device details. equals compares both fields
 * null-safely against any ClientInfoBase through its getters, and hashCode mixes the same two
 * fields.
 */
package app.logging;

public final class ClientInfo extends ClientInfoBase {
    public final ClientInfo.ClientType clientType;
    /**
     * Typed as the base class, so any AndroidClientInfoBase may be held, and equals relies on that
     * object's own equals.
     */
    public final AndroidClientInfoBase androidClientInfo;

    public ClientInfo(
            ClientInfo.ClientType clientType, AndroidClientInfoBase androidClientInfo) {
        this.clientType = clientType;
        this.androidClientInfo = androidClientInfo;
    }

    @Override
    public AndroidClientInfoBase getAndroidClientInfo() {
        return androidClientInfo;
    }

    @Override
    public ClientType getClientType() {
        return clientType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ClientInfoBase) {
            ClientInfoBase that = (ClientInfoBase) o;
            return (this.clientType == null
                    ? that.getClientType() == null
                    : this.clientType.equals(that.getClientType()))
                    && (this.androidClientInfo == null
                    ? that.getAndroidClientInfo() == null
                    : this.androidClientInfo.equals(that.getAndroidClientInfo()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // h = ((1 * 1000003) ^ hash(clientType)) * 1000003 ^ hash(androidClientInfo), with null
        // counting as 0. With both fields null, h is 1000003 * 1000003 wrapped to int, which is
        // -721379959.
        int h = 1;
        h *= 1000003;
        h ^= (clientType == null) ? 0 : clientType.hashCode();
        h *= 1000003;
        h ^= (androidClientInfo == null) ? 0 : androidClientInfo.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "ClientInfo{"
                + "clientType=" + clientType
                + ", androidClientInfo=" + androidClientInfo
                + "}";
    }
}
