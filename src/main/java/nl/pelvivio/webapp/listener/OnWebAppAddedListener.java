package nl.pelvivio.webapp.listener;

/**
 * Interface that defines a function that is called to alert that a webApp is added
 * to the database.
 *
 */
public interface OnWebAppAddedListener {

    /**
     * Carries no arguments, so the added webapp itself is not passed to the listener.
     */
    void onWebAppAdded();
}
