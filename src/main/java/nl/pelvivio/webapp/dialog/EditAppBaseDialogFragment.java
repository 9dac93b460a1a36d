/*
 * Shared base for dialogs that take a web address and a name and preview the site's icon.
 * onCreateDialog inflates the subclass layout and sets up two watchers. The URL watcher checks the
 * trimmed text against Patterns.WEB_URL and turns the error and the positive button on or off. On
 * each valid change it cancels any running lookup and starts a new IconFinderTask. The name
 * watcher records whether the user typed the name, so names suggested by UrlToNameWatcher stop
 * replacing it. onShow expects an AlertDialog and keeps the positive button disabled until the URL
 * is valid.
 */
package nl.pelvivio.webapp.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import nl.pelvivio.webapp.R;
import nl.pelvivio.webapp.asynctask.IconFinderTask;
import nl.pelvivio.webapp.listener.UrlToNameWatcher;
import nl.pelvivio.webapp.model.IconFinder;

abstract public class EditAppBaseDialogFragment extends DialogFragment implements View.OnFocusChangeListener, DialogInterface.OnShowListener {
    protected View mView;

    protected EditText mEtxtUrl;

    protected EditText mEtxtName;

    protected ImageView mImgvIcon;

    /**
     * Last icon bitmap a lookup returned; a failed lookup does not clear it.
     */
    protected Bitmap mIconBitmap;

    protected View mPbLoading;

    protected TextView mTxtvIconTitle;

    /**
     * Set on the first name change not marked as automated and never reset here, so from then on
     * suggested names are ignored.
     */
    protected boolean mNameEditedByUser = false;

    /**
     * One-shot flag: set just before onNewNameFound calls setText and consumed by the very next
     * name onTextChanged.
     */
    protected boolean mIncomingAutomatedEdit = false;

    protected IconFinder mIconFinder;

    protected IconFinderTask mIconFinderTask;

    protected Button mNegativeButton;

    protected Button mPositiveButton;

    /**
     * The layout must contain the views looked up below: pbLoading, text1, text2, icon and
     * txtvIconTitle.
     */
    abstract protected int getLayoutResource();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Pass null as the parent view because its going in the dialog layout
        mView = inflater.inflate(getLayoutResource(), null);

        // Loading progressbar view
        mPbLoading = mView.findViewById(R.id.pbLoading);

