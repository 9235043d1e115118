package reactionui;

/**
 * One reaction offered by ReactionPicker: its name (sent to the server and used for the
 * react_&lt;name&gt; drawable), its colour and its icon.
 */
public final class ReactionOption {
    public final String name;
    public final String color;
    public final int drawable;

    public ReactionOption(String name, String color, int drawable) {
        this.name = name;
        this.color = color;
        this.drawable = drawable;
    }
}
