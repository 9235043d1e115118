/*
 * Immutable value for one logged event: wall-clock and uptime timestamps, an optional event code,
 * an optional extension payload as bytes and as JSON text, a timezone offset and optional network
 * details. equals and hashCode cover all seven fields and compare the byte array by content, not
 * identity. The nested builder keeps boxed fields, so a value that was never set can stay null.
 */
package app.logging;

import java.util.Arrays;

public final class LogEvent extends LogEventBase {

    /**
     * A primitive, so equals compares it with == and hashCode folds its two 32-bit halves.
     */
    public final long eventTimeMs;
    public final Integer eventCode;
    public final long eventUptimeMs;
    /**
     * Stored as passed, not copied, and returned as is by the getter; changing the array
     * afterwards changes equals and hashCode results.
     */
    public final byte[] sourceExtension;
    public final String sourceExtensionJsonProto3;
    public final long timezoneOffsetSeconds;
    public final NetworkConnectionInfo networkConnectionInfo;

    public LogEvent(
            long eventTimeMs,
            Integer eventCode,
            long eventUptimeMs,
            byte[] sourceExtension,
            String sourceExtensionJsonProto3,
            long timezoneOffsetSeconds,
            NetworkConnectionInfo networkConnectionInfo) {
        this.eventTimeMs = eventTimeMs;
        this.eventCode = eventCode;
        this.eventUptimeMs = eventUptimeMs;
        this.sourceExtension = sourceExtension;
        this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
        this.timezoneOffsetSeconds = timezoneOffsetSeconds;
        this.networkConnectionInfo = networkConnectionInfo;
    }

    @Override
    public Integer getEventCode() {
        return eventCode;
    }

    @Override
    public long getEventTimeMs() {
        return eventTimeMs;
    }

    @Override
    public long getEventUptimeMs() {
        return eventUptimeMs;
    }

    @Override
    public NetworkConnectionInfo getNetworkConnectionInfo() {
        return networkConnectionInfo;
    }

    @Override
    public byte[] getSourceExtension() {
        return sourceExtension;
    }

    @Override
    public String getSourceExtensionJsonProto3() {
        return sourceExtensionJsonProto3;
    }

    @Override
    public long getTimezoneOffsetSeconds() {
        return timezoneOffsetSeconds;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LogEventBase) {
            LogEventBase that = (LogEventBase) o;
            // Primitives are compared with == and objects null-safely, and the chain stops at the
            // first difference. The byte array is read directly from another LogEvent or through
            // the getter otherwise; Arrays.equals then compares contents, and two null arrays
            // match.
            return (this.eventTimeMs == that.getEventTimeMs())
                    && (this.eventCode == null
                    ? that.getEventCode() == null
                    : this.eventCode.equals(that.getEventCode()))
                    && (this.eventUptimeMs == that.getEventUptimeMs())
                    && (Arrays.equals(
                    this.sourceExtension,
                    (that instanceof LogEvent)
                            ? ((LogEvent) that).sourceExtension
                            : that.getSourceExtension()))
                    && (this.sourceExtensionJsonProto3 == null
                    ? that.getSourceExtensionJsonProto3() == null
                    : this.sourceExtensionJsonProto3.equals(that.getSourceExtensionJsonProto3()))
                    && (this.timezoneOffsetSeconds == that.getTimezoneOffsetSeconds())
                    && (this.networkConnectionInfo == null
                    ? that.getNetworkConnectionInfo() == null
                    : this.networkConnectionInfo.equals(that.getNetworkConnectionInfo()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // Folds the long into an int by XORing its high and low 32 bits. For example, 0x1_00000002
        // gives 1 ^ 2 = 3.
        h ^= (int) ((eventTimeMs >>> 32) ^ eventTimeMs);
        h *= 1000003;
        h ^= (eventCode == null) ? 0 : eventCode.hashCode();
        h *= 1000003;
        h ^= (int) ((eventUptimeMs >>> 32) ^ eventUptimeMs);
        h *= 1000003;
        // Arrays.hashCode hashes by content and gives 0 for null, which agrees with the content
        // comparison in equals.
        h ^= Arrays.hashCode(sourceExtension);
        h *= 1000003;
        h ^= (sourceExtensionJsonProto3 == null) ? 0 : sourceExtensionJsonProto3.hashCode();
        h *= 1000003;
        h ^= (int) ((timezoneOffsetSeconds >>> 32) ^ timezoneOffsetSeconds);
        h *= 1000003;
        h ^= (networkConnectionInfo == null) ? 0 : networkConnectionInfo.hashCode();
        return h;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the bytes as a bracketed list, or null when the array is null.
        return "LogEvent{"
                + "eventTimeMs=" + eventTimeMs
                + ", eventCode=" + eventCode
                + ", eventUptimeMs=" + eventUptimeMs
                + ", sourceExtension=" + Arrays.toString(sourceExtension)
                + ", sourceExtensionJsonProto3=" + sourceExtensionJsonProto3
                + ", timezoneOffsetSeconds=" + timezoneOffsetSeconds
                + ", networkConnectionInfo=" + networkConnectionInfo
                + "}";
    }

    /**
     * Fields are boxed, so an unset time or offset is null rather than 0.
     */
    public static final class LogEventBuilder extends LogEventBaseBuilder {
        public Long eventTimeMs;
        public Integer eventCode;
        public Long eventUptimeMs;
        public byte[] sourceExtension;
        public String sourceExtensionJsonProto3;
        public Long timezoneOffsetSeconds;
        public NetworkConnectionInfo networkConnectionInfo;
    }
}