        // URL box
        mEtxtUrl = (EditText) mView.findViewById(android.R.id.text1);
        mEtxtUrl.addTextChangedListener(new UrlToNameWatcher(mEtxtUrl) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                // A URL counts as valid only when the text is non-null, non-empty and its trimmed
                // form matches Patterns.WEB_URL.
                if (mEtxtUrl.getText() != null && !"".equals(mEtxtUrl.getText().toString()) && Patterns.WEB_URL.matcher(mEtxtUrl.getText().toString().trim()).matches()) {
                    // The error is cleared and the button enabled again only when an error is
                    // showing or the button is disabled.
                    if (mEtxtUrl.getError() != null || (mPositiveButton != null && !mPositiveButton.isEnabled())) {
                        mEtxtUrl.setError(null);
                        mPositiveButton.setEnabled(true);
                    }

                    // The spinner stays visible until onPostExecute hides it.
                    mPbLoading.setVisibility(View.VISIBLE);

                    // A new lookup starts on every valid keystroke. The earlier one is cancelled,
                    // so only the lookup for the current URL sets the icon.
                    if (mIconFinderTask != null) {
                        mIconFinderTask.cancel(true);
                    }
                    mIconFinderTask = new IconFinderTask() {
                        @Override
                        protected void onPostExecute(Object _o) {
                            // The lookup can finish after the fragment is removed, when
                            // getResources would throw, so results are applied only while it is
                            // added.
                            if (isAdded()) {
                                // A null result means the page could not be downloaded or no icon
                                // was found, and the launcher icon is shown instead.
                                if (_o != null) {
                                    mIconFinder = (IconFinder) _o;

                                    mImgvIcon.setVisibility(View.VISIBLE);
                                    // Only a non-null bitmap replaces the preview; if there is
                                    // none, the view keeps the image it had.
                                    if (mIconFinder.getIconBitmap() != null) {
                                        mIconBitmap = mIconFinder.getIconBitmap();
                                        mImgvIcon.setImageBitmap(mIconFinder.getIconBitmap());
                                    }
                                } else {
                                    mImgvIcon.setVisibility(View.VISIBLE);
                                    mImgvIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
                                }

                                mTxtvIconTitle.setVisibility(View.VISIBLE);
                                mPbLoading.setVisibility(View.INVISIBLE);
                            }
                        }
                    };
                    // The trimmed URL becomes _params[0] in IconFinderTask.doInBackground.
                    mIconFinderTask.execute(mEtxtUrl.getText().toString().trim());
                } else {
                    // An invalid URL sets the error and disables the button only if the button
                    // exists and is enabled, so the error is not reset on every keystroke.
                    if (mPositiveButton != null && mPositiveButton.isEnabled()) {
                        mEtxtUrl.setError(getResources().getString(R.string.error_url), getResources().getDrawable(R.drawable.ic_error));
                        mPositiveButton.setEnabled(false);
                    }
                }
            }
            @Override
            public void onNewNameFound(String _name) {
                // Suggestions are applied only until the user has typed a name.
                if (!mNameEditedByUser) {
                    mIncomingAutomatedEdit = true;
                    mEtxtName.setText(_name);
                }
            }
        });

        mEtxtUrl.setOnFocusChangeListener(this);

        // Name box
        mEtxtName = (EditText) mView.findViewById(android.R.id.text2);
        mEtxtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence _s, int _start, int _count, int _after) {
            }
            @Override
            public void onTextChanged(CharSequence _s, int _start, int _before, int _count) {
                if (mIncomingAutomatedEdit) {
                    // This event is initiated by UrlToNameWatcher#onNewNameFound
                    // so properly unset the flag and continue
                    mIncomingAutomatedEdit = false;
                } else {
                    // Event was initiated by user, save this for later
                    mNameEditedByUser = true;
                }

                // The icon caption mirrors the name field on every change, whether typed or
                // suggested.
                mTxtvIconTitle.setText(mEtxtName.getText());
            }
            @Override
            public void afterTextChanged(Editable _editable) {
            }
        });

        // Icon view
        mImgvIcon = (ImageView) mView.findViewById(android.R.id.icon);

        // Icon title
        mTxtvIconTitle = (TextView) mView.findViewById(R.id.txtvIconTitle);

        // Returns the base dialog; the views above are only looked up and wired.
        return super.onCreateDialog(savedInstanceState);
    }

    public void onShow(DialogInterface _dialogInterface) {
        mNegativeButton = ((AlertDialog) _dialogInterface).getButton(AlertDialog.BUTTON_NEGATIVE);
        mPositiveButton = ((AlertDialog) _dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);

        if (mNegativeButton != null && mPositiveButton != null) {
            mNegativeButton.setBackgroundResource(R.drawable.webapp_btn_default_holo_light);
            mNegativeButton.setTextColor(getResources().getColorStateList(R.color.black_white_selectable));

            mPositiveButton.setBackgroundResource(R.drawable.webapp_btn_default_holo_light);
            mPositiveButton.setTextColor(getResources().getColorStateList(R.color.black_white_selectable));

            // Disabled until the URL watcher or onFocusChange finds a valid URL.
            mPositiveButton.setEnabled(false);
        }
    }

    /**
     * Runs on both gaining and losing focus. The error is set only if none is showing and the URL
     * is empty or invalid; it is cleared only for a valid URL.
     */
    public void onFocusChange(View _view, boolean _hasFocus) {
        // Uses the same validity test as the URL watcher.
        boolean invalid = mEtxtUrl.getText() == null || "".equals(mEtxtUrl.getText().toString()) || !Patterns.WEB_URL.matcher(mEtxtUrl.getText().toString().trim()).matches();
        if (mPositiveButton != null && mEtxtUrl.getError() == null && invalid) {
            mEtxtUrl.setError(getResources().getString(R.string.error_url), getResources().getDrawable(R.drawable.ic_error));
            mPositiveButton.setEnabled(false);
        } else if (mPositiveButton != null && !invalid) {
            mEtxtUrl.setError(null);
            mPositiveButton.setEnabled(true);
        }
    }
}
