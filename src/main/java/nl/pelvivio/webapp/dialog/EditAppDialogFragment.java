/*
 * Edits an existing Webapp in two steps inside one AlertDialog. In step one, name and URL fields
 * are prefilled from the old webapp. Pressing the positive button builds a new Webapp from those
 * fields; if it differs from the old one, it is saved on a background thread, onSaved is called,
 * and the view slides to step two, which offers a home-screen shortcut. onShow sizes the step
 * views from the measured dialog width and builds the slide animation, and onStart replaces the
 * positive button's handler. The delete button opens a DeleteAppDialogFragment whose callbacks
 * close this dialog and forward to the subclass's onDeleted.
 */
package nl.pelvivio.webapp.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.L;

import nl.pelvivio.webapp.R;
import nl.pelvivio.webapp.model.Webapp;
import nl.pelvivio.webapp.util.WebAppUtils;

public abstract class EditAppDialogFragment extends EditAppBaseDialogFragment
	implements View.OnClickListener,
				View.OnLongClickListener {

	/**
	 * Kept for its support fragment manager, which shows the delete dialog.
	 */
	private final FragmentActivity mActivity;
	/**
	 * The webapp being edited; it is never reassigned and is what onSaved and the delete dialog
	 * receive.
	 */
	private final Webapp mWebappOld;
	/**
	 * Stays null until step one is confirmed with changes; onClick uses it to choose which name
	 * and URL go on the shortcut.
	 */
	private Webapp mWebappNew;
	private TextView mTxtvTitle;
	private ImageButton mIbtnAdd;
	private ImageButton mIbtnDelete;
	private LinearLayout mLlStepOne;
	private TextView mTxtvStepTwo;
	private FrameLayout mFlStepTwo;
	private Button mBtnAdd;
	private LinearLayout mLlIconWrapper;
	private AnimatorSet mStepTwoAnimatorSet;

	public EditAppDialogFragment(FragmentActivity _activity, Webapp _webapp) {
		mActivity = _activity;
		mWebappOld = _webapp;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.dialog_edit_app;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		// Keeps the title in step with the name as it is typed.
		mEtxtName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mTxtvTitle.setText(getResources().getString(R.string.edit_webapp, mEtxtName.getText().toString()));
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		mEtxtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mEtxtName.setSelection(mEtxtName.getText().length());
				}
			}
		});

		mTxtvTitle = (TextView)mView.findViewById(android.R.id.title);
		mTxtvTitle.setText(getResources().getString(R.string.edit_webapp, mWebappOld.getName()));

		mIbtnAdd = (ImageButton)mView.findViewById(R.id.ibtnAdd);
		mIbtnAdd.setOnClickListener(this);
		mIbtnAdd.setOnLongClickListener(this);
		mIbtnDelete = (ImageButton)mView.findViewById(R.id.ibtnDelete);
		mIbtnDelete.setOnClickListener(this);
		mIbtnDelete.setOnLongClickListener(this);

		mLlStepOne = (LinearLayout)mView.findViewById(R.id.llStepOne);
		mTxtvStepTwo = (TextView)mView.findViewById(R.id.txtvStepTwo);
		mFlStepTwo = (FrameLayout)mView.findViewById(R.id.flStepTwo);
		mBtnAdd = (Button)mView.findViewById(R.id.btnAdd);
		mBtnAdd.setOnClickListener(this);
		mLlIconWrapper = (LinearLayout)mView.findViewById(R.id.llIconWrapper);

		// The empty listener only makes the button appear. onStart installs the real handler on
		// the button view so that a press does not close the dialog on its own, which step two
		// needs.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
			.setView(mView)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
				}
			})
			.setNegativeButton(R.string.cancel, null);
		AlertDialog alertDialog = builder.create();
		// Must stay after mTxtvTitle is looked up, because setting the text fires the watcher,
		// which writes to the title.
		mEtxtName.setText(mWebappOld.getName());
		mEtxtUrl.append(mWebappOld.getUrl());

		alertDialog.setOnShowListener(this);

		return alertDialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		// positive button saves the changes and moves to step two, or closes the dialog
		AlertDialog dialog = (AlertDialog)getDialog();
		if (dialog != null) {
			Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Step one's alpha drops from 1 to 0 only through the step-two animation.
					// Alpha above 0 means the press is the step-one confirm; otherwise the press
					// comes from step two and just closes the dialog.
					if (mLlStepOne.getAlpha() > 0) {
						mWebappNew = new Webapp(getActivity());
						// Carries the old id over, so the edited object keeps the identity of the
						// one being changed.
						mWebappNew.setId(mWebappOld.getId());
						mWebappNew.setUrl(mEtxtUrl.getText().toString().trim());
						mWebappNew.setName(mEtxtName.getText().toString().trim());
						if (mIconFinder != null) {
							mWebappNew.setIconUrl(mIconFinder.getIconUrl());
						}
						// Input equal to the old webapp closes the dialog without saving or
						// showing step two.
						if (!mWebappNew.equals(mWebappOld)) {
							// onSaved runs on the UI thread only after the save finishes, while
							// the slide animation starts at once without waiting for it.
							new AsyncTask() {
								@Override
								protected Object doInBackground(Object[] params) {
									mWebappNew.save();
									return null;
								}

								@Override
								protected void onPostExecute(Object result) {
									onSaved(mWebappOld);
								}
							}.execute();

							mStepTwoAnimatorSet.start();
						}
						else {
							dismiss();
						}
					}
					else {
						dismiss();
					}

				}
			});
		}
	}

	private void prepareAnimateToStepTwo() {

		// step one to step two
		final ObjectAnimator stepTwoTranslationXAnimator = ObjectAnimator.ofFloat(mFlStepTwo, "translationX", 0, -mView.getMeasuredWidth());
		final ObjectAnimator stepTwoFadeInAnimator = ObjectAnimator.ofFloat(mTxtvStepTwo, "alpha", 0, 1);
		final ObjectAnimator stepOneFadeOutAnimator = ObjectAnimator.ofFloat(mLlStepOne, "alpha", 1, 0);

		// icon from step one to step two
		final ObjectAnimator iconTranslationXAnimator = ObjectAnimator.ofFloat(mLlIconWrapper, "translationX", 0, -mLlIconWrapper.getLeft() + getResources().getDimensionPixelSize(R.dimen.margin_large));
		// Starts from the offscreen offset set in onShow and ends with the button's left at the
		// icon wrapper's width plus two large margins, which puts it just right of the moved icon.
		final ObjectAnimator buttonTranslationXAnimator = ObjectAnimator.ofFloat(mBtnAdd, "translationX", mBtnAdd.getTranslationX(), mLlIconWrapper.getMeasuredWidth() - mBtnAdd.getLeft() + getResources().getDimensionPixelSize(R.dimen.margin_large) * 2);
		final ObjectAnimator buttonAlphaAnimator = ObjectAnimator.ofFloat(mBtnAdd, "alpha", 0, 1);



		mStepTwoAnimatorSet = new AnimatorSet();
		// All six animators run together over 300 ms.
		mStepTwoAnimatorSet.setDuration(300);
		mStepTwoAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		mStepTwoAnimatorSet.play(stepTwoTranslationXAnimator)
				.with(stepTwoFadeInAnimator)
				.with(stepOneFadeOutAnimator)
				.with(iconTranslationXAnimator)
				.with(buttonTranslationXAnimator)
				.with(buttonAlphaAnimator);
	}

	@Override
	public void onClick(View _view) {
		// Both add buttons share this path. The saved values are used once step one has been
		// confirmed with changes; otherwise the old webapp's are used.
		if (_view == mIbtnAdd || _view == mBtnAdd) {
			if (mWebappNew!=null) {
				L.i("", "WebAppUtils.addShortcutIcon new");
				WebAppUtils.addShortcutIcon(getActivity(), mIconBitmap, mWebappNew.getUrl(), mWebappNew.getName());
			}
			else {
				WebAppUtils.addShortcutIcon(getActivity(), mIconBitmap, mWebappOld.getUrl(), mWebappOld.getName());
				L.i("", "WebAppUtils.addShortcutIcon old");
			}
		}
		else if (_view == mIbtnDelete) {
			// The delete dialog's onDelete closes this dialog, and its onDeleted is passed on to
			// this subclass's onDeleted.
			new DeleteAppDialogFragment(mWebappOld) {
				
				@Override
				public void onDelete(Webapp _webapp) {
					EditAppDialogFragment.this.dismiss();
				}

				@Override
				protected void onDeleted() {
					EditAppDialogFragment.this.onDeleted();
				}
			}.show(mActivity.getSupportFragmentManager(), "DeleteAppDialogFragment");
		}
		
	}

	@Override
	public void onShow(DialogInterface dialog) {
		super.onShow(dialog);
		if (mPositiveButton!=null) {
			mPositiveButton.setEnabled(true);
		}

		// Widths come from the measured dialog width, so this waits for the dialog to be shown and
		// laid out. prepareAnimateToStepTwo reads these sizes and positions, so it must come last.
		mTxtvStepTwo.getLayoutParams().width = mView.getMeasuredWidth();
		mTxtvStepTwo.setLayoutParams(mTxtvStepTwo.getLayoutParams());
		mLlStepOne.getLayoutParams().width = mView.getMeasuredWidth();
		mLlStepOne.setLayoutParams(mLlStepOne.getLayoutParams());
		mFlStepTwo.getLayoutParams().width = mView.getMeasuredWidth() * 2;
		mFlStepTwo.setLayoutParams(mFlStepTwo.getLayoutParams());
		mTxtvStepTwo.setTranslationX(mView.getMeasuredWidth());
		mTxtvStepTwo.setVisibility(View.VISIBLE);
		// Parks the button offscreen to the right; the animation reads this value as its start.
		mBtnAdd.setTranslationX(mView.getMeasuredWidth());

		prepareAnimateToStepTwo();
	}

	@Override
	public boolean onLongClick(View _view) {
		// Consumes the long press only for the two image buttons, each of which explains itself
		// with a toast.
		boolean returnValue = false;
		if (_view == mIbtnAdd) {
			Toast.makeText(getActivity(), R.string.add_webapp_longpress, Toast.LENGTH_SHORT).show();
			returnValue = true;
		}
		else if (_view == mIbtnDelete) {
			// An empty name is shown as the "unnamed" string.
			Toast.makeText(getActivity(), getResources().getString(R.string.remove_webapp_longpress, ("".equals(mWebappOld.getName())) ? getResources().getString(R.string.unnamed) : mWebappOld.getName()), Toast.LENGTH_SHORT).show();
			returnValue = true;
		}

		return returnValue;
	}

	/**
	 * Subclass hooks: onDeleted follows a completed delete, and onSaved follows a finished save
	 * and receives the webapp as it was before editing.
	 */
	protected abstract void onDeleted();
	protected abstract void onSaved(Webapp _webappOld);
}
