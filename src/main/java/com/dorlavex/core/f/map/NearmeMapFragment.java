package com.dorlavex.core.f.map;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dorlavex.core.R;
import com.dorlavex.core.f._base.ActionBarCallback;
import com.dorlavex.core.utils.helpers.MyContentHelper;

/**
 * The near-me map of the drawer's Map item, shown in the main container. The main container holds
 * framework fragments, so the stops map itself (StopsMapFragment, an androidx fragment) is put in
 * this fragment's view through the activity's support fragment manager; a tapped stop reaches the
 * activity through StopsMapFragment.OnStopSelectedListener.
 */
public class NearmeMapFragment extends Fragment {

    private static final String STOPS_MAP_FRAGMENT_TAG = NearmeMapFragment.class.getName() + "StopsMapFragment";

    public static NearmeMapFragment newInstance() {
        NearmeMapFragment fragment = new NearmeMapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = MyContentHelper.buildFrameLayoutContainer(getActivity());
        view.setId(R.id.mapFragmentContainer);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mapFragmentContainer, StopsMapFragment.newInstance(), STOPS_MAP_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();

        //set the title of the fragment
        Activity a = getActivity();
        if (a instanceof ActionBarCallback) {
            ((ActionBarCallback) a).setActionBarTitle(getString(R.string.drawer_map));
        }
    }

    @Override
    public void onDestroyView() {
        // The stops map goes with this view; a later onViewCreated adds a new one.
        FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.Fragment stopsMap = fm.findFragmentByTag(STOPS_MAP_FRAGMENT_TAG);
        if (stopsMap != null) {
            fm.beginTransaction().remove(stopsMap).commitAllowingStateLoss();
        }
        super.onDestroyView();
    }

    private FragmentManager getSupportFragmentManager() {
        return ((FragmentActivity) getActivity()).getSupportFragmentManager();
    }
}
