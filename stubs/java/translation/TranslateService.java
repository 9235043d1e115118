/* Stand-in for an internal component of ML Kit's on-device translation (firebase-ml-natural-language-translate) that its registrars build; nothing here calls into it. */
package translation;

public final class TranslateService {
}
