package com.dorlavex.core.f.map;

import android.os.Bundle;

import com.google.android.gms.maps.MapFragment;

/**
 * The near-me map of the drawer's Map item, shown in the main container.
 */
public class NearmeMapFragment extends MapFragment {

    public static NearmeMapFragment newInstance() {
        NearmeMapFragment fragment = new NearmeMapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
}
