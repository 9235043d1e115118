package app.settings;

/**
 * One row of the single- and multi-choice pickers (SelectionListActivity, MultiSelectActivity):
 * the option's id (the value sent back), its shown name, and whether it is marked.
 */
public final class SelectableItem {
    public final String id;
    public final String name;
    public boolean selected;

    public SelectableItem(String id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }
}
