/*
 * Offers the same feed commands as static calls over plain HttpURLConnection, with a fixed
 * endpoint and no response cache. Each command builds a query URL, opens it through
 * getContentFromUrl, and parses the stream with a fresh Simple XML Persister inside
 * try-with-resources, which releases the connection after every call. HTTP error statuses surface
 * as an IOException from getInputStream rather than from a status check.
 */
package com.dorlavex.core.nextbus.webservice;

import com.dorlavex.core.nextbus.data.MessagesResponse;
import com.dorlavex.core.nextbus.data.PredictionResponse;
import com.dorlavex.core.nextbus.data.RouteConfigResponse;
import com.dorlavex.core.nextbus.data.RouteListResponse;
import com.dorlavex.core.nextbus.data.ScheduleResponse;
import com.dorlavex.core.nextbus.data.VehicleLocationsResponse;
import com.dorlavex.core.utils.L;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.simpleframework.xml.core.Persister;

public class NBRestClient {
    /**
     * 10,000 ms, applied to both the connect timeout and the read timeout.
     */
    public final static int CONNECTION_TIMEOUT_MILLISECONDS = 10 * 1000;
    private final static String BASEURL = "http://webservices.nextbus.com/service/publicXMLFeed";

    /**
     * Timeouts and the Accept-encoding header are set on uc, and the body is read from uc, unpacked
     * as the server's Content-Encoding says. The caller closes the stream, which releases uc.
     */
    protected static InputStream getContentFromUrl(String url) throws IOException {
        URL aURL = new URL(url);
        final HttpURLConnection uc = (HttpURLConnection) aURL.openConnection();
        uc.setConnectTimeout(CONNECTION_TIMEOUT_MILLISECONDS);
        uc.setReadTimeout(CONNECTION_TIMEOUT_MILLISECONDS);
        // Allows the server to compress the body. Only gzip and deflate are unpacked below; any
        // other encoding is passed through unchanged.
        uc.setRequestProperty("Accept-encoding", "gzip,deflate, sdch");
        uc.connect();
        // For error status codes this call throws IOException, so the parser never receives an
        // error page.
        InputStream in = uc.getInputStream();
        if ("gzip".equalsIgnoreCase(uc.getContentEncoding())) in = new GZIPInputStream(in);
        else if ("deflate".equalsIgnoreCase(uc.getContentEncoding())) in = new InflaterInputStream(in);
        // The buffer wraps whichever stream was chosen above, so the parser reads in blocks rather
        // than byte by byte.
        return new BufferedInputStream(in);
    }

    public static RouteListResponse getRouteList(String agency) throws Exception {
        String url = BASEURL + "?command=routeList&a=" + agency;
        try (InputStream inputStream = getContentFromUrl(url)) {
            // Non-strict read: unknown XML elements are ignored. The stream is closed after the read.
            return new Persister().read(RouteListResponse.class, inputStream, false);
        }
    }

    /**
     * Same flow as getRouteList, with the route tag added as r.
     */
    public static RouteConfigResponse getRouteConfig(String agency, String routeTag) throws Exception {
        String url = BASEURL + "?command=routeConfig&a=" + agency + "&r=" + routeTag;
        try (InputStream inputStream = getContentFromUrl(url)) {
            return new Persister().read(RouteConfigResponse.class, inputStream, false);
        }
    }

    /**
     * Route and stop given by tags. The three getCommandPrediction overloads differ only in
     * parameter types and order, so moving the boolean selects a different query.
     */
    protected static PredictionResponse getCommandPrediction(String agency, boolean useShortTitles, String routeTag, String stopTag) throws Exception {
        String url = BASEURL + "?command=predictions&a=" + agency + "&r=" + routeTag + "&s=" + stopTag;

        if (useShortTitles) url += "&useShortTitles=true";

        //FYI command=predictions&a=agencyId&r=rTag&s=sTag
        //command=predictions&a=agencyId&stopId=
        //command=predictions&a=ttc&r=47&s=47_1_S

        try (InputStream inputStream = getContentFromUrl(url)) {
            return new Persister().read(PredictionResponse.class, inputStream, false);
        }
    }

