/*
 * Plain holder of a title, subtitle, value, count and tag.
 */
package app.settings;

public final class Record
{
    public int count;
    public String subtitle;
    public String tag;
    public String title;
    public String value;
    
    public Record(final String title, final String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        // This form reuses the title as the value, leaves count at 0 and tag null.
        this.value = title;
    }
    
    public Record(final int count, final String title, final String subtitle, final String value) {
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
        this.value = value;
    }
}
