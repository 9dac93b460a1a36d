/*
 * Holds one web app's url, icon and name as a SugarRecord entity, so SugarRecord handles its
 * database storage. The constructor hands the Context to SugarRecord, and the setters only assign
 * fields without validating them.
 */
package nl.pelvivio.webapp.model;

import android.content.Context;

import com.orm.SugarRecord;

/**
 * Model for webapps as stored in the database.
 *
 */
public class Webapp extends SugarRecord<Webapp> {

    private String mUrl;
    private String mIcon;
    private String mName;

    public Webapp(Context _context) {
        super(_context);
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String _url) {
        mUrl = _url;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIconUrl(String _icon) {
        mIcon = _icon;
    }

    public String getName() {
        return mName;
    }

    public void setName(String _name) {
        mName = _name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Webapp webapp = (Webapp) o;

        // Two records are equal only when url, icon and name all match, with null equal only to
        // null. Fields inherited from SugarRecord are not compared.
        return (mIcon != null ? mIcon.equals(webapp.mIcon) : webapp.mIcon == null)
                && (mName != null ? mName.equals(webapp.mName) : webapp.mName == null)
                && (mUrl != null ? mUrl.equals(webapp.mUrl) : webapp.mUrl == null);

    }
}
