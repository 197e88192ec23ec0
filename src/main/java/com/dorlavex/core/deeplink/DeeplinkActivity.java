/*
 * A short-lived activity that takes an incoming deep-link intent, opens the matching detail screen
 * and then finishes. First it checks that the privacy policy has been seen. Next, retrieveParamMap
 * turns the URI path segments into a map from marker to value. Finally, launchDeeplink looks up
 * the stop, route and direction objects for those tags and chooses between the route detail screen
 * and the stop detail screen.
 */
package com.dorlavex.core.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dorlavex.core.R;
import com.dorlavex.core.models.Direction;
import com.dorlavex.core.models.Route;
import com.dorlavex.core.models.Stop;
import com.dorlavex.core.utils.helpers.IntentHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;
import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;

import java.util.HashMap;
import java.util.List;

public class DeeplinkActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener{

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deeplink);

        // Until the policy has been seen, the user is sent to it and the link is dropped; the
        // return stops onCreate before mContext is set or any link is opened.
        if (!SharedPreferenceHelper.hasSeenPrivacyPolicy(this)){
            IntentHelper.startPrivacyPolicyActivity(this);
            finish();
            return;
        }

        // The application context is used both for the lookups and for starting the target screen,
        // because this activity finishes right away.
        mContext = getApplicationContext();

        if (isValidDeeplink(getIntent())) {
            launchDeeplink(getIntent().getData());
        }
        // Runs whether or not a screen was opened, so this activity never stays on the back stack.
        finish();
    }

    private boolean isValidDeeplink(Intent intent) {
        // Only checks that a URI is present; the path content is judged later in launchDeeplink.
        return intent.getData() != null;
    }

    private void launchDeeplink(Uri deeplinkUri) {

        String host = deeplinkUri.getHost();
        String path = deeplinkUri.getPath();
        String lastPathSegment = deeplinkUri.getLastPathSegment();

        // Markers are found by value anywhere in the path, so a path ending in a/sf/s/12 gives
        // a=sf and s=12.
        HashMap<String, String> paramsMap = retrieveParamMap(deeplinkUri);
        String routeTag = paramsMap.get("r");
        String stopTag = paramsMap.get("s");
        String directionTag = paramsMap.get("d");
        String agencyTag = paramsMap.get("a");

        /**
         * Validates the data obtained from the deeplink url
         */

        Stop mStop = MyContentHelper.newInstance(mContext).getStopObjectForStopTag(stopTag);

        // Opens route detail only when route, stop and direction are all non-empty; the "0"
        // written by the URL builders counts as present.
        if (!TextUtils.isEmpty(routeTag) && !TextUtils.isEmpty(stopTag) && !TextUtils.isEmpty(directionTag)) {
            Route mRoute = MyContentHelper.newInstance(mContext).getRouteObjectForTag(routeTag);
            Direction mDirection = MyContentHelper.newInstance(mContext).getDirectionObjectForTag(directionTag);
            IntentHelper.startRouteDetailActivityViaDeeplink(mContext, mRoute.tag, mDirection.tag, mStop.tag);

        } else if (TextUtils.isEmpty(routeTag) && !TextUtils.isEmpty(stopTag)) {
            // Opens stop detail when there is no route tag but there is a stop tag; any other mix,
            // such as a route with no stop, opens nothing.
            IntentHelper.startStopDetailActivityViaDeeplink(mContext, mStop.tag);
        }
    }

    // Maps each path marker (r, s, d, a) to the path segment that follows it.
    private HashMap<String, String> retrieveParamMap(Uri deeplinkUri) throws IndexOutOfBoundsException {
        HashMap<String, String> paramsMap = new HashMap<>();
        List<String> paramList = deeplinkUri.getPathSegments();

        // indexOf takes the first segment equal to the marker, so a tag value such as "s" that
        // appears earlier in the path is read as that marker.
        int indexOfR = paramList.indexOf("r");
        int indexOfS = paramList.indexOf("s");
        int indexOfD = paramList.indexOf("d");
        int indexOfA = paramList.indexOf("a");

        // If a marker is the last segment, get(index + 1) throws IndexOutOfBoundsException, which
        // the method declares and does not catch.
        if (indexOfR != -1)
            paramsMap.put("r", paramList.get(indexOfR + 1));
        if (indexOfA != -1)
            paramsMap.put("a", paramList.get(indexOfA + 1));
        if (indexOfS != -1)
            paramsMap.put("s", paramList.get(indexOfS + 1));
        if (indexOfD != -1)
            paramsMap.put("d", paramList.get(indexOfD + 1));

        return paramsMap;
    }

    /**
     * A failed Google API connection is ignored.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {}
}
