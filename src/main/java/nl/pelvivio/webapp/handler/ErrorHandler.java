package nl.pelvivio.webapp.handler;

/**
 * Interface that defines a function that is called on receiving an error
 *
 */
public interface ErrorHandler {

    /**
     * Takes no arguments, so implementers learn only that something failed, not why.
     */
    void onError();
}
