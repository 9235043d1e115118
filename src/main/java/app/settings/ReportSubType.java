package app.settings;

/**
 * One sub-reason of a report type (ReportSubReasonActivity): the numeric id sent as "sub_type"
 * and the label shown in the list.
 */
public final class ReportSubType {
    public int id;
    public String label;

    public ReportSubType() {
    }
}
