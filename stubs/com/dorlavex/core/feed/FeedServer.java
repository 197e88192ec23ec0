/*
 * STAND-IN for the live XML feed ("publicXMLFeed") that NBRemoteApi calls; that server cannot be
 * reached here. A small HTTP server on a free loopback port that answers the commands the app
 * sends -- predictions, predictionsForMultiStops, vehicleLocations and messages -- in the XML
 * shapes that nextbus/data/* read. The app is pointed at it with the system property feed.url
 * (see NBRemoteApi), for example http://127.0.0.1:<port>/service/publicXMLFeed.
 *
 * Every answer is computed from the route/stop data the app ships (the INSERT lines of the SQL
 * script src/main/sql/transit.sql) and the current time: on each direction a vehicle leaves the
 * first stop every HEADWAY seconds and reaches each next stop (directions_stops order by _id)
 * HOP seconds later; each trip has its own vehicle id. A prediction is the time until the next
 * NEXT vehicles reach the stop; a vehicle location is the vehicle's place between its stops at
 * its last report (every REPORT seconds). An unknown agency, command, route or stop gets the
 * feed's <Error> element.
 *
 * Plain java.net sockets, one request per connection: the JDK's com.sun.net.httpserver answers
 * 400 (URISyntaxException) to the raw '|' that OkHttp sends in the app's stops=route|stop.
 */