    @Deprecated
    protected static PredictionResponse getCommandPrediction(String agency, String routeTag, String stopId, boolean useShortTitles) throws Exception {
        String url = BASEURL + "?command=predictions&a=" + agency + "&r=" + routeTag + "&stopId=" + stopId;
        if (useShortTitles) url += "&useShortTitles=true";

        //FYI command=predictions&a=agencyId&r=rTag&s=sTag
        //command=predictions&a=agencyId&stopId=
        //command=predictions&a=ttc&r=47&s=47_1_S

        try (InputStream inputStream = getContentFromUrl(url)) {
            return new Persister().read(PredictionResponse.class, inputStream, false);
        }
    }

    /**
     * Asks for every route at a stop, given by stopId alone.
     */
    protected static PredictionResponse getCommandPrediction(String agency, String stopId, boolean useShortTitles) throws Exception {
        String url = BASEURL + "?command=predictions&a=" + agency + "&stopId=" + stopId;
        if (useShortTitles) url += "&useShortTitles=true";

        //FYI command=predictions&a=agencyId&r=rTag&s=sTag
        //command=predictions&a=agencyId&stopId=
        //command=predictions&a=ttc&r=47&s=47_1_S

        try (InputStream inputStream = getContentFromUrl(url)) {
            return new Persister().read(PredictionResponse.class, inputStream, false);
        }
    }

    /**
     * Callers pass ready-made route|stop strings, and each becomes one stops parameter. An empty
     * list sends only the agency.
     */
    protected static PredictionResponse getCommandPredictionsForMultiStops(String agency, List<String> stopTags) throws Exception {
        StringBuilder stopTagsParam = new StringBuilder();

        for (String stopTag : stopTags) {
            stopTagsParam.append("&stops=");
            stopTagsParam.append(stopTag);
        }

        String url = BASEURL + "?command=predictionsForMultiStops&a=" + agency + stopTagsParam.toString();
        try (InputStream inputStream = getContentFromUrl(url)) {
            return new Persister().read(PredictionResponse.class, inputStream, false);
        }
    }

    public static ScheduleResponse getCommandSchedule(String agency, String routeTag) throws Exception {
        String url = BASEURL + "?command=schedule&a=" + agency + "&r=" + routeTag;
        try (InputStream inputStream = getContentFromUrl(url)) {
            return new Persister().read(ScheduleResponse.class, inputStream, false);
        }
    }

    /**
     * Takes an array here, where NBRemoteApi takes a list; each tag adds one r parameter.
     */
    public static MessagesResponse getCommandMessages(String agency, String[] routeTags) throws Exception {
        StringBuilder routeTagsParam = new StringBuilder();

        for (String routeTag : routeTags) {
            routeTagsParam.append("&r=");
            routeTagsParam.append(routeTag);
        }

        String url = BASEURL + "?command=messages&a=" + agency + routeTagsParam.toString();
        try (InputStream inputStream = getContentFromUrl(url)) {
            return new Persister().read(MessagesResponse.class, inputStream, false);
        }
    }

    /**
     * A time that is not numeric, or is null, falls back to 10000 in the same way as in
     * NBRemoteApi.
     */
    public static VehicleLocationsResponse getCommandVehicleLocations(String agency, String routeTag, String time) throws Exception {
        try {
            Long.parseLong(time);
        } catch (NumberFormatException ex) {
            L.printStackTrace(ex);
            time = "10000";
        }
        String url = BASEURL + "?command=vehicleLocations&a=" + agency + "&r=" + routeTag + "&t=" + time;
        try (InputStream inputStream = getContentFromUrl(url)) {
            return new Persister().read(VehicleLocationsResponse.class, inputStream, false);
        }
    }
}
