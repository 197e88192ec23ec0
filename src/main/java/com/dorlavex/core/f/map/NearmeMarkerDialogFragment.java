/*
 * Shows a bottom-anchored dialog for one map stop: its title, its routes and the next arrivals.
 * newInstance stores the stop tag in the arguments, and onCreate turns that tag into a Stop
 * through MyContentHelper, so every later callback reads selectedStop. onCreateView fills the
 * title and routes, then shows an offline message or starts PredictionsAsyncTask. That task's
 * callbacks switch between the progress bar and tvNextRides, and the route names and minutes come
 * from fetchRouteTitles and getFormattedMinute.
 */
package com.dorlavex.core.f.map;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.dorlavex.core.R;
import com.dorlavex.core.f.shared.asynctasks.PredictionsAsyncTask;
import com.dorlavex.core.f.shared.asynctasks.PredictionsResult;
import com.dorlavex.core.models.Prediction;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.utils.helpers.ConnectivityHelper;
import com.dorlavex.core.utils.helpers.IntentHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;

import java.util.List;

public class NearmeMarkerDialogFragment extends DialogFragment {

    public static String TAG = "com.dorlavex.core.f.map.NearmeMarkerDialogFragment";

    private TextView tvNextRides;
    private ProgressBar progressBar;
    private Stop selectedStop;
    private Context mContext;

    /**
     * The bundle key "stop tag" must match the key read back in onCreate.
     */
    public static DialogFragment newInstance(String stopTag) {
        DialogFragment fragment = new NearmeMarkerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("stop tag", stopTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getActivity();
        // The style must be set in onCreate, before the dialog is built in onCreateDialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        String stopTag = getArguments().getString("stop tag");

        // Resolved once here, so the view and the button listener both use this same Stop.
        this.selectedStop = MyContentHelper.newInstance(mContext).getStopObjectForStopTag(stopTag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window w = dialog.getWindow();
        if (w != null) {
            WindowManager.LayoutParams lp = w.getAttributes();
            // Anchors the dialog window to the bottom centre of the screen instead of the middle.
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.nearme_marker_dialogfragment_layout,container, false);

        TextView mTitleTextView = v.findViewById(R.id.tvStopTitle);
        TextView tvRoutes = v.findViewById(R.id.tvRoutes);
        tvNextRides = v.findViewById(R.id.tvNextrides);
        this.progressBar = v.findViewById(R.id.progress_bar);
        this.progressBar.setIndeterminate(true);
        AppCompatButton btnMore = v.findViewById(R.id.btnMore);


        mTitleTextView.setText(selectedStop.title);

        if (selectedStop == null) {
            btnMore.setVisibility(View.GONE);
        }

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  // Opens the full detail screen for the same stop tag this dialog was built with.
                  IntentHelper.startStopDetailActivity(getActivity(),selectedStop.tag);
            }
        });

        // Only for the "com.dorlavex.art" package are route tags turned into titles; other
        // packages show the CSV unchanged.
        if (this.getActivity().getPackageName().equalsIgnoreCase("com.dorlavex.art")) {
            tvRoutes.setText(fetchRouteTitles(selectedStop.routesCsv));
        } else {
            tvRoutes.setText(selectedStop.routesCsv);
        }

        // Without a connection no prediction is requested: a warning icon and message replace the
        // spinner.
        if (!ConnectivityHelper.hasConnection(this.getActivity())) {
            tvNextRides.setText(R.string.you_are_not_connected_to_the_internet);
            tvNextRides.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_report_problem_black_24dp,0,0,0);
            this.progressBar.setVisibility(View.GONE);
        } else {
            loadPrediction(selectedStop);
        }

        return v;
    }

    @NonNull
    private String fetchRouteTitles(String routesCsv) {
        StringBuilder routes = new StringBuilder();
        String[] routeTags = routesCsv.split(",");
        for (String tag : routeTags) {
            String routeTitle = MyContentHelper.newInstance(mContext).getRouteObjectForTag(tag.trim()).title;
            routes.append(routeTitle).append(",");
        }
        routes.deleteCharAt(routes.length() - 1);
        return routes.toString();
    }

    private void loadPrediction(@NonNull Stop stop) {
        new PredictionsAsyncTask(getActivity()) {
            @Override
            public void onPreExecute() {
                // Hides the old text while the request runs; onPostExecute shows it again in both
                // outcomes.
                progressBar.setVisibility(View.VISIBLE);
                tvNextRides.setVisibility(View.GONE);
            }

            @Override
            public void onPostExecute(PredictionsResult predictionsResult) {
                if (!predictionsResult.isErrorFree()) {
                    progressBar.setVisibility(View.GONE);
                    // On error the exception message is shown in place of the ride list.
                    tvNextRides.setText(predictionsResult.getE().getMessage());
                    tvNextRides.setVisibility(View.VISIBLE);
                    return;
                }

                StringBuilder nextRidesResult = new StringBuilder();
                /* Get list of predictions for this stop */
                List<Prediction> predicitonList = predictionsResult.getPredictionsWrapper().predictions;
                /* Show only 2 rides */
                if (predicitonList.size() > 0) {
                    int i = 0;
                    for (Prediction p : predicitonList) {
                        // The counter is checked before each append, so the loop stops on the
                        // third prediction and at most two rides are listed.
                        if (i++ == 2) break;
                        /* Show the shorter of route tag and route title */
                        String routeNameToShow = p.routeTag.length() <= p.routeTitle.length() ? p.routeTag : p.routeTitle;
                        nextRidesResult.append(routeNameToShow).append(" ").append(getFormattedMinute(p.minutes)).append(", ");
                    }
                    // Removes only the comma after the last ride. For example, "12 due, 7 5min, "
                    // becomes "12 due, 7 5min ".
                    int lastCommaIndex = nextRidesResult.lastIndexOf(",");
                    if (lastCommaIndex != -1) {
                        nextRidesResult.deleteCharAt(lastCommaIndex);
                    }
                } else {
                    nextRidesResult.append("Not available");
                }
                tvNextRides.setText(nextRidesResult.toString());
                tvNextRides.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }.execute(stop.tag);
    }

    private String getFormattedMinute(@NonNull String minutes) {
        // "0" becomes "due"; any other value gets "min" appended, so "7" becomes "7min".
        return minutes.equals("0") ? "due" : minutes + "min";
    }

}
