/*
 * Binds Prediction models to ListView rows, each showing a route label, the direction title and
 * the minutes to arrival. Rows are recycled: getView inflates a row only when no convertView is
 * given and otherwise reuses the old row. That reuse lets the time cell compare its current text
 * with the new value and fade only when the value changed. Item ids come from the vehicle field
 * parsed as a number.
 */
package com.dorlavex.core.f.shared.prediction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlavex.core.R;
import com.dorlavex.core.models.Prediction;
import com.dorlavex.core.utils.L;

import java.util.ArrayList;
import java.util.List;

public class PredictionAdapter extends BaseAdapter {

	private List<Prediction> predictions = new ArrayList<>();
	private Context context;

	public PredictionAdapter(final Context context, final List<Prediction> predictions) {
		this.context = context;
		// Going through setPredictions means a null list here keeps the empty default list.
		setPredictions(predictions);
	}

	public void setPredictions(final List<Prediction> predictions) {
		// A null list is ignored and the previous list is kept. A non-null list is held by
		// reference, so later changes by the caller appear after the next notify.
		if (predictions != null) {
			this.predictions = predictions;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			final LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.prediction_listview_item, null, false);
		}

		final TextView routeTextView = convertView.findViewById(R.id.textViewRoute);
		final TextView descriptionTextView = convertView.findViewById(R.id.textViewDescription);
		final TextView timeTextView = convertView.findViewById(R.id.textViewTime);

		final Prediction prediction = getItem(position);

		final String routeTitle = prediction.routeTitle;
		final String routeTag = prediction.routeTag;

		if (prediction.branch != null && prediction.branch.length() > 0) {
			routeTextView.setText(prediction.branch);
		} else {
			// Prefer the shorter of tag and title when both are present
			final String useThis;
			if (routeTag != null && routeTitle != null) {
				// Equal lengths pick the title. For example, tag "38" and title "38 Express" show
				// "38".
				useThis = routeTitle.length() > routeTag.length() ? routeTag : routeTitle;
			} else {
				// When both are null, the row's route text is set to null.
				useThis = routeTag != null ? routeTag : routeTitle;
			}
			routeTextView.setText(useThis);
		}

		descriptionTextView.setText(prediction.directionTitle);

		// minutes must be non-null here. "0" is shown as "due", and any other value as value plus
		// "min", for example "7" becomes "7min".
		if (prediction.minutes.equals("0")) {
			// If the recycled row already shows the same text, it is set directly, so an unchanged
			// time does not flash on every refresh.
			if (timeTextView.getText().equals("due")) {
				timeTextView.setText("due");
			} else {
				animateToNewValue(timeTextView, "due");
			}
		} else {
			final String minutes = prediction.minutes + "min";
			if (timeTextView.getText().equals(minutes)) {
				timeTextView.setText(minutes);
			} else {
				animateToNewValue(timeTextView, minutes);
			}
		}

		return convertView;
	}

	/**
	 * Both alpha animations last 500 ms and have no start offset, so they share the same 500 ms
	 * window. The new text is set only in onAnimationEnd, so the old value stays until the set
	 * finishes.
	 */
	private void animateToNewValue(final TextView timeTextView, final String valueToAnimateTo) {
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0f);
		fadeOut.setDuration(500);
		animationSet.addAnimation(fadeOut);
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1.0f);
		fadeIn.setDuration(500);

		animationSet.addAnimation(fadeIn);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override public void onAnimationStart(Animation animation) {

			}

			@Override public void onAnimationRepeat(Animation animation) {

			}

			@Override public void onAnimationEnd(Animation animation) {
				timeTextView.setText(valueToAnimateTo);
			}
		});
		timeTextView.startAnimation(animationSet);
	}

	@Override public Prediction getItem(int pos) {
		return predictions.get(pos);
	}

	@Override public int getCount() {
		return predictions.size();
	}

	/**
	 * A null or non-numeric vehicle, such as "A12", gives -1, and the parse error is logged. Two
	 * predictions for the same vehicle get the same id.
	 */
	@Override public long getItemId(int pos) {
		final String vehicle = getItem(pos).vehicle;
		long itemId = -1L;
		try {
			if (vehicle != null) {
				itemId = Long.parseLong(vehicle);
			}
		} catch (NumberFormatException e) {
			L.printStackTrace(e);
		}
		return itemId;
	}

}
