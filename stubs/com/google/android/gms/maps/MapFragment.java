// Stand-in for Google Play services maps' MapFragment (framework fragment): the real one shows a map
// drawn by the Google Play services app, which is not here. This one shows an empty view and keeps
// one stand-in GoogleMap, handed to callbacks once its view exists.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    private final FragmentMap map = new FragmentMap();
    private GoogleMapOptions options;

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    public static MapFragment newInstance(GoogleMapOptions options) {
        MapFragment fragment = new MapFragment();
        fragment.options = options;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
        return new FrameLayout(getActivity());
    }

    /** Called back at once while the fragment has its view, otherwise once the view is made. */
    public void getMapAsync(OnMapReadyCallback callback) {
        map.add(callback);
        deliver();
    }

    private void deliver() {
        if (getView() == null)
            return;
        map.deliver(options != null ? options.getCamera() : null);
    }
}
