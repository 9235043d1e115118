/*
 * Holds a list of LogRequest entries as a value. equals accepts any LogRequestContainer whose list
 * is equal, and hashCode depends only on the list.
 */
package app.logging;

import java.util.ArrayList;
import java.util.List;

public final class BatchedLogRequest extends LogRequestContainer {

    public final List<LogRequest> logRequests;

    /**
     * Keeps the caller's list itself, so later changes to that list show through getLogRequests,
     * equals and hashCode.
     */
    public BatchedLogRequest(ArrayList<LogRequest> logRequest) {
        this.logRequests = logRequest;
    }

    @Override
    public List<LogRequest> getLogRequests() {
        return logRequests;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LogRequestContainer) {
            LogRequestContainer that = (LogRequestContainer) o;
            return this.logRequests.equals(that.getLogRequests());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Same scheme as the other log values: (1 * 1000003) ^ the list's hash.
        int h = 1;
        h *= 1000003;
        h ^= logRequests.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "BatchedLogRequest{"
                + "logRequests=" + logRequests
                + "}";
    }
}
