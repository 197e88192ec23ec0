/*
 * Fetches transit data from an XML feed over HTTP with OkHttp and parses each reply into a
 * response object with Simple XML. The constructor builds one client with a disk cache and three
 * interceptors. Each command method builds a query URL from BASEURL, runs it synchronously on the
 * calling thread, throws when the status is not successful, and reads the body into its response
 * class. A network interceptor stamps a cache lifetime onto every fresh reply, so later calls for
 * the same URL can be answered from disk, and the agency and route list calls can demand a cached
 * answer only.
 */
package com.dorlavex.core.nextbus.webservice;

import android.content.Context;

import com.dorlavex.core.nextbus.data.AgencyListResponse;
import com.dorlavex.core.nextbus.data.MessagesResponse;
import com.dorlavex.core.nextbus.data.PredictionResponse;
import com.dorlavex.core.nextbus.data.RouteConfigResponse;
import com.dorlavex.core.nextbus.data.RouteListResponse;
import com.dorlavex.core.nextbus.data.ScheduleResponse;
import com.dorlavex.core.nextbus.data.VehicleLocationsResponse;
import com.dorlavex.core.utils.L;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.core.Persister;

public class NBRemoteApi {
    public final static int CONNECTION_TIMEOUT_MILLISECONDS = 10 * 1000;

    /**
     * Pairs a route tag with a stop tag for the multi-stop prediction command, which takes both in
     * a single parameter value.
     */
    public static class PipedRouteStopTag {
        private final String routeTag;
        private final String stopTag;

        public PipedRouteStopTag(String routeTag, String stopTag) {
            this.routeTag = routeTag;
            this.stopTag = stopTag;
        }

        @Override
        public String toString() {
            // Joins the two tags with a pipe, so route 47 and stop 47_1_S give 47|47_1_S.
            return routeTag + "|" + stopTag;
        }
    }

    /**
     * Read once per instance. A feed.url system property replaces the default endpoint, and every
     * command appends its query string to this value.
     */
    private final String BASEURL = System.getProperty("feed.url", "https://retro.umoiq.com/service/publicXMLFeed");
    /**
     * 1024 * 1024 * 3 = 3,145,728 bytes of disk for cached replies; OkHttp evicts older entries
     * once the total passes this size.
     */
    private final static long CACHE_FILE_SIZE_IN_BYTES = 1024 * 1024 * 3;

    private OkHttpClient okHttpClient;
    /**
     * Shared by most commands of this instance; getRouteConfig and the tag-based prediction
     * overload create their own Persister instead.
     */
    private final Persister serializer = new Persister();

    public NBRemoteApi(Context context) {
        // Keeps the cache in a nbRemoteApiCache folder under the app's cache directory.
        this(new File(context.getCacheDir().getAbsolutePath() + File.separator + "nbRemoteApiCache"));
    }

