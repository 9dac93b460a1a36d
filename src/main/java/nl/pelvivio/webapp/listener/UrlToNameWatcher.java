package nl.pelvivio.webapp.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Class that automatically parses the name of a website from the input url.
 *
 */
public abstract class UrlToNameWatcher implements TextWatcher {

    private final static String TEXT_HTTP_WWW = "http://www.";
    private final static String TEXT_HTTPS_WWW = "https://www.";
    private final static String TEXT_HTTPS = "https://";
    private final static String TEXT_HTTP = "http://";
    private final static String TEXT_WWW = "www.";

    private final TextView mTxtvUrl;

    public UrlToNameWatcher(TextView _txtvUrl) {
        mTxtvUrl = _txtvUrl;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String name = null;
        // Reads the TextView itself rather than the changed sequence s, trimmed of surrounding
        // spaces.
        String text = mTxtvUrl.getText().toString().trim();

        String[] removePrefixes = {TEXT_HTTPS_WWW, TEXT_HTTP_WWW, TEXT_HTTPS, TEXT_HTTP, TEXT_WWW};

        //Try to fetch the name from url
        for (int i = 0; i < removePrefixes.length; i++) {
            if (text.startsWith(removePrefixes[i])) {
                name = text.substring(removePrefixes[i].length(), text.length());
                break;
            }
        }

        //Capitalise name
        if (name != null) {
            if (name.length() >= 2) {
                name = name.substring(0, 1).toUpperCase() + name.substring(1);
            } else if (name.length() == 1) {
                name = name.toUpperCase();
            } else {
                name = null;
            }
            onNewNameFound(escapeDot(name));
        }

    }

    /**
     * Checks if the name contains a dot. If this is the case, it is seen as a top level domain.
     * The top level domain gets removed.
     * @param _name The name that we want to check for a dot.
     * @return The escaped name so the name without a top level domain.
     */
    private String escapeDot(String _name) {
        if (_name != null && _name.contains(".")) {
            // Drops the last dot-separated part and joins the rest without dots. For example,
            // "Example.com/page" becomes "Example", "Maps.google.com" becomes "Mapsgoogle", and
            // "Foo." becomes an empty string because split drops the trailing empty part.
            String[] nameParts = _name.split("\\.");
            _name = "";
            for (int i = 0; i < nameParts.length - 1; i++) {
                _name += nameParts[i];
            }
        }
        return _name;
    }

    /**
     * Defines the function that is executed when a new name of a website is found.
     * @param _newName The new name that is found for the website.
     */
    public abstract void onNewNameFound(String _newName);

    @Override
    public void afterTextChanged(Editable s) {
    }
}
