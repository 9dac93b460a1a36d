/*
 * Asks the user to confirm deleting one Webapp and deletes it if they agree. The title and message
 * are filled with the record's name, or with the unnamed string when that name is empty.
 * Confirming calls the subclass's onDelete on the main thread, then deletes the record in a
 * background task and calls onDeleted once that finishes. Cancel only dismisses. onShow restyles
 * both buttons.
 */
package nl.pelvivio.webapp.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import nl.pelvivio.webapp.R;
import nl.pelvivio.webapp.model.Webapp;

public abstract class DeleteAppDialogFragment extends DialogFragment implements DialogInterface.OnShowListener {
    /**
     * The record given at construction, used for the texts and for the background delete.
     */
    private final Webapp mWebapp;

    private TextView mTxtvTitle;

    private TextView mTxtvContent;


    public DeleteAppDialogFragment(Webapp _webapp) {
        mWebapp = _webapp;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The parent is null because the AlertDialog hosts the view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_delete_app, null);

        mTxtvTitle = (TextView) view.findViewById(android.R.id.title);
        // Only an empty name is swapped for the unnamed string; a null name is not equal to "" and
        // is passed on as it is.
        mTxtvTitle.setText(getResources().getString(R.string.delete_popup_title, "".equals(mWebapp.getName()) ? getResources().getString(R.string.unnamed) : mWebapp.getName()));

        mTxtvContent = (TextView) view.findViewById(android.R.id.text1);
        mTxtvContent.setText(getResources().getString(R.string.delete_popup_message, "".equals(mWebapp.getName()) ? getResources().getString(R.string.unnamed) : mWebapp.getName()));

        builder.setView(view)
            .setPositiveButton(R.string.remove_from_list, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface _dialog, int _id) {
                    // onDelete runs first, synchronously, before the background delete starts.
                    onDelete(mWebapp);

                    new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] _params) {
                            // The delete runs off the main thread; onPostExecute then runs on the
                            // main thread, so onDeleted may touch the UI.
                            mWebapp.delete();
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object _o) {
                            onDeleted();
                        }
                    }.execute();
                }
            })
            .setNegativeButton(R.string.cancel, null)
        ;

        AlertDialog dialog = builder.create();
        // The buttons are styled in onShow because an AlertDialog's buttons can be fetched only
        // once the dialog is shown.
        dialog.setOnShowListener(this);

        return dialog;
    }

    @Override
    public void onShow(DialogInterface _dialog) {
        Button negative = ((AlertDialog) _dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positive = ((AlertDialog) _dialog).getButton(AlertDialog.BUTTON_POSITIVE);

        // Both buttons must be present before either is styled.
        if (negative != null && positive != null) {
            negative.setBackgroundResource(R.drawable.webapp_btn_default_holo_light);
            negative.setTextColor(getResources().getColorStateList(R.color.black_white_selectable));

            positive.setBackgroundResource(R.drawable.webapp_btn_default_holo_light);
            positive.setTextColor(getResources().getColorStateList(R.color.black_white_selectable));
        }
    }

    /**
     * Called on the main thread before the record is deleted in the background.
     */
    public abstract void onDelete(Webapp _webapp);

    /**
     * Called on the main thread after the background delete has finished.
     */
    protected abstract void onDeleted();
}