    public NBRemoteApi(File cacheDir) {
        // Creates the folder and any missing parents before the cache opens it. The result is not
        // checked, so a folder that already exists causes no problem.
        cacheDir.mkdirs();

        final Cache cache = new Cache(cacheDir, CACHE_FILE_SIZE_IN_BYTES);
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // At BODY level the interceptor hands the headers and full body of each exchange to
        // L::log.
        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(L::log);
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        builder
                .addInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    L.log(response.cacheResponse() != null ? "response type cacheResponse" : "response type networkResponse");
                    return response;
                })
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());

                    // Matches against the whole lowercased URL, query included. This means
                    // predictions and predictionsForMultiStops both contain prediction, and
                    // vehicleLocations matches once both sides are lowercased.
                    boolean isPredictionUrl = chain.request().url().toString().toLowerCase().contains("prediction".toLowerCase());
                    boolean isLiveVehicleUrl = chain.request().url().toString().toLowerCase().contains("vehicleLocations".toLowerCase());

                    // live data expires quickly, everything else is cached for a week
                    CacheControl.Builder cacheControlBuilder = new CacheControl.Builder();
                    if (isPredictionUrl || isLiveVehicleUrl) {
                        cacheControlBuilder.maxAge(10, TimeUnit.SECONDS);
                    } else {
                        cacheControlBuilder.maxAge(7, TimeUnit.DAYS);
                    }
                    CacheControl cacheControl = cacheControlBuilder.build();


                    return response.newBuilder()
                            .removeHeader("Pragma")
                            .removeHeader("Cache-Control")
                            .header("Cache-Control", cacheControl.toString())
                            .build();
                })
                .addInterceptor(interceptor);

        builder.cache(cache);
        okHttpClient = builder.build();
    }

    /**
     * With onlyIfCached set, no network call is made. If nothing fresh enough is cached, OkHttp
     * answers with an unsuccessful 504 response, which leads to the exception below.
     */
    public AgencyListResponse getAgencyList(boolean onlyIfCached) throws Exception {
        Request.Builder builder = new Request.Builder()
                .url(BASEURL + "?command=agencyList");

        if (onlyIfCached) builder.cacheControl(new CacheControl.Builder().onlyIfCached().build());

        Request request = builder.build();

        Response response = okHttpClient.newCall(request).execute();

        // A failed reply is closed before throwing. On success the body stream stays open for the
        // parser to consume.
        if (!response.isSuccessful()) {
            response.close();
            throw new Exception("failed to connect to server");
        }
        L.log("cacheResponse = " + response.cacheResponse() + ", networkResponse=" + response.networkResponse());
        // Non-strict read: XML elements and attributes that the response class does not declare
        // are skipped.
        return serializer.read(AgencyListResponse.class, response.body().charStream(), false);
    }

    /**
     * Same flow as getAgencyList, with the agency added as the a parameter. The value is
     * concatenated into the string exactly as given.
     */
    public RouteListResponse getRouteList(String agency, boolean onlyIfCached) throws Exception {
        String url = BASEURL + "?command=routeList&a=" + agency;

        Request.Builder builder = new Request.Builder().url(url);

        if (onlyIfCached) builder.cacheControl(new CacheControl.Builder().onlyIfCached().build());

        Request request = builder.build();

        Response response = okHttpClient.newCall(request).execute();

        if (!response.isSuccessful()) {
            response.close();
            throw new Exception("failed to connect to server");
        }
        L.log("cacheResponse = " + response.cacheResponse() + ", networkResponse=" + response.networkResponse());
        return serializer.read(RouteListResponse.class, response.body().charStream(), false);
    }

    public RouteConfigResponse getRouteConfig(String agency, String routeTag) throws Exception {
        String url = BASEURL + "?command=routeConfig&a=" + agency + "&r=" + routeTag;
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response once parsing finishes, or when an exception
        // leaves the block.
        try (Response response = okHttpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new Exception("failed to connect to server");
            }
            return new Persister().read(RouteConfigResponse.class, response.body().charStream(), false);
        }
    }

    /**
     * Asks for predictions for one route at one stop, identified by route tag and stop tag.
     * useShortTitles adds one more flag to the query.
     */
    public PredictionResponse getCommandPredictionForRouteAtStop(String agency, boolean useShortTitles, String routeTag, String stopTag) throws Exception {
        String url = BASEURL + "?command=predictions&a=" + agency + "&r=" + routeTag + "&s=" + stopTag;

        if (useShortTitles) url += "&useShortTitles=true";

        //FYI command=predictions&a=agencyId&r=rTag&s=sTag
        //command=predictions&a=agencyId&stopId=
        //command=predictions&a=ttc&r=47&s=47_1_S

        Request request = new Request.Builder().url(url).build();
        Response response = okHttpClient.newCall(request).execute();

        if (!response.isSuccessful()) {
            throw new Exception("failed to connect to server");
        }
        return new Persister().read(PredictionResponse.class, response.body().charStream(), false);
    }

    @Deprecated
    public PredictionResponse getCommandPredictionForRouteAtStop(String agency, String routeTag, String stopId, boolean useShortTitles) throws Exception {
        String url = BASEURL + "?command=predictions&a=" + agency + "&r=" + routeTag + "&stopId=" + stopId;
        if (useShortTitles) url += "&useShortTitles=true";

        //FYI command=predictions&a=agencyId&r=rTag&s=sTag
        //command=predictions&a=agencyId&stopId=
        //command=predictions&a=ttc&r=47&s=47_1_S

        Request request = new Request.Builder().url(url).build();
        Response response = okHttpClient.newCall(request).execute();

        if (!response.isSuccessful()) {
            throw new Exception("failed to connect to server");
        }
        return serializer.read(PredictionResponse.class, response.body().charStream(), false);
    }

    /**
     * Asks for predictions for every route at one stop, identified by stopId alone.
     */
    public PredictionResponse getCommandPredictionAtStopId(String agency, String stopId, boolean useShortTitles) throws Exception {
        String url = BASEURL + "?command=predictions&a=" + agency + "&stopId=" + stopId;
        if (useShortTitles) url += "&useShortTitles=true";

        //FYI command=predictions&a=agencyId&r=rTag&s=sTag
        //command=predictions&a=agencyId&stopId=
        //command=predictions&a=ttc&r=47&s=47_1_S

        Request request = new Request.Builder().url(url).build();
        Response response = okHttpClient.newCall(request).execute();

        if (!response.isSuccessful()) {
            throw new Exception("failed to connect to server");
        }
        return serializer.read(PredictionResponse.class, response.body().charStream(), false);
    }

    /**
     * Each pair adds &stops=route|stop to the URL, so an empty list sends the command with only
     * the agency. The URL contains prediction, so the reply is cached for 10 s.
     */
    protected PredictionResponse getCommandPredictionsForMultiStops(String agency, List<PipedRouteStopTag> routeStopTags) throws Exception {
        StringBuilder stopTagsParam = new StringBuilder();

        for (PipedRouteStopTag routeStopTag : routeStopTags) {
            stopTagsParam.append("&stops=");
            stopTagsParam.append(routeStopTag.toString());
        }

        String url = BASEURL + "?command=predictionsForMultiStops&a=" + agency + stopTagsParam.toString();

        Request request = new Request.Builder().url(url).build();
        Response response = okHttpClient.newCall(request).execute();

        if (!response.isSuccessful()) {
            throw new Exception("failed to connect to server");
        }
        return serializer.read(PredictionResponse.class, response.body().charStream(), false);
    }

    public ScheduleResponse getCommandSchedule(String agency, String routeTag) throws Exception {
        String url = BASEURL + "?command=schedule&a=" + agency + "&r=" + routeTag;
        Request request = new Request.Builder().url(url).build();
        Response response = okHttpClient.newCall(request).execute();

        if (!response.isSuccessful()) {
            throw new Exception("failed to connect to server");
        }

        return serializer.read(ScheduleResponse.class, response.body().charStream(), false);
    }

    /**
     * Adds one r parameter per route tag. An empty list sends only the agency.
     */
    public MessagesResponse getCommandMessages(String agency, List<String> routeTags) throws Exception {
        StringBuilder routeTagsParam = new StringBuilder();

        for (String routeTag : routeTags) {
            routeTagsParam.append("&r=");
            routeTagsParam.append(routeTag);
        }

        String url = BASEURL + "?command=messages&a=" + agency + routeTagsParam.toString();
        Request request = new Request.Builder().url(url).build();
        Response response = okHttpClient.newCall(request).execute();

        if (!response.isSuccessful()) {
            throw new Exception("failed to connect to server");
        }

        return serializer.read(MessagesResponse.class, response.body().charStream(), false);
    }

    /**
     * The time must parse as a long. Any other value, including null (which also makes parseLong
     * throw NumberFormatException), is passed to L.printStackTrace and replaced by 10000 before
     * the request. The reply is cached for 10 s.
     */
    public VehicleLocationsResponse getCommandVehicleLocations(String agency, String routeTag, String time) throws Exception {
        try {
            Long.parseLong(time);
        } catch (NumberFormatException ex) {
            L.printStackTrace(ex);
            time = "10000";
        }
        String url = BASEURL + "?command=vehicleLocations&a=" + agency + "&r=" + routeTag + "&t=" + time;
        Request request = new Request.Builder().url(url).build();
        Response response = okHttpClient.newCall(request).execute();

        if (!response.isSuccessful()) {
            throw new Exception("failed to connect to server");
        }

        return serializer.read(VehicleLocationsResponse.class, response.body().charStream(), false);
    }
}
