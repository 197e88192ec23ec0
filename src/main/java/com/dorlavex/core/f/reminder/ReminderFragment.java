/*
 * Lists the saved reminders. onCreateView inflates the layout and attaches an adapter holding an
 * empty list. onResume then reloads the reminders from shared preferences, shows or hides the
 * empty-state view, and hands the list to the adapter. Because the reload runs on every resume,
 * changes made on other screens appear when this one returns.
 */
package com.dorlavex.core.f.reminder;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavex.core.R;
import com.dorlavex.core.f._base.ActionBarCallback;
import com.dorlavex.core.utils.L;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class ReminderFragment extends Fragment {
	TextView emptyView;

	RemindersAdapter adapter;

	public static ReminderFragment newInstance() {
		L.log();
		return new ReminderFragment();
	}

	@Override
	public void onResume() {
		L.log();
		super.onResume();

		// Only a host activity that implements the callback gets its title set; any other host is
		// left as it is.
		if (getActivity() instanceof ActionBarCallback) {
			ActionBarCallback cb = (ActionBarCallback) getActivity();
			cb.setActionBarTitle(getString(R.string.title_reminders));
		}

		// Needs onCreateView to have run first, because emptyView and adapter are assigned there.
		List<Reminder> reminders = SharedPreferenceHelper.getReminders(getActivity());
		if (reminders.size() == 0) {

			emptyView.setVisibility(View.VISIBLE);
		} else {

			emptyView.setVisibility(View.GONE);
		}
		// The adapter keeps this same list and edits it directly when a reminder is changed or
		// deleted.
		adapter.setData(reminders);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		L.log();
		View rootView = inflater.inflate(R.layout.reminder_fragment_layout, container, false);

		RecyclerView recyclerView = rootView.findViewById(R.id.reminder_recycler_view);

		emptyView = rootView.findViewById(R.id.empty);

		adapter = new RemindersAdapter(getActivity(), new ArrayList<Reminder>(), getFragmentManager());

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);

		return rootView;
	}
}
