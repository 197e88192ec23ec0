/*
 * Binds each stored reminder to a row showing the stop title, the route title when one is found,
 * the creation time and the trigger minutes. The settings button opens the options dialog. Its
 * result replaces the reminder with a new one carrying the new minutes, saves the whole list to
 * shared preferences and starts the reminder service. The delete button asks for confirmation,
 * then removes the reminder, saves the list and starts the service. Tapping the text area opens
 * route or stop detail. Handlers look reminders up by the holder's current adapter position in the
 * list last given to setData.
 */
package com.dorlavex.core.f.reminder;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavex.core.R;
import com.dorlavex.core.models.Direction;
import com.dorlavex.core.models.Route;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.utils.L;
import com.dorlavex.core.utils.helpers.IntentHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;

import java.util.List;

public class RemindersAdapter extends RecyclerView.Adapter<RemindersAdapter.ReminderViewHolder> {
	private final Context context;
	private final FragmentManager fm;
	private final String agencyTag;
	private List<Reminder> reminders;

	public RemindersAdapter(Context context, List<Reminder> reminders, FragmentManager fragmentManager) {
		this.context = context;
		this.reminders = reminders;
		this.fm = fragmentManager;
		agencyTag = context.getString(R.string.settings_default_agency_value);
	}

	@Override
	public ReminderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rowView = LayoutInflater.from(context).inflate(R.layout.layout_reminder_fragment_list_item_row, parent, false);
		return new ReminderViewHolder(rowView);
	}

	@Override
	public void onBindViewHolder(final ReminderViewHolder holder, int position) {
		// The holder's adapter position is read instead of the position argument.
		final Reminder reminder = reminders.get(holder.getAdapterPosition());
		MyContentHelper myContentHelper = MyContentHelper.newInstance(context);


		Stop stop = myContentHelper.getStopObjectForStopTag(reminder.stopTag);

		// The stop lookup must return an object for this tag, because its title is read without a
		// check.
		holder.stopTitle.setText(stop.title);

		Route route = null;

		if (reminder.routeTag != null) {
			route = myContentHelper.getRouteObjectForTag(reminder.routeTag);
		}
		if (reminder.dirTag != null) {
			myContentHelper.getDirectionObjectForTag(reminder.dirTag);
		}

		if (route != null) {
			holder.routeTitle.setText(route.title);

		}else{
			holder.routeTitle.setVisibility(View.GONE);
		}

		// A created time of 0 or less hides the status line instead of showing a relative time.
		if (reminder.created > 0) {
			CharSequence ago = DateUtils.getRelativeTimeSpanString(reminder.created);
			holder.status.setText("Created " + ago);
		} else {
			holder.status.setVisibility(View.GONE);
		}

		String desc = reminder.triggerBeforeInMin + " min before next bus arrives";
		holder.btnSetting.setText(desc);

		holder.btnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				L.log();

				ReminderOptionsDialogFragment reminderOptionsdialogFragment = ReminderOptionsDialogFragment
						.newInstance(reminder.triggerBeforeInMin, reminder.routeTag, reminder.stopTag);

				reminderOptionsdialogFragment.setListenener(new ReminderOptionsDialogFragment.ReminderOptionsDialogFragmentListener() {
					@Override
					public void onOk(int minutes, List<String> vehiclesToIgnore) {
						L.log(minutes);
						// Reads the reminder at the holder's position when OK is pressed, not the
						// one captured at bind time.
						Reminder deprecated = reminders.get(holder.getAdapterPosition());
						Reminder newInstance = new Reminder(deprecated.agencyTag, deprecated.routeTag, deprecated.dirTag, deprecated.stopTag, minutes, vehiclesToIgnore);

						// Because equals ignores minutes and ignored vehicles, this removes the
						// stored reminder for the same route, direction and stop; the new one is
						// then appended at the end of the list.
						reminders.remove(newInstance);
						reminders.add(newInstance);

						int deprecatedPosition = -1;
						int size = reminders.size();
						// equals matches the same tags, so the scan ends on the last match, the
						// new instance; example: with three reminders and the first edited, the
						// edited one ends at index 2 and deprecatedPosition is 2.
						for (int i = 0; i < size; i++) {
							Reminder r = reminders.get(i);
							if (deprecated.equals(r)) {
								deprecatedPosition = i;
							}
						}

						// Writes the whole list back, replacing what was stored.
						SharedPreferenceHelper.setReminders(context, reminders);

						RemindersAdapter.this.notifyItemChanged(holder.getAdapterPosition());
						if (deprecatedPosition >= 0) {
							// Moves the row from the holder's position to the index found above,
							// matching the append at the end.
							RemindersAdapter.this.notifyItemMoved(holder.getAdapterPosition(), deprecatedPosition);
						}

						//check prediction again
						ReminderService.startThisService(context);
					}
				});
				reminderOptionsdialogFragment.show(fm, ReminderOptionsDialogFragment.TAG);

			}
		});
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reminder is captured when delete is tapped, so the confirmation removes that
				// same object even if positions shift while the dialog is open.
				final Reminder toDelete = reminders.get(holder.getAdapterPosition());
				L.log(toDelete.stopTag);
				AlertDialog adb = new AlertDialog.Builder(context)
						.setMessage("Are you sure?")
						.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// remove uses equals, so it drops the first reminder with the same
								// route, direction and stop tags.
								reminders.remove(toDelete);
								notifyItemRemoved(holder.getAdapterPosition());
								SharedPreferenceHelper.setReminders(context, reminders);

								//check prediction again
								ReminderService.startThisService(context);
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						}).create();
				adb.show();
			}
		});
		holder.textViewsContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Reminder reminder = reminders.get(holder.getAdapterPosition());
				MyContentHelper myContentHelper = MyContentHelper.newInstance(context);

				Stop stop = myContentHelper.getStopObjectForStopTag(reminder.stopTag);
				Route route = null;
				Direction direction = null;
				if (reminder.routeTag != null) {
					route = myContentHelper.getRouteObjectForTag(reminder.routeTag);
				}
				if (reminder.dirTag != null) {
					direction = myContentHelper.getDirectionObjectForTag(reminder.dirTag);
				}
				// With both route and direction it opens route detail at the stop. With only a
				// route it opens route detail. Otherwise it opens stop detail.
				if (route != null && direction != null) {

					IntentHelper.startRouteDetailActivity(context, route.tag, direction.tag, stop.tag);
				}else if (route != null && direction == null){

					IntentHelper.startRouteDetailActivity(context, route.tag);
				}else{
					IntentHelper.startStopDetailActivity(context, stop.tag);
				}

			}
		});
	}

	@Override
	public int getItemCount() {
		return reminders.size();
	}

	/**
	 * Keeps the caller's list by reference, so later edits in the handlers change that list too.
	 */
	public void setData(List<Reminder> reminders) {
		this.reminders = reminders;
		notifyDataSetChanged();
	}

	/**
	 * Looks up the row's views once per holder, so binding only sets text and listeners.
	 */
	class ReminderViewHolder extends RecyclerView.ViewHolder {
		final Button btnSetting;
		final ImageButton btnDelete;
		final TextView routeTitle;
		final TextView stopTitle;
		final TextView status;
		final ViewGroup textViewsContainer;

		public ReminderViewHolder(View itemView) {
			super(itemView);
			L.log();

			textViewsContainer = itemView.findViewById(R.id.textViewsContainer);
			routeTitle = itemView.findViewById(R.id.routeTitle);
			stopTitle = itemView.findViewById(R.id.stopTitle);
			status = itemView.findViewById(R.id.status);
			btnSetting = itemView.findViewById(R.id.btn_setting);
			btnDelete = itemView.findViewById(R.id.btn_delete);

		}
	}
}
