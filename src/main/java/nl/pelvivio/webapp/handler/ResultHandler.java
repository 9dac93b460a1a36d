package nl.pelvivio.webapp.handler;

/**
 * Interface that defined a function that is called on receiving a result.
 *
 */
public interface ResultHandler {

    /**
     * The result arrives as a plain string; any parsing is left to the implementer.
     */
    void onResult(final String result);
}
