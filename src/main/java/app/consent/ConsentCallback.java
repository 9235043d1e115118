package app.consent;

/** Answers of the GDPR consent dialog (consent.ConsentDialog). */
public interface ConsentCallback {
    /** The user chose non-personalised ads. */
    void onConsentDeclined();

    /** The user chose personalised ads. */
    default void onConsentGiven() {
    }
}
