package com.dorlavex.core.f.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.dorlavex.core.R;
import com.dorlavex.core.f.shared.asynctasks.PredictionsAsyncTask;
import com.dorlavex.core.f.shared.asynctasks.PredictionsResult;
import com.dorlavex.core.f.shared.asynctasks.PredictionsWrapper;
import com.dorlavex.core.f.stops.StopDetailActivity;
import com.dorlavex.core.f.wizard.RouteDetailActivity;
import com.dorlavex.core.models.Prediction;
import com.dorlavex.core.utils.L;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Foreground service that polls predictions for every saved reminder and stops itself once none
 * remain.
 */
public class ReminderService extends Service {
	private static final int NOTIF_ID = 42;
	/**
	 * A due reminder's notification is posted apart from the service's own, so it stays shown
	 * after the service stops.
	 */
	private static final int DUE_NOTIF_ID = 43;
	/**
	 * Sleep between polls in seconds; it only ever shrinks, via Math.min, and is never reset
	 * upwards.
	 */
	int finalNextCheckSec = 10;
	private Thread pollThread;

	public ReminderService() {
	}

	public static void startThisService(Context context) {
		context = context.getApplicationContext();
		Intent intent = new Intent(context, ReminderService.class);
		// From Android 8.0, a background start must go through startForegroundService, which
		// requires startForeground soon after, done in onStartCommand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0+
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Notification notification = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_notification_bus)
				.setContentTitle("Reminder Service")
				.setAutoCancel(true)
				.build();
		startForeground(NOTIF_ID, notification);

		// Polling loops with sleeps, so it runs off the main thread; one thread polls for all
		// reminders, so a start while it runs starts no other.
		if (pollThread == null || !pollThread.isAlive()) {
			pollThread = new Thread(new Runnable() {
				@Override
				public void run() {
					query();
				}
			});
			pollThread.start();
		}

		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void query() {
		final Context context = getApplicationContext();
		While:
		while (true) {
			L.log();
			final List<Reminder> reminders = SharedPreferenceHelper.getReminders(this);

			if (reminders.size() == 0) {
				L.log("No reminders to work on.");
				stopSelf();
				break While;

			}
			// A due reminder is removed from the stored list by removeReminder; this local copy is
			// read again next round.
			Collections.sort(reminders, new Reminder.ReminderComparator());

			final Iterator<Reminder> reminderIterator = reminders.iterator();
			while (reminderIterator.hasNext()) {
				final Reminder reminder = reminderIterator.next();

				PredictionsAsyncTask predictionsAsyncTask = new PredictionsAsyncTask(context) {
					@Override
					protected void onPostExecute(PredictionsResult result) {
						if (context == null) {
							return;
						}
						int nextCheckSec = processPredictionResult(context, result, reminder);
						if (nextCheckSec <= 0) {
							SharedPreferenceHelper.removeReminder(context, reminder);//due
						} else {
							finalNextCheckSec = Math.min(finalNextCheckSec, nextCheckSec);
						}
					}
				};
				if (reminder.routeTag != null) {
					predictionsAsyncTask.execute(reminder.routeTag, reminder.stopTag);
				} else {
					predictionsAsyncTask.execute(reminder.stopTag);
				}
			}

			try {
				// The prediction tasks finish asynchronously, so this sleep uses the interval
				// produced by earlier rounds, not this one.
				Thread.sleep(finalNextCheckSec * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	private int processPredictionResult(Context context, PredictionsResult result, Reminder reminder) {

		L.log(reminder.toJson());
		PredictionsWrapper predictionsWrapper = result.getPredictionsWrapper();
		if (predictionsWrapper != null && predictionsWrapper.predictions != null && predictionsWrapper.predictions.size() != 0) {
			L.log("predictions :" + new Gson().toJson(predictionsWrapper.predictions));
			Prediction selectedPrediction = null;
			// Picks the last prediction under the trigger minutes, falling back to the nearest
			// one when none are under it; the predictions are sorted, and a vehicle on the ignore
			// list is never picked.
			for (Prediction p : predictionsWrapper.predictions) {
				if (reminder.vehiclesToIgnore.contains(p.vehicle)) {
					continue;
				}
				int predictionMin = Integer.valueOf(p.minutes);
				if (selectedPrediction == null || predictionMin < reminder.triggerBeforeInMin) {
					selectedPrediction = p;
				}
			}
			// Every predicted vehicle is ignored: not due, checked again next round.
			if (selectedPrediction == null) {
				return finalNextCheckSec;
			}
			int predictionMin = Integer.valueOf(selectedPrediction.minutes);
			int reminderMin = reminder.triggerBeforeInMin;
			L.log("predictionMin:" + predictionMin + " reminderMin:" + reminderMin);
			int nextCheckSec = 0;
			if (predictionMin == reminderMin && !reminder.vehiclesToIgnore.contains(selectedPrediction.vehicle)) {
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(DUE_NOTIF_ID, createNotificationFor(context, reminder, false));
			} else {
				int deltaMin = predictionMin - reminderMin;
				// Rechecks after half the remaining gap; for example a bus at 12 min with trigger
				// 5 gives 7 min, then 3.5 min, which is 210 s.
				nextCheckSec = (int) (deltaMin * 1f / 2 * 60);
			}
			// Under 10 s, or an exact match, counts as due: the reminder returns 0 and is removed
			// by the caller.
			if (nextCheckSec < 10) {
				nextCheckSec = 0;
				//only show it when it's really necessary, e.g. seconds away
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(DUE_NOTIF_ID, createNotificationFor(context, reminder, true));
			}
			return nextCheckSec;
		} else {
			L.log("no predictions");
		}
		// No predictions, e.g. a failed request or a gap in service: not due, checked again next
		// round.
		return finalNextCheckSec;
	}

	private static Notification createNotificationFor(Context context, Reminder reminder, boolean withSound) {
		L.log();
		PendingIntent contentIntent;

		if (reminder.routeTag != null) {
			Intent intent = new Intent(context, RouteDetailActivity.class);
			intent.putExtra("routeTag", reminder.routeTag);
			intent.putExtra("stop tag", reminder.stopTag);
			intent.putExtra("directionTag", reminder.dirTag);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Both branches share request code 38 and FLAG_UPDATE_CURRENT, so each new
			// notification replaces the extras of the previous pending intent.
			contentIntent = PendingIntent.getActivity(context,
					38,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			Intent intent = new Intent(context, StopDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("stop tag", reminder.stopTag);
			contentIntent = PendingIntent.getActivity(context,
					38,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_notification_bus)
				.setContentTitle("Get ready. The bus arrives in " + reminder.triggerBeforeInMin + " minutes")
				.setContentText("Touch to view detail")
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		if (withSound) {
			builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
		}
		return builder.build();
	}
}
