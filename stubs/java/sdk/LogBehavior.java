/* Stand-in for the Facebook SDK's LoggingBehavior: the kinds of SDK log output. */
package sdk;

public enum LogBehavior { DEVELOPER_ERRORS }
