/* Stand-in for Data Transport CCT's LogRequest (cct.internal): one request of a batch, which the merged
   BatchedLogRequest only holds and compares. */
package app.logging;

public abstract class LogRequest {
}