package com.dorlavex.core.feed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedServer {
    public static final String AGENCY = "demo-transit";
    public static final Path DEFAULT_SCRIPT = Paths.get("src/main/sql/transit.sql");
    private static final String AGENCY_TITLE = "Demo Transit";
    private static final String COPYRIGHT = "All data copyright Demo Transit 2026.";
    private static final long HEADWAY = 600, HOP = 180, REPORT = 10;
    private static final int NEXT = 3;
    /** The messages the agency has posted: route tag ("all" for the whole agency), priority, text. */
    private static final String[][] MESSAGES = {
            {"all", "Normal", "Demo Transit: arrival times are computed from the timetable."},
            {"1", "High", "Route 1: the Front St & Pine Ave stop is served on the far side of the street."},
            {"3", "Normal", "Route 3 runs every 10 minutes, all day."},
    };
    private static final Pattern CREATE = Pattern.compile("^CREATE TABLE (\\w+)\\s*\\((.*)\\);", Pattern.CASE_INSENSITIVE);
    private static final Pattern INSERT = Pattern.compile("^INSERT INTO (\\w+)\\s*(?:\\(([^)]*)\\))?\\s*VALUES\\s*\\((.*)\\);", Pattern.CASE_INSENSITIVE);

    /** An answer that the feed gives as its Error element. */
    private static class FeedError extends RuntimeException {
        FeedError(String message) {
            super(message);
        }
    }

    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private ServerSocket server;
    private ExecutorService threads;

    /** Reads the tables from the script's CREATE TABLE and INSERT lines (one row per line). */
    public FeedServer(Path sqlScript) {
        Map<String, List<String>> columns = new HashMap<>();
        try {
            for (String line : Files.readAllLines(sqlScript, StandardCharsets.UTF_8)) {
                Matcher create = CREATE.matcher(line.trim());
                if (create.find()) {
                    List<String> names = new ArrayList<>();
                    for (String definition : create.group(2).split(",")) names.add(definition.trim().split("\\s+")[0]);
                    columns.put(create.group(1), names);
                }
                Matcher insert = INSERT.matcher(line.trim());
                if (insert.find()) {
                    List<String> names = insert.group(2) != null ? Arrays.asList(insert.group(2).trim().split("\\s*,\\s*")) : columns.get(insert.group(1));
                    List<String> values = values(insert.group(3));
                    List<Map<String, String>> rows = tables.computeIfAbsent(insert.group(1), table -> new ArrayList<>());
                    // like SQLite, a row without _id gets the highest one so far plus one
                    long next = 1;
                    for (Map<String, String> row : rows) next = Math.max(next, Long.parseLong(row.get("_id")) + 1);
                    Map<String, String> row = new HashMap<>();
                    row.put("_id", String.valueOf(next));
                    for (int i = 0; i < names.size(); i++) row.put(names.get(i), values.get(i));
                    rows.add(row);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (List<Map<String, String>> rows : tables.values()) {
            rows.sort(Comparator.comparingLong(row -> Long.parseLong(row.get("_id"))));
        }
    }

    /** Starts serving on a free port of 127.0.0.1, on daemon threads, and returns the port. */
    public int start() {
        try {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        threads = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "feed-server");
            thread.setDaemon(true);
            return thread;
        });
        threads.execute(() -> {
            try {
                while (true) {
                    Socket client = server.accept();
                    threads.execute(() -> handle(client));
                }
            } catch (IOException e) {
                // closed by stop()
            }
        });
        return server.getLocalPort();
    }

    public void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        if (threads != null) threads.shutdown();
    }

    /** Reads "GET /path?query HTTP/1.1" and the headers, and writes the answer. */
    private void handle(Socket client) {
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] requestLine = String.valueOf(in.readLine()).split(" ");
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                // no header is needed
            }
            String target = requestLine.length > 1 ? requestLine[1] : "";
            Map<String, List<String>> query = new HashMap<>();
            for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.computeIfAbsent(decode(pair.substring(0, eq)), name -> new ArrayList<>()).add(decode(pair.substring(eq + 1)));
            }
            String body;
            try {
                body = answer(query, System.currentTimeMillis());
            } catch (FeedError e) {
                body = "  <Error shouldRetry=\"false\">" + esc(e.getMessage()) + "</Error>\n";
            }
            byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<body copyright=\"" + COPYRIGHT + "\">\n"
                    + body + "</body>\n").getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private String answer(Map<String, List<String>> query, long now) {
        String command = String.valueOf(first(query, "command"));
        if (!AGENCY.equals(first(query, "a"))) throw new FeedError("Agency parameter \"a=" + first(query, "a") + "\" is not valid.");
        boolean shortTitles = "true".equals(first(query, "useShortTitles"));
        StringBuilder out = new StringBuilder();
        switch (command) {
            case "predictions":
                predictions(out, route(first(query, "r")), first(query, "s"), shortTitles, now);
                break;
            case "predictionsForMultiStops":
                List<String> stops = query.getOrDefault("stops", Collections.emptyList());
                if (stops.isEmpty()) throw new FeedError("The stops parameter must be specified.");
                for (String stop : stops) {
                    String[] routeStop = stop.split("\\|", 2);
                    if (routeStop.length < 2) throw new FeedError("Stop \"" + stop + "\" is not of the form route|stop.");
                    predictions(out, route(routeStop[0]), routeStop[1], shortTitles, now);
                }
                break;
            case "vehicleLocations":
                vehicleLocations(out, route(first(query, "r")), first(query, "t"), now);
                break;
            case "messages":
                messages(out, query.getOrDefault("r", Collections.emptyList()));
                break;
            default:
                throw new FeedError("Command \"" + command + "\" is not valid.");
        }
        return out.toString();
    }

    /** One predictions element: for each direction of the route through the stop, its next NEXT arrivals. */
    private void predictions(StringBuilder out, Map<String, String> route, String stopTag, boolean shortTitles, long now) {
        Map<String, String> stop = find("stops", "tag", stopTag);
        if (stop == null || find("routes_stops", "route__tag", route.get("tag"), "stop__tag", stopTag) == null) {
            throw new FeedError("Stop s=" + stopTag + " on route r=" + route.get("tag") + " is not valid.");
        }
        long nowSeconds = Math.floorDiv(now, 1000);
        StringBuilder directions = new StringBuilder();
        for (Map<String, String> direction : directions(route)) {
            int index = stops(direction).indexOf(stop);
            if (index < 0) continue;
            // trip k reaches the stop at k * HEADWAY + first seconds since the epoch
            long first = offset(direction) + index * HOP;
            long trip = Math.floorDiv(nowSeconds - first + HEADWAY - 1, HEADWAY);
            directions.append("    <direction title=\"").append(esc(direction.get("title"))).append("\">\n");
            for (int i = 0; i < NEXT; i++, trip++) {
                long seconds = trip * HEADWAY + first - nowSeconds;
                String vehicle = vehicleId(direction, trip);
                directions.append("      <prediction epochTime=\"").append((nowSeconds + seconds) * 1000)
                        .append("\" seconds=\"").append(seconds).append("\" minutes=\"").append(seconds / 60)
                        .append("\" isDeparture=\"").append(index == 0).append("\" affectedByLayover=\"false\" branch=\"")
                        .append(esc(direction.get("branch"))).append("\" dirTag=\"").append(esc(direction.get("tag")))
                        .append("\" vehicle=\"").append(vehicle).append("\" block=\"").append(vehicle)
                        .append("\" tripTag=\"").append(trip).append("\" />\n");
            }
            directions.append("    </direction>\n");
        }
        out.append("  <predictions agencyTitle=\"").append(AGENCY_TITLE)
                .append("\" routeTitle=\"").append(esc(route.get(shortTitles ? "shortTitle" : "title")))
                .append("\" routeTag=\"").append(esc(route.get("tag")))
                .append("\" stopTitle=\"").append(esc(stop.get("title")))
                .append("\" stopTag=\"").append(esc(stopTag)).append("\"");
        if (directions.length() > 0) {
            out.append(">\n").append(directions).append("  </predictions>\n");
        } else {
            // on the route but on none of its directions
            List<Map<String, String>> routeDirections = directions(route);
            String title = routeDirections.isEmpty() ? "" : routeDirections.get(0).get("title");
            out.append(" dirTitleBecauseNoPredictions=\"").append(esc(title)).append("\" />\n");
        }
    }

    /** The route's vehicles on their way at their last report, if that report is later than t (ms). */
    private void vehicleLocations(StringBuilder out, Map<String, String> route, String t, long now) {
        long since;
        try {
            since = Long.parseLong(t);
        } catch (NumberFormatException e) {
            throw new FeedError("Time parameter \"t=" + t + "\" is not valid.");
        }
        long nowSeconds = Math.floorDiv(now, 1000);
        long report = nowSeconds - Math.floorMod(nowSeconds, REPORT);
        for (Map<String, String> direction : report * 1000 > since ? directions(route) : Collections.<Map<String, String>>emptyList()) {
            List<Map<String, String>> stops = stops(direction);
            long offset = offset(direction);
            for (long trip = Math.floorDiv(report - offset, HEADWAY); ; trip--) {
                long elapsed = report - (trip * HEADWAY + offset);
                if (elapsed >= (stops.size() - 1) * HOP) break;
                Map<String, String> from = stops.get((int) (elapsed / HOP)), to = stops.get((int) (elapsed / HOP) + 1);
                double part = (double) (elapsed % HOP) / HOP;
                double north = number(to, "lat") - number(from, "lat"), east = number(to, "lon") - number(from, "lon");
                double heading = Math.toDegrees(Math.atan2(east * Math.cos(Math.toRadians(number(from, "lat"))), north));
                out.append(String.format(Locale.US, "  <vehicle id=\"%s\" routeTag=\"%s\" dirTag=\"%s\" lat=\"%.6f\" lon=\"%.6f\""
                                + " secsSinceReport=\"%d\" predictable=\"true\" heading=\"%d\" />\n",
                        vehicleId(direction, trip), esc(route.get("tag")), esc(direction.get("tag")),
                        number(from, "lat") + north * part, number(from, "lon") + east * part,
                        nowSeconds - report, Math.floorMod(Math.round(heading), 360)));
            }
        }
        out.append("  <lastTime time=\"").append(now).append("\" />\n");
    }

    /** The agency-wide messages, then those of each asked route (of every route when none is asked). */
    private void messages(StringBuilder out, List<String> routeTags) {
        List<String> tags = new ArrayList<>(Collections.singletonList("all"));
        for (String tag : routeTags) tags.add(route(tag).get("tag"));
        if (routeTags.isEmpty()) {
            for (Map<String, String> route : rows("routes")) tags.add(route.get("tag"));
        }
        for (String tag : tags) {
            StringBuilder messages = new StringBuilder();
            for (int i = 0; i < MESSAGES.length; i++) {
                if (!MESSAGES[i][0].equals(tag)) continue;
                messages.append("    <message id=\"").append(i + 1).append("\" sendToBuses=\"false\" priority=\"")
                        .append(MESSAGES[i][1]).append("\">\n      <text>").append(esc(MESSAGES[i][2]))
                        .append("</text>\n    </message>\n");
            }
            // the agency-wide route element is always there, a route's only with messages
            if (tag.equals("all") || messages.length() > 0) {
                out.append("  <route tag=\"").append(esc(tag)).append("\">\n").append(messages).append("  </route>\n");
            }
        }
    }

    private Map<String, String> route(String tag) {
        Map<String, String> route = find("routes", "tag", tag);
        if (route == null) throw new FeedError("Could not get route \"" + tag + "\" for agency \"" + AGENCY + "\".");
        return route;
    }

    private List<Map<String, String>> directions(Map<String, String> route) {
        List<Map<String, String>> directions = new ArrayList<>();
        for (Map<String, String> row : rows("directions")) {
            if (route.get("tag").equals(row.get("route__tag"))) directions.add(row);
        }
        return directions;
    }

    /** The direction's stops in directions_stops order. */
    private List<Map<String, String>> stops(Map<String, String> direction) {
        List<Map<String, String>> stops = new ArrayList<>();
        for (Map<String, String> row : rows("directions_stops")) {
            if (direction.get("tag").equals(row.get("direction__tag"))) stops.add(find("stops", "tag", row.get("stop__tag")));
        }
        return stops;
    }

    /** The directions do not all leave on the same minute: the one with _id n leaves n minutes later. */
    private static long offset(Map<String, String> direction) {
        return Long.parseLong(direction.get("_id")) * 60 % HEADWAY;
    }

    /** A number per trip, for example 3042 for trip ...042 of the direction with _id 3. */
    private static String vehicleId(Map<String, String> direction, long trip) {
        return String.valueOf(Long.parseLong(direction.get("_id")) * 1000 + Math.floorMod(trip, 1000));
    }

    /** The first row of the table whose columns have the given values (pairs of column, value). */
    private Map<String, String> find(String table, String... columnValues) {
        rows:
        for (Map<String, String> row : rows(table)) {
            for (int i = 0; i < columnValues.length; i += 2) {
                if (!Objects.equals(columnValues[i + 1], row.get(columnValues[i]))) continue rows;
            }
            return row;
        }
        return null;
    }

    private List<Map<String, String>> rows(String table) {
        return tables.getOrDefault(table, Collections.emptyList());
    }

    private static double number(Map<String, String> row, String column) {
        return Double.parseDouble(row.get(column));
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null ? null : values.get(0);
    }

    /** Splits a SQL list of values at the commas outside quotes: 'it''s' gives it's, NULL gives null. */
    private static List<String> values(String list) {
        List<String> values = new ArrayList<>();
        StringBuilder value = new StringBuilder();
        boolean quoted = false, wasQuoted = false;
        for (int i = 0; i <= list.length(); i++) {
            char c = i < list.length() ? list.charAt(i) : ',';
            if (c == '\'' && quoted && i + 1 < list.length() && list.charAt(i + 1) == '\'') {
                value.append(c);
                i++;
            } else if (c == '\'') {
                quoted = !quoted;
                wasQuoted = true;
            } else if (c == ',' && !quoted) {
                values.add(!wasQuoted && value.toString().equalsIgnoreCase("NULL") ? null : value.toString());
                value.setLength(0);
                wasQuoted = false;
            } else if (quoted || !Character.isWhitespace(c)) {
                value.append(c);
            }
        }
        return values;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String esc(String text) {
        if (text == null) return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
