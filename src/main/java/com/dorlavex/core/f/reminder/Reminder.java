/*
 * Holds one arrival reminder for a stop, optionally tied to a route and direction. It also
 * converts lists of reminders to and from JSON with Gson, which is how they are stored. Equality
 * and hash use only the route, direction and stop tags, so two reminders for the same place count
 * as equal even when their minutes or ignored vehicles differ. A nested comparator orders
 * reminders by start offset in minutes minus trigger minutes.
 */
package com.dorlavex.core.f.reminder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Reminder {


	public String agencyTag;
    public String routeTag;
    public String dirTag;
	/**
	 * creation time
	 */
    public long created;
    public String stopTag;
    /**
     * Minutes before a predicted arrival at which the reminder is meant to fire.
     */
    public int triggerBeforeInMin;
    public long startAfter;
    /**
     * Each constructor replaces this default list with the one passed in.
     */
    public List<String> vehiclesToIgnore = new ArrayList<>();

	public Reminder(String agencyTag, String routeTag, String dirTag, String stopTag, int triggerBeforeInMin, List<String> vehiclesToIgnore) {
		this.routeTag = routeTag;
		this.dirTag = dirTag;
		this.created = System.currentTimeMillis();
		this.stopTag = stopTag;
		this.triggerBeforeInMin = triggerBeforeInMin;
		this.startAfter = 0;
		this.vehiclesToIgnore = vehiclesToIgnore;
		this.agencyTag = agencyTag;
	}

	public Reminder(String agencyTag, String routeTag, String dirTag, String stopTag, int triggerBeforeInMin, long startAfter, List<String> vehiclesToIgnore) {
		this.routeTag = routeTag;
		this.dirTag = dirTag;
		this.created = System.currentTimeMillis();
		this.stopTag = stopTag;
		this.triggerBeforeInMin = triggerBeforeInMin;
		this.startAfter = startAfter;
		this.vehiclesToIgnore = vehiclesToIgnore;
		this.agencyTag = agencyTag;
	}

	public static List<Reminder> buildListFromJson(String serializedAlarms) {
		Type collectionType = new TypeToken<List<Reminder>>() {
		}.getType();
		// Passing the TypeToken's generic type makes Gson build Reminder elements rather than
		// generic maps.
		return new Gson().fromJson(serializedAlarms, collectionType);
	}

	public static String toJson(List<Reminder> alarmList) {
		return new Gson().toJson(alarmList);
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Reminder reminder = (Reminder) o;

		if (routeTag != null ? !routeTag.equals(reminder.routeTag) : reminder.routeTag != null) return false;
		if (dirTag != null ? !dirTag.equals(reminder.dirTag) : reminder.dirTag != null) return false;
		// stopTag must be non-null on this reminder, since it is compared without a null check.
		return stopTag.equals(reminder.stopTag);

	}

	@Override
	public int hashCode() {
		int result = routeTag != null ? routeTag.hashCode() : 0;
		result = 31 * result + (dirTag != null ? dirTag.hashCode() : 0);
		result = 31 * result + stopTag.hashCode();
		return result;
	}

	public static class ReminderComparator implements Comparator<Reminder> {
		@Override
		public int compare(Reminder o1, Reminder o2) {
			// Example: o1 with startAfter 0 and trigger 10 gives -10, and o2 with startAfter 0 and
			// trigger 3 gives -3, so the result is -7 and o1 sorts first; with equal offsets,
			// larger trigger minutes come earlier.
			return (int) (TimeUnit.MILLISECONDS.toMinutes(o1.startAfter) - o1.triggerBeforeInMin - (TimeUnit.MILLISECONDS.toMinutes(o2.startAfter) - o2.triggerBeforeInMin));
		}
	}
}
