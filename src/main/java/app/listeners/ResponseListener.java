package app.listeners;

/**
 * The screen that ContactUsSubmitter reports to once every photo upload has ended
 * (ContactUsActivity): it then posts the comment or shows the no-connection dialog there.
 */
public interface ResponseListener {
}
