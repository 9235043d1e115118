package app.settings;

/**
 * One row of the settings list: its title (SettingsActivity matches clicks by it) and icon. Rows
 * made with the two-argument form get their icon tinted like the row's text; the third argument
 * gives a colour resource instead, and null keeps the icon's own colours (brand logos).
 */
public final class SettingsItem {
    public final String title;
    public final int icon;
    public final boolean tinted;
    public final Integer tint;

    public SettingsItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
        this.tinted = true;
        this.tint = null;
    }

    public SettingsItem(String title, int icon, Integer tint) {
        this.title = title;
        this.icon = icon;
        this.tinted = tint != null;
        this.tint = tint;
    }

    @Override
    public String toString() {
        return title;
    }
}
