package app.settings;

/**
 * A message type as the chat passes it around: 0 text, 2 photos, 3 voice recording, 4 video, 10 date
 * row, 11 typing row, 12 show-all row, 13-16 call records, 17 deleted. toString() gives the code, which
 * is what goes to Firebase as "t".
 */
public final class SendCallback {
    public final Integer type;

    public SendCallback(int type) {
        this.type = type;
    }

    /**
     * The type of a message push as the push service broadcasts it (2 text, 6 photos, 7 recording,
     * 8 video; call records keep their code).
     */
    public static SendCallback fromType(int type) {
        return new SendCallback(type == 2 ? 0 : type == 6 ? 2 : type == 7 ? 3 : type == 8 ? 4 : type);
    }

    @Override
    public String toString() {
        return String.valueOf(type);
    }
}
