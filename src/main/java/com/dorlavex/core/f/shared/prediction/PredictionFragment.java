/*
 * Shows arrival predictions in a pull-to-refresh list, either for one stop on one route or for a
 * stop alone, depending on which tags the chosen factory put in the arguments. onCreateView builds
 * the views and onActivityCreated wires the listeners and the host callback. Each onStart runs a
 * PredictionsAsyncTask whose onPostExecute fills the adapter, trims the list to the maximum count
 * and adds a footer with rate and invite buttons. onStop cancels running tasks. A host activity
 * that implements PredictionFragmentListener receives row clicks, swipe refreshes, button clicks
 * and a notice after each load.
 */
package com.dorlavex.core.f.shared.prediction;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlavex.core.R;
import com.dorlavex.core.f.shared.asynctasks.PredictionsAsyncTask;
import com.dorlavex.core.f.shared.asynctasks.PredictionsResult;
import com.dorlavex.core.models.Prediction;
import com.dorlavex.core.models.Route;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.utils.helpers.ConnectivityHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class PredictionFragment extends Fragment {
	/**
	 * The other argument keys are literals, and the factories must write them exactly as
	 * onCreateView reads them.
	 */
	private static final String MAX_RESULT_COUNT_KEY = "max_result_count";
	private TextView tvErrorTextView;
	private View mProgressView;
	private PredictionAdapter adapter;
	private String routeTag;
	private String dirTag;
	private String stopTag;
	private int maxResultCount;
	private SwipeRefreshLayout mSwipeToRefreshLayout;
	private Context context;
	private PredictionFragmentListener predictionFragmentListener;
	/**
	 * Kept so onStop can cancel them; each new load replaces the reference.
	 */
	private AsyncTask<String, Void, PredictionsResult> stopPredictionsTask;
	private AsyncTask<String, Void, PredictionsResult> routePredictionsTask;
	private View footerView;
	private AppCompatButton btnRateApp;
	private ListView listView;
	private AppCompatButton btnInvite;

	/**
	 * Route mode. All three tags must be non-null for processAndLoadFragmentData to take the route
	 * path; otherwise it falls back to stop mode.
	 */
	public static PredictionFragment newInstance(final String routeTag, final String dirTag, final String stopTag, final int maxResultCount) {
		final Bundle bundle = new Bundle();
		bundle.putString("routeTag", routeTag);
		bundle.putString("directionTag", dirTag);
		// The key "stop tag" contains a space, and onCreateView must read it the same way.
		bundle.putString("stop tag", stopTag);
		bundle.putInt(MAX_RESULT_COUNT_KEY, maxResultCount);
		final PredictionFragment fragment = new PredictionFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Stop mode. routeTag and dirTag are absent, so they read back as null.
	 */
	public static PredictionFragment newInstance(final String stopTag, final int maxResultCount) {
		final Bundle bundle = new Bundle();
		bundle.putString("stop tag", stopTag);
		bundle.putInt(MAX_RESULT_COUNT_KEY, maxResultCount);
		final PredictionFragment fragment = new PredictionFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Bundle arguments = getArguments();
		routeTag = arguments.getString("routeTag");
		dirTag = arguments.getString("directionTag");
		stopTag = arguments.getString("stop tag");
		// Read with Bundle.getInt, so an absent key yields 0.
		maxResultCount = arguments.getInt(MAX_RESULT_COUNT_KEY);

		final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.layout_predictions, container, false);
		listView = rootView.findViewById(R.id.predictionsListView);
		mSwipeToRefreshLayout = rootView.findViewById(R.id.swipe_container);
		mSwipeToRefreshLayout.setDistanceToTriggerSync(52);
		mProgressView = rootView.findViewById(R.id.progressView);
		tvErrorTextView = rootView.findViewById(R.id.errorMessage);
		// Because a non-null root is passed, inflate attaches the layout to the new LinearLayout
		// and returns that LinearLayout. footerView is therefore the wrapper, and findViewById
		// still finds the buttons inside it.
		footerView = inflater.inflate(R.layout.prediction_listview_footer, new LinearLayout(getActivity()));
		btnRateApp = footerView.findViewById(R.id.btn_rate_app);
		btnInvite = footerView.findViewById(R.id.btn_app_invite);

		if (listView.getHeaderViewsCount() == 0) {
			final View headerView = inflater.inflate(R.layout.prediction_listview_header, new LinearLayout(getActivity()));
			// Passing false makes the header unselectable. With a header present, ListView wraps
			// the adapter, and the header position reports id -1.
			listView.addHeaderView(headerView, null, false);
		}

		// Starts empty; rows appear only after a successful load.
		adapter = new PredictionAdapter(getActivity(), new ArrayList<>());
		listView.setAdapter(adapter);
		return rootView;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The host is optional, and every callback below is skipped when the listener is null.
		if (getActivity() instanceof PredictionFragmentListener) {
			predictionFragmentListener = (PredictionFragmentListener) getActivity();
		}

		mSwipeToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				if (predictionFragmentListener != null) {
					predictionFragmentListener.onSwipeRefreshed();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (predictionFragmentListener != null) {
					// id is the adapter's getItemId for the row, the vehicle number or -1, not the
					// list position.
					predictionFragmentListener.onPredictionRowClick(id);
				}
			}
		});
		// Set here because onStart, which runs after onActivityCreated, passes it to
		// processAndLoadFragmentData.
		context = getActivity();
	}

	@Override public void onStart() {
		super.onStart();
		// Data is reloaded every time the fragment starts, including on return from the
		// background.
		processAndLoadFragmentData();
	}

	@Override public void onStop() {
		if (stopPredictionsTask != null) {
			stopPredictionsTask.cancel(true);
		}
		if (routePredictionsTask != null) {
			routePredictionsTask.cancel(true);
		}
		super.onStop();
	}

	public void processAndLoadFragmentData() {
		final MyContentHelper myContentHelper = MyContentHelper.newInstance(context);
		// dirTag only selects the mode; it is not passed to the task.
		if (routeTag != null && dirTag != null && stopTag != null) {
			final Stop stopObjectForStopTag = myContentHelper.getStopObjectForStopTag(stopTag);
			final Route routeObjectForTag = myContentHelper.getRouteObjectForTag(routeTag);
			processForRouteDetailPredictions(context, routeObjectForTag, stopObjectForStopTag);

		} else if (stopTag != null) {
			final Stop stopObjectForStopTag = myContentHelper.getStopObjectForStopTag(stopTag);
			processForStopDetailPredictions(context, stopObjectForStopTag);
		}
	}

	private void processForStopDetailPredictions(Context context, Stop aStop) {

		stopPredictionsTask = new PredictionsAsyncTask(context) {
			@Override protected void onPreExecute() {
				super.onPreExecute();
				// The early return only skips turning on the refresh indicator. AsyncTask still
				// runs doInBackground afterwards.
				if (!ConnectivityHelper.hasConnection(context)) {
					showErrorOnly(getString(R.string.you_are_not_connected_to_the_internet));
					return;
				} else {
					tvErrorTextView.setVisibility(View.GONE);
				}
				mSwipeToRefreshLayout.setRefreshing(true);
			}

			@Override
			protected void onPostExecute(PredictionsResult result) {
				super.onPostExecute(result);
				if (isCancelled()) {
					return;
				}
				// Hides the initial progress view once any result arrives.
				mProgressView.setVisibility(View.GONE);
				mSwipeToRefreshLayout.setRefreshing(false);
				if (!result.isErrorFree()) {
					showErrorOnly(result.getE().getMessage());
				} else if (result.getPredictionsWrapper().predictions.size() > 0) {
					List<Prediction> predictions;
					// For example, 12 predictions with a maximum of 5 keep the first 5 in the
					// wrapper's sorted order. subList returns a view backed by the wrapper's list.
					if (result.getPredictionsWrapper().predictions.size() > maxResultCount) {
						predictions = new ArrayList<>();
						predictions = result.getPredictionsWrapper().predictions.subList(0, maxResultCount);
					} else {
						predictions = result.getPredictionsWrapper().predictions;
					}
					adapter.setPredictions(predictions);
					// The footer is added only after the first non-empty successful load.
					setFooterWithRateThisApp(context);
					adapter.notifyDataSetChanged();
					showResultOnly();
				} else {
					final String noStops = context.getResources().getString(R.string.dialog_message_no_prediction);
					showErrorOnly(noStops);
				}
				// Called after every uncancelled load, whether it ended in an error, an empty
				// result or rows.
				if (predictionFragmentListener != null) {
					predictionFragmentListener.onPredictionsPostExecute();
				}
			}
		};
		stopPredictionsTask.execute(aStop.tag);
	}

	private void processForRouteDetailPredictions(Context context, Route aRoute, Stop stop) {
		// Same flow as the stop task; only the execute arguments differ.
		routePredictionsTask = new PredictionsAsyncTask(context) {
			@Override protected void onPreExecute() {
				super.onPreExecute();
				if (!ConnectivityHelper.hasConnection(context)) {
					showErrorOnly(getString(R.string.you_are_not_connected_to_the_internet));
					return;
				} else {
					tvErrorTextView.setVisibility(View.GONE);
				}
				mSwipeToRefreshLayout.setRefreshing(true);
			}

			@Override
			protected void onPostExecute(PredictionsResult result) {
				super.onPostExecute(result);
				if (isCancelled()) {
					return;
				}
				mProgressView.setVisibility(View.GONE);
				mSwipeToRefreshLayout.setRefreshing(false);
				if (!result.isErrorFree()) {
					showErrorOnly(result.getE().getMessage());
				} else if (result.getPredictionsWrapper().predictions.size() > 0) {
					List<Prediction> predictions;
					if (result.getPredictionsWrapper().predictions.size() > maxResultCount) {
						predictions = new ArrayList<>();
						predictions = result.getPredictionsWrapper().predictions.subList(0, maxResultCount);
					} else {
						predictions = result.getPredictionsWrapper().predictions;
					}
					adapter.setPredictions(predictions);
					setFooterWithRateThisApp(context);
					adapter.notifyDataSetChanged();
					showResultOnly();
				} else {
					final String noStops = context.getResources().getString(R.string.dialog_message_no_prediction);
					showErrorOnly(noStops);
				}
				if (predictionFragmentListener != null) {
					predictionFragmentListener.onPredictionsPostExecute();
				}
			}
		};
		// Arguments are the route tag and then the stop tag, where stop mode passes the stop tag
		// alone.
		routePredictionsTask.execute(aRoute.tag, stop.tag);
	}

	private void setFooterWithRateThisApp(Context context) {
		// The footer count check means the listeners are set and the footer added only once per
		// list. The rated state is also checked only at that time.
		if (listView.getFooterViewsCount() == 0) {
			btnRateApp.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// A host that is no listener gets no callback, as with the other callbacks.
					if (predictionFragmentListener != null) {
						predictionFragmentListener.onRateAppButtonClicked();
					}
				}
			});
			if (SharedPreferenceHelper.hasRatedApp(context)) {
				btnRateApp.setVisibility(View.GONE);
			}

			btnInvite.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (predictionFragmentListener != null) {
						predictionFragmentListener.onAppInviteButtonClicked();
					}
				}
			});

			listView.addFooterView(footerView);
		}
	}

	/**
	 * Leaves the progress view alone, since onPostExecute hides it before calling this.
	 */
	private void showResultOnly() {
		tvErrorTextView.setVisibility(View.GONE);
		mSwipeToRefreshLayout.setVisibility(View.VISIBLE);
	}

	private void showErrorOnly(final String message) {
		tvErrorTextView.setText(message);
		tvErrorTextView.setVisibility(View.VISIBLE);
		// Hiding the swipe layout also removes pull-to-refresh. The list returns only when a later
		// load, from onStart or a direct call to processAndLoadFragmentData, succeeds with rows.
		mSwipeToRefreshLayout.setVisibility(View.GONE);
		mProgressView.setVisibility(View.GONE);
	}

	/**
	 * Implemented by the host activity, which onActivityCreated picks up by an instanceof check.
	 */
	public interface PredictionFragmentListener {
		void onPredictionRowClick(long predictionId);

		void onPredictionsPostExecute();

		void onSwipeRefreshed();

		void onRateAppButtonClicked();

		void onAppInviteButtonClicked();
	}

}
