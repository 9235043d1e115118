/*
 * A fixed lookup table from text emoticons to replacement strings, filled once when the class
 * loads. It holds 18 entries.
 */
package app.ads;

import java.util.HashMap;

public final class EmojiMap {
    /**
     * The map is a public, mutable static HashMap, so any caller can change it and lookups have no
     * defined order.
     */
    public static final HashMap<String, String> emojiMap;
    static {
        emojiMap = new HashMap();
        EmojiMap.emojiMap.put(":P", "\uD83D\uDE1B");
        EmojiMap.emojiMap.put(":D", "\uD83D\uDE03");
        EmojiMap.emojiMap.put(":O", "\uD83D\uDE2E");
        EmojiMap.emojiMap.put(";)", "\uD83D\uDE09");
        EmojiMap.emojiMap.put("8)", "\uD83D\uDE0E");
        // This key uses a non-ASCII hyphen. It maps to the same value as the key without a hyphen
        // on the next line.
        EmojiMap.emojiMap.put(":\'‑(", "\uD83D\uDE22");
        EmojiMap.emojiMap.put(":\'(", "\uD83D\uDE22");
        EmojiMap.emojiMap.put(">:(", "\uD83D\uDE21");
        EmojiMap.emojiMap.put(":\\", "\uD83E\uDD14");
        EmojiMap.emojiMap.put(":|", "\uD83D\uDE10");
        EmojiMap.emojiMap.put("3:)", "\uD83D\uDE08");
        EmojiMap.emojiMap.put(":-*", "\uD83D\uDE17");
        EmojiMap.emojiMap.put("^_^", "\uD83D\uDE05");
        EmojiMap.emojiMap.put("O.o", "\uD83D\uDE32");
        // ":)" and ":-)" map to one value, as do the two crying keys above.
        EmojiMap.emojiMap.put(":)", "\ud83d\ude42");
        EmojiMap.emojiMap.put(":-)", "\ud83d\ude42");
        EmojiMap.emojiMap.put(":(", "\ud83d\ude41");
        EmojiMap.emojiMap.put("<3", "❤");
    }
}
