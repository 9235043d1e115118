/* Stand-in for Data Transport CCT's abstract LogEvent (cct.internal) and its Builder, under the names the
   merged LogEvent extends. */
package app.logging;

public abstract class LogEventBase {
    public abstract long getEventTimeMs();

    public abstract Integer getEventCode();

    public abstract long getEventUptimeMs();

    public abstract byte[] getSourceExtension();

    public abstract String getSourceExtensionJsonProto3();

    public abstract long getTimezoneOffsetSeconds();

    public abstract NetworkConnectionInfo getNetworkConnectionInfo();

    public abstract static class LogEventBaseBuilder {
    }
}
