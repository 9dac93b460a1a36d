/*
 * Shows every stored Webapp record as a list row with an icon, a name and a URL, and lets the user
 * open, edit or delete it. The list reads from mData by position: the constructor loads all
 * records at once, and notifyDataSetChanged reloads them in the background and then refreshes the
 * view. getView binds each row and sets its listeners. A tap on the link area starts
 * WebappActivity and logs an analytics event, a tap on the edit icon opens the edit dialog, and a
 * long press on either opens the delete dialog. Each dialog calls back into notifyDataSetChanged.
 */
package nl.pelvivio.webapp.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nl.pelvivio.webapp.R;
import nl.pelvivio.webapp.activity.WebappActivity;
import nl.pelvivio.webapp.dialog.DeleteAppDialogFragment;
import nl.pelvivio.webapp.dialog.EditAppDialogFragment;
import nl.pelvivio.webapp.model.Webapp;
import nl.pelvivio.webapp.util.ImageLoaderUtils;

public class AppListAdapter extends BaseAdapter {
    /**
     * Used as the Context for intents and analytics and to reach the support FragmentManager for
     * dialogs; it stays null with the no-argument constructor.
     */
    private final FragmentActivity mActivity;

    /**
     * Snapshot that all positions index into; it is replaced only on the main thread in
     * notifyDataSetChanged.
     */
    private List<Webapp> mData;

    /**
     * These row view fields are overwritten on every getView call, so each holds only the row
     * bound most recently.
     */
    private ImageView mImgvIcon;

    private TextView mTxtvName;

    private TextView mTxtvUrl;

    private LinearLayout mLlLinkWrapper;

    private ImageView mImgvEdit;

    /**
     * Set when the edit dialog is shown and cleared in that dialog's onDetach, so repeated taps
     * while it is open show just one dialog.
     */
    private boolean mShowingPopup;


    public AppListAdapter() {
        super();
        mActivity = null;
    }

    public AppListAdapter(FragmentActivity _activity) {
        mActivity = _activity;
        mData = Webapp.listAll(Webapp.class);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Webapp getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mData.get(position).getId();
    }

    @Override
    public View getView(final int _position, View convertView, final ViewGroup _viewGroup) {
        // Recycled rows are reused; the row is inflated with attachToRoot false because the
        // ListView attaches it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(_viewGroup.getContext()).inflate(R.layout.app_list_item, _viewGroup, false);
        }

        assert convertView != null;

        mImgvIcon = (ImageView) convertView.findViewById(android.R.id.icon);
        mTxtvName = (TextView) convertView.findViewById(android.R.id.text1);
        mTxtvUrl = (TextView) convertView.findViewById(android.R.id.text2);

        // Both branches set the image, so a recycled row never keeps the icon of the record it
        // showed before.
        if (mData.get(_position).getIcon() != null) {
            ImageLoader.getInstance().displayImage(mData.get(_position).getIcon(), mImgvIcon, ImageLoaderUtils.getImageLoaderOptions());
        } else {
            mImgvIcon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.ic_launcher));
        }

        mTxtvName.setText(mData.get(_position).getName());
        mTxtvName.setTypeface(Typeface.createFromAsset(_viewGroup.getContext().getAssets(), "fonts/Ubuntu-Medium.ttf"));
        mTxtvUrl.setText(mData.get(_position).getUrl());

        mLlLinkWrapper = (LinearLayout) convertView.findViewById(R.id.llLinkWrapper);
        // Listeners are set again on every bind so that they capture this row's _position rather
        // than the one the recycled view had before.
        mLlLinkWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebappActivity.class);
                intent.putExtra(WebappActivity.EXTRA_URL, mData.get(_position).getUrl());
                mActivity.startActivity(intent);

                // The event has category "click", action "opening website", label "true" and no
                // value.
                EasyTracker.getInstance(mActivity).send(MapBuilder.createEvent(
                        "click",
                        "opening website",
                        "true",
                        null
                ).build());
            }
        });

        mImgvEdit = (ImageView) convertView.findViewById(R.id.imgvEdit);
        mImgvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mShowingPopup) {
                    mShowingPopup = true;

                    new EditAppDialogFragment(mActivity, mData.get(_position)) {
                        @Override
                        protected void onDeleted() {
                            // Both callbacks reload all records, so an edit or delete shows up
                            // without the list being changed by hand.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onSaved(Webapp _webapp) {
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onDetach() {
                            // onDetach runs however the dialog closes, so the guard is always
                            // cleared.
                            mShowingPopup = false;

                            super.onDetach();
                        }
                    }.show(mActivity.getSupportFragmentManager(), "EditAppDialogFragment");
                }
            }
        });

        // Put long click listener
        mLlLinkWrapper.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // onDelete deletes the record at this position on the main thread; the dialog then
                // deletes its own reference in the background and calls onDeleted, which reloads
                // the list.
                new DeleteAppDialogFragment(getItem(_position)) {
                    @Override
                    public void onDelete(Webapp _webapp) {
                        getItem(_position).delete();
                    }

                    @Override
                    protected void onDeleted() {
                        notifyDataSetChanged();
                    }
                }.show(mActivity.getSupportFragmentManager(), "DeleteAppDialogFragment");

                // Returning true consumes the long press, so the click listener on the same view
                // does not also fire.
                return true;
            }
        });
        // Same delete flow as the link area, so a long press on the edit icon also offers
        // deletion.
        mImgvEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new DeleteAppDialogFragment(getItem(_position)) {
                    @Override
                    public void onDelete(Webapp _webapp) {
                        getItem(_position).delete();
                    }

                    @Override
                    protected void onDeleted() {
                        notifyDataSetChanged();
                    }
                }.show(mActivity.getSupportFragmentManager(), "DeleteAppDialogFragment");

                return true;
            }
        });

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Any call reloads every record off the main thread. mData is replaced in onPostExecute on
        // the main thread, together with the base notify.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] _params) {
                return Webapp.listAll(Webapp.class);
            }

            @Override
            protected void onPostExecute(Object _o) {
                // doInBackground returns the List<Webapp> from listAll, so this unchecked cast
                // matches it.
                mData = (List<Webapp>) _o;
                // Calling the base method directly matters, because this.notifyDataSetChanged
                // would start another reload, and every reload would start the next one.
                AppListAdapter.super.notifyDataSetChanged();
            }
        }.execute();
    }
}
