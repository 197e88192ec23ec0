/*
 * Turns the remote route list for one agency into app Route models, copying only tag and title,
 * through one shared repository. getInstance builds the instance on the first call and overwrites
 * the agency tag on every call, so getRoutes always uses the tag passed most recently.
 */
package com.dorlavex.core.nextbus;

import android.content.Context;

import com.dorlavex.core.models.Route;
import com.dorlavex.core.nextbus.webservice.NBRemoteApi;

import java.util.List;

import java8.util.stream.StreamSupport;

public class NextBusRepository {

    private static NextBusRepository instance;

    private final NBRemoteApi       remoteApi;
    private       String            agencyTag;

    private NextBusRepository(Context context) {
        // Uses the application context, so the static instance does not keep the caller's context
        // alive.
        remoteApi = new NBRemoteApi(context.getApplicationContext());
    }

    public static NextBusRepository getInstance(Context context, String agencyTag) {
        if (instance == null) {
            instance = new NextBusRepository(context);
        }
        // Runs even when the instance already exists, so every holder of the instance sees this
        // tag.
        instance.agencyTag = agencyTag;
        return instance;
    }

    public List<Route> getRoutes() throws Exception {
        return StreamSupport.stream(remoteApi.getRouteList(agencyTag, true).getRoutes())
                            .map(response -> {
                                Route route = new Route();
                                route.tag   = response.tag;
                                route.title = response.title;
                                return route;
                            }).toList();
    }
}
