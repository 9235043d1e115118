/* Stand-in for Data Transport CCT's abstract BatchedLogRequest (cct.internal), under the name the merged
   BatchedLogRequest extends. */
package app.logging;

import java.util.List;

public abstract class LogRequestContainer {
    public abstract List<LogRequest> getLogRequests();
}
