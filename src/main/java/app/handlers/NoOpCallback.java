package app.handlers;

/**
 * Declares no members of its own.
 */
public final class NoOpCallback implements o4.e.b_2 {
}
