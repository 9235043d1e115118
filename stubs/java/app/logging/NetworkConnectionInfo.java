/* Stand-in for Data Transport CCT's NetworkConnectionInfo (cct.internal): a log event's network details, which
   the merged LogEvent only holds and compares. */
package app.logging;

public abstract class NetworkConnectionInfo {
}
