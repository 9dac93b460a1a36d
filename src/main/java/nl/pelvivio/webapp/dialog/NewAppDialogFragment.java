/*
 * Collects a name and URL and creates a new Webapp when the positive button is pressed. The
 * handler saves the webapp, adds a home-screen shortcut with the found icon scaled to 128x128,
 * notifies an optional listener, and sends an analytics click event labelled with the URL. Callers
 * can chain setOnWebAppAdded before showing the dialog.
 */
package nl.pelvivio.webapp.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import nl.pelvivio.webapp.R;
import nl.pelvivio.webapp.listener.OnWebAppAddedListener;
import nl.pelvivio.webapp.model.Webapp;
import nl.pelvivio.webapp.util.WebAppUtils;

public class NewAppDialogFragment extends EditAppBaseDialogFragment {

	private OnWebAppAddedListener mOnWebAppAddedListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
			.setView(mView)
			.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					Webapp webapp = new Webapp(getActivity());
					webapp.setUrl(mEtxtUrl.getText().toString().trim());
					webapp.setName(mEtxtName.getText().toString().trim());
					if (mIconFinder != null) {
						webapp.setIconUrl(mIconFinder.getIconUrl());
					}
					
					// The save runs synchronously on the UI thread inside the click handler,
					// before the shortcut is added.
					webapp.save();

					// Scaling happens only when an icon was found; otherwise a null bitmap is
					// passed on to addShortcutIcon.
					if (mIconBitmap != null) {
						mIconBitmap = Bitmap.createScaledBitmap(mIconBitmap, 128, 128, true);
					}

					WebAppUtils.addShortcutIcon(getActivity(), mIconBitmap, webapp.getUrl(), webapp.getName());

					// The listener is optional; without one, only the save, shortcut and event
					// happen.
					if (mOnWebAppAddedListener!=null) {
						mOnWebAppAddedListener.onWebAppAdded();
					}

					EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
					easyTracker.send(MapBuilder
							.createEvent("click",     // Event category (required)
									"website url",  // Event action (required)
									webapp.getUrl(),   // Event label
									null)            // Event value
							.build()
					);
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Cancelling rather than dismissing lets any cancel listeners on the dialog
					// run.
					NewAppDialogFragment.this.getDialog().cancel();
				}
			})
		;
		AlertDialog alertDialog = builder.create();
		// Pre-fills the URL field from a string resource.
		mEtxtUrl.append(getResources().getText(R.string.url_prefill));
		// Opens the soft keyboard as soon as the dialog is shown.
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		alertDialog.setOnShowListener(this);


		// Moves the cursor to the end of the name whenever the field gains focus.
		mEtxtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mEtxtName.setSelection(mEtxtName.getText().length());
				}
			}
		});

		return alertDialog;
	}

	/**
	 * Returns this so the call can be chained when building the dialog.
	 */
	public NewAppDialogFragment setOnWebAppAdded(OnWebAppAddedListener _onWebAppAddedListener) {
		mOnWebAppAddedListener = _onWebAppAddedListener;

		return this;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.dialog_new_app;
	}
}
