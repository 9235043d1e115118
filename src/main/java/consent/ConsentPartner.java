package consent;

/** An ad partner named in the consent dialog, with the address of its privacy policy. */
public final class ConsentPartner {
    public final String name;
    public final String policyUrl;

    public ConsentPartner(String name, String policyUrl) {
        this.name = name;
        this.policyUrl = policyUrl;
    }
}
