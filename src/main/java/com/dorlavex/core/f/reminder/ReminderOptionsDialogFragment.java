/*
 * Dialog for choosing how many minutes before arrival to be reminded, from 1 to 20. Route and stop
 * tags come in through the arguments, and while the dialog is open a predictions task fetches
 * arrivals for them into the predictions list. On Set, each predicted vehicle arriving within the
 * chosen minutes goes on an ignore list. The chosen value and that list are then passed to the
 * listener. Cancel only dismisses.
 */
package com.dorlavex.core.f.reminder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorlavex.core.R;
import com.dorlavex.core.f.shared.asynctasks.PredictionsAsyncTask;
import com.dorlavex.core.f.shared.asynctasks.PredictionsResult;
import com.dorlavex.core.models.Prediction;
import com.dorlavex.core.utils.L;

import java.util.ArrayList;
import java.util.List;

public class ReminderOptionsDialogFragment extends DialogFragment {
	public static final String TAG = "ReminderOptionsdialogFragment";
	/**
	 * Lowest value the picker allows; a saved value below it is raised to it.
	 */
	private static final int MININUM_MIN = 1;
	/**
	 * Filled asynchronously by the task; if Set is pressed before the task finishes, the list is
	 * still empty and no vehicles are ignored.
	 */
	List<Prediction> predictions = new ArrayList<>();
	private ReminderOptionsDialogFragmentListener listener;

	public ReminderOptionsDialogFragment() {

	}

	/**
	 * The listener lives in a field, not in the arguments, so it must be set on each instance;
	 * without it, Set only closes the dialog.
	 */
	public void setListenener(ReminderOptionsDialogFragmentListener l) {
		this.listener = l;
	}

	public static ReminderOptionsDialogFragment newInstance(int minutes, String routeTag, String stopTag) {
		Bundle args = new Bundle();
		args.putInt("minutes", minutes);
		args.putString("stopTag", stopTag);
		args.putString("routeTag", routeTag);

		ReminderOptionsDialogFragment fragment = new ReminderOptionsDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		final View rootView = inflater.inflate(R.layout.layout_reminder_options_dialog_fragment, null, false);

		final TextView textViewSummary = rootView.findViewById(R.id.textViewSummary);
		final TextView textViewMin = rootView.findViewById(R.id.textViewMin);
		final NumberPicker numberPicker = rootView.findViewById(R.id.numberPicker);
		numberPicker.setMinValue(MININUM_MIN);
		numberPicker.setMaxValue(20);

		Bundle bundle = getArguments();
		int minutes = bundle.getInt("minutes");
		// Example: a saved value of 0 is shown and preselected as 1, since the picker cannot go
		// below its minimum.
		if (minutes < MININUM_MIN) {
			minutes = MININUM_MIN;
		}
		String routeTag = bundle.getString("routeTag");
		String stopTag = bundle.getString("stopTag");

		PredictionsAsyncTask predictionTask = new PredictionsAsyncTask(getActivity()) {
			@Override
			protected void onPostExecute(PredictionsResult result) {
				// A failed request adds nothing, so the list stays empty.
				if (result.isErrorFree()) {
					predictions.addAll(result.getPredictionsWrapper().predictions);
				}
			}
		};

		// Without a route tag only the stop tag is passed, so the task asks for predictions at the
		// stop alone.
		if (routeTag != null && routeTag.length() > 0) {
			predictionTask.execute(routeTag, stopTag);
		} else {
			predictionTask.execute(stopTag);
		}

		textViewMin.setText(String.valueOf(minutes));
		numberPicker.setValue(minutes);
		textViewSummary.setText(String.format(getString(R.string.remind_me_1_d_min_before_the_next_bus_arrives), minutes));

		numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				textViewMin.setText(String.valueOf(newVal));
				textViewSummary.setText(String.format(getString(R.string.remind_me_1_d_min_before_the_next_bus_arrives), newVal));
			}
		});


		return new AlertDialog.Builder(getActivity()).setView(rootView).
				setPositiveButton("Set", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int value = numberPicker.getValue();
						List<String> vehiclesToIgnore = new ArrayList<>();
						try {
							for (Prediction prediction : predictions) {
								// Example: with 5 chosen, vehicles predicted at 3 and 5 minutes
								// are ignored and one at 7 is not, so the reminder follows a bus
								// still far enough away.
								if (value >= Integer.valueOf(prediction.minutes)) {
									vehiclesToIgnore.add(prediction.vehicle);
								}
							}
						} catch (NumberFormatException e) {
							L.printStackTrace(e);
						}
						if (listener != null) {
							listener.onOk(value, vehiclesToIgnore);
						}
					}
				}).
				setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				}).create();
	}

	public interface ReminderOptionsDialogFragmentListener {
		void onOk(int minutes, List<String> vehiclesToIgnore);
	}
}
