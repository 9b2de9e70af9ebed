// Replacement for the app's own server (not available here): one answer per rid, computed from the network, the server's data, the request and the clock.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Answers {

    /** A request the server refuses: HTTP status and error code. */
    static final class Fail extends RuntimeException {
        final int status;
        final String code;
        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A journey end: a station, or a point given as "lat,lng". */
    static final class Place {
        Network.Station station;
        double lat, lng;
        String name;
    }

    static final class Leg {
        String mode;
        Network.Line line;
        Place from, to;
        int dir;
        ZonedDateTime start, end;
        List<Network.Station> stops = new ArrayList<>();
        double metres;
    }

    private static final DateTimeFormatter ROUTE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK);
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm", Locale.UK);
    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss", Locale.UK);
    private static final String[][] DAY_GROUPS = {{"Mon", "Tue", "Wed", "Thu", "Fri"}, {"Sat"}, {"Sun"}};

    final Network net;
    volatile Clock clock = Clock.systemUTC();
    /** push registrations by installation id (uid) */
    final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
    /** monitored lines, days and times by device */
    final Map<String, JsonObject> monitors = new ConcurrentHashMap<>();

    Answers(Network net) {
        this.net = net;
    }

    ZonedDateTime now() {
        return ZonedDateTime.now(clock).withZoneSameInstant(net.zone).withNano(0);
    }

    JsonElement answer(Map<String, String> q) {
        String rid = q.get("rid");
        if (rid == null || rid.isEmpty()) throw new Fail(400, "NO_RID", "rid is missing");
        switch (rid) {
            case "linestatus": return lineStatus(q);
            case "lswidget": return obj("response", obj("status", obj("lines", nowLines())));
            case "plannedlinestatus": return plannedLineStatus();
            case "stationstatus": return stationStatus(q);
            case "stationmaster": return stationMaster(q);
            case "departures": return departures(q);
            case "arrivals": return arrivals(q);
            case "routeplanning": return route(q, false);
            case "multimodalroute": return route(q, true);
            case "bus": return bus(q);
            case "rail": return rail(q);
            case "notificationstartmonitor": return startMonitor(q);
            case "notificationlines": return monitorAnswer(monitors.get(device(need(q, "hwid"))));
            case "notificationstopmonitor":
                monitors.remove(device(need(q, "hwid")));
                return monitorAnswer(null);
            case "push_register": return register(q);
            default: throw new Fail(404, "UNKNOWN_RID", "unknown rid " + rid);
        }
    }

    // ---- JSON helpers ----

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Object[]) return json(List.of((Object[]) v));
        JsonArray a = new JsonArray();
        for (Object o : (Collection<?>) v) a.add(json(o));
        return a;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonObject server(JsonObject body) {
        return obj("msptl_response", obj("server_response", body));
    }

    static JsonObject error(String code, String message) {
        return server(obj("error_code", code, "error_message", message));
    }

    static String need(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.isEmpty()) throw new Fail(400, "MISSING_PARAMETER", key + " is missing");
        return v;
    }

    Network.Station station(Map<String, String> q, String key) {
        Network.Station s = net.station(need(q, key));
        if (s == null) throw new Fail(404, "UNKNOWN_STATION", "no station " + q.get(key));
        return s;
    }

    /** The line of the request and the station's position on it. */
    int stationLine(Map<String, String> q, Network.Station s, Network.Line[] out) {
        Network.Line l = net.line(need(q, "lineid"));
        int pos = l == null || l.type == 3 ? -1 : Network.indexOn(l, s);
        if (pos < 0) throw new Fail(404, "UNKNOWN_LINE", "no line " + q.get("lineid") + " at " + s.name);
        out[0] = l;
        return pos;
    }

    static double round(double v, int places) {
        double f = Math.pow(10, places);
        return Math.round(v * f) / f;
    }

    // ---- line status ----

    List<JsonObject> nowLines() {
        ZonedDateTime now = now();
        List<JsonObject> r = new ArrayList<>();
        for (Network.Line l : net.transitLines()) {
            String[] s = net.lineStatus(l, now);
            r.add(obj("id", l.id, "status", s[0], "detail", s[1]));
        }
        return r;
    }

    JsonElement lineStatus(Map<String, String> q) {
        // the network widget (LineWidgetWork) reads a plain array of {id, status}
        if ("widget".equals(q.get("source"))) return json(nowLines());
        return obj("response", obj("now", obj("lines", nowLines())));
    }

    JsonObject plannedLineStatus() {
        LocalDate today = Network.serviceDay(now());
        LocalDate saturday = today.getDayOfWeek() == DayOfWeek.SUNDAY ? today.minusDays(1) : today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
        List<JsonObject> lines = new ArrayList<>();
        for (Network.Line l : net.transitLines()) {
            List<JsonObject> planned = new ArrayList<>();
            for (JsonElement e : net.data.getAsJsonArray("works")) {
                JsonObject w = e.getAsJsonObject();
                if (!w.get("line").getAsString().equals(l.name)) continue;
                List<JsonObject> periods = new ArrayList<>();
                for (LocalDate[] p : net.periods(w, today, 4)) periods.add(obj("from_date", p[0].toString(), "to_date", p[1].toString()));
                if (!periods.isEmpty()) planned.add(obj("date_periods", periods, "reason", w.get("reason").getAsString()));
            }
            Set<JsonObject> weekendWorks = new LinkedHashSet<>();
            for (LocalDate d = saturday; !d.isAfter(saturday.plusDays(1)); d = d.plusDays(1)) {
                if (!d.isBefore(today)) weekendWorks.addAll(net.works(l, d));
            }
            List<JsonObject> weekend = new ArrayList<>();
            for (JsonObject w : weekendWorks) {
                weekend.add(obj("status", w.has("stations") ? "Part Closure" : "Planned Closure", "reason", w.get("reason").getAsString()));
            }
            if (weekend.isEmpty()) weekend.add(obj("status", "Good Service", "reason", "No planned closures this weekend."));
            lines.add(obj("mxd_id", l.id, "name", l.name,
                    "planned", planned.isEmpty() ? new JsonObject() : obj("line_statuses", planned),
                    "weekend", obj("line_statuses", weekend)));
        }
        return server(obj("lines", lines));
    }

    // ---- stations ----

    JsonObject stationStatus(Map<String, String> q) {
        Network.Station s = station(q, "stationcode");
        ZonedDateTime now = now();
        String closure = net.stationClosure(s, now);
        List<JsonObject> lines = new ArrayList<>();
        List<String> services = new ArrayList<>();
        for (int[] n : net.linesAt(s)) {
            Network.Line l = net.lines.get(n[0]);
            String[] st = net.lineStatus(l, now);
            lines.add(obj("id", l.id, "status", st[0], "detail", st[1]));
            services.add(l.id);
        }
        boolean stepFree = net.listed("stepFree", s);
        JsonObject out = obj("response", obj("now", obj("station", obj("code", s.code, "name", s.name,
                "status", closure == null ? "Open" : "Closed", "detail", closure == null ? "Open" : closure, "lines", lines))));
        out.add("msptl_response", obj("server_response", obj("accessibility_status", List.of(obj(
                "ada", stepFree ? 1 : 0,
                "ada_notes", stepFree ? "Step-free access from the street to every platform." : "Stairs between the street and the platforms.",
                "services", services)))));
        return out;
    }

    /** The station's platforms: {line, position, direction, platform number}, one per line and direction served. */
    List<int[]> platforms(Network.Station s) {
        List<int[]> r = new ArrayList<>();
        for (int[] n : net.linesAt(s)) {
            Network.Line l = net.lines.get(n[0]);
            for (int dir = 1; dir >= -1; dir -= 2) {
                if (Network.terminus(l, dir) != s.id) r.add(new int[]{n[0], n[1], dir, r.size() + 1});
            }
        }
        return r;
    }

    JsonObject stationMaster(Map<String, String> q) {
        Network.Station s = station(q, "stationcode");
        boolean stepFree = net.listed("stepFree", s), wifi = net.listed("wifi", s);
        JsonObject toilets = net.data.getAsJsonObject("toilets");
        List<JsonObject> platforms = new ArrayList<>();
        for (int[] p : platforms(s)) {
            Network.Line l = net.lines.get(p[0]);
            platforms.add(obj("line", l.id, "platform", String.valueOf(p[3]),
                    "direction", Network.compass(net, l, p[2]) + " - towards " + net.stations.get(Network.terminus(l, p[2])).name,
                    "wheelchair_rating", stepFree ? 2 : 0, "foot_rating", 2, "luggage_rating", stepFree ? 2 : 1, "buggy_rating", stepFree ? 2 : 1,
                    "accessibility_stairs_info", stepFree ? "Lift and ramps, no stairs" : "Stairs from the ticket hall",
                    "accessibility_stairs_count", stepFree ? "0" : String.valueOf(20 + 4 * p[3]),
                    "accessibility_platforms_without_escalators", stepFree ? "" : "all platforms",
                    "gap_up", "", "the_gap", stepFree ? "level boarding" : "small step and gap",
                    "ground_level", stepFree ? "lift" : "stairs", "wifi_available", wifi ? "yes" : "no",
                    "time_to_platform", String.valueOf(stepFree ? 2 : 3)));
        }
        JsonObject building = obj("access_into_station", stepFree ? "Step-free from the street to the platforms" : "Stairs from the street to the ticket hall",
                "toilets", toilets.has(s.code) ? "yes" : "no",
                "toilets_details", toilets.has(s.code) ? toilets.get(s.code).getAsString() : "");
        return obj("response", obj("station", obj("name", s.name, "code", s.code, "zone", s.zone,
                "building_array", List.of(building), "line_platform_array", platforms)));
    }

    // ---- departures and boards ----

    JsonObject departures(Map<String, String> q) {
        Network.Station s = station(q, "stationcode");
        Network.Line[] l = new Network.Line[1];
        int pos = stationLine(q, s, l);
        ZonedDateTime now = now();
        List<JsonObject> boards = new ArrayList<>();
        for (int[] p : platforms(s)) {
            if (p[0] != l[0].index) continue;
            List<JsonObject> deps = new ArrayList<>();
            String destination = net.stations.get(Network.terminus(l[0], p[2])).name;
            for (ZonedDateTime t : net.departures(l[0], pos, p[2], now, 4)) {
                long seconds = Duration.between(now, t).getSeconds();
                deps.add(obj("destination", destination, "departureTime", t.format(HM),
                        "etd", (seconds / 60) + ":" + String.format(Locale.UK, "%02d", seconds % 60)));
            }
            boards.add(obj("platform", Network.compass(net, l[0], p[2]) + " - Platform " + p[3], "departures", deps));
        }
        JsonObject response = obj("departures_board", obj("liveTime", now.format(HM), "departures_board", boards));
        // first and last trains only for the requests that ask for them (subscribers)
        if ("true".equals(q.get("firstlast"))) {
            List<JsonObject> groups = new ArrayList<>();
            for (String[] days : DAY_GROUPS) {
                DayOfWeek d = days.length > 1 ? DayOfWeek.MONDAY : days[0].equals("Sat") ? DayOfWeek.SATURDAY : DayOfWeek.SUNDAY;
                int[] hours = net.hours(l[0], d);
                List<JsonObject> dest = new ArrayList<>();
                for (int dir = 1; dir >= -1; dir -= 2) {
                    if (Network.terminus(l[0], dir) == s.id) continue;
                    int off = Network.offset(l[0], pos, dir);
                    int last = hours[0];
                    for (int t : net.terminusTimes(l[0], now.toLocalDate().with(TemporalAdjusters.nextOrSame(d)))) if (t <= hours[1]) last = t;
                    dest.add(obj("last_stop", net.stations.get(Network.terminus(l[0], dir)).name, "direction", Network.compass(net, l[0], dir),
                            "first", Network.hhmm(hours[0] + off), "last", Network.hhmm(last + off)));
                }
                JsonObject g = obj("days", days, "destinations", dest);
                if ((l[0].mask & 2) != 0 && !days[0].equals("Sun")) g.addProperty("note", "Trains run all night on Friday and Saturday nights.");
                groups.add(g);
            }
            response.add("summarized_first_last", json(groups));
        }
        return obj("response", response);
    }

    JsonObject arrivals(Map<String, String> q) {
        Network.Station s = station(q, "stationcode");
        Network.Line[] l = new Network.Line[1];
        int pos = stationLine(q, s, l);
        ZonedDateTime now = now();
        List<JsonObject> events = new ArrayList<>();
        for (int dir = 1; dir >= -1; dir -= 2) {
            String compass = Network.compass(net, l[0], dir);
            for (ZonedDateTime t : net.departures(l[0], pos, dir, now, 3)) {
                events.add(obj("departing_to", net.stations.get(Network.terminus(l[0], dir)).name, "service", l[0].id + ":" + compass.toLowerCase(Locale.UK),
                        "mode", "SUBWAY", "sta", t.format(HMS), "eta", t.format(HMS), "status_message", "", "timezone", net.zone.getId()));
            }
        }
        return server(obj("fboard_result", obj("fboard_request_time", now.format(HMS), "fboard_events", events)));
    }

    JsonObject rail(Map<String, String> q) {
        String crs = need(q, "crs");
        String btype = need(q, "btype").toLowerCase(Locale.UK);
        boolean arrivals = btype.startsWith("arr");
        if (!arrivals && !btype.startsWith("dep")) throw new Fail(400, "BAD_BOARD_TYPE", "btype " + btype);
        Network.Station s = net.station(crs);
        String code = s != null ? s.code : crs.toUpperCase(Locale.UK);
        ZonedDateTime now = now();
        List<Object[]> found = new ArrayList<>(); // {time, event}
        boolean known = s != null;
        for (JsonElement e : net.data.getAsJsonArray("railServices")) {
            JsonObject svc = e.getAsJsonObject();
            JsonArray calls = svc.getAsJsonArray("calls");
            int at = -1;
            for (int i = 0; i < calls.size(); i++) if (calls.get(i).getAsJsonArray().get(0).getAsString().equals(code)) at = i;
            if (at < 0) continue;
            known = true;
            if (arrivals ? at == 0 : at == calls.size() - 1) continue;
            JsonArray first = calls.get(0).getAsJsonArray(), last = calls.get(calls.size() - 1).getAsJsonArray(), here = calls.get(at).getAsJsonArray();
            int late = svc.get("late").getAsInt();
            for (LocalDate day = now.toLocalDate().minusDays(1); !day.isAfter(now.toLocalDate()); day = day.plusDays(1)) {
                for (int t = Network.minutes(svc.get("first").getAsString()); t <= Network.minutes(svc.get("last").getAsString()); t += svc.get("every").getAsInt()) {
                    ZonedDateTime planned = day.atStartOfDay(net.zone).plusMinutes(t + here.get(2).getAsInt());
                    ZonedDateTime expected = planned.plusMinutes(late);
                    if (expected.isBefore(now) || planned.isAfter(now.plusHours(3))) continue;
                    String p = planned.format(HM), x = expected.format(HM);
                    JsonObject ev = arrivals
                            ? obj("sta", p, "eta", x, "arriving_from", first.get(1).getAsString(), "arriving_from_stop_id", first.get(0).getAsString())
                            : obj("std", p, "etd", x, "departing_to", last.get(1).getAsString(), "arriving_from", first.get(1).getAsString(),
                                    "arriving_from_stop_id", first.get(0).getAsString());
                    ev.addProperty("platform", here.get(3).getAsString());
                    ev.addProperty("status_message", late > 0 ? "Delayed by " + late + " minutes" : "");
                    ev.addProperty("mxd_route_id", svc.get("id").getAsString());
                    found.add(new Object[]{planned, ev});
                }
            }
        }
        if (!known) throw new Fail(404, "UNKNOWN_STATION", "no station " + crs);
        found.sort(Comparator.comparing(o -> (ZonedDateTime) o[0]));
        List<Object> events = new ArrayList<>();
        for (Object[] f : found.subList(0, Math.min(12, found.size()))) events.add(f[1]);
        return obj("response", obj("fboard_result", obj("fboard_request_time", now.format(HMS), "fboard_events", events)));
    }

    JsonObject bus(Map<String, String> q) {
        double lat, lng;
        try {
            lat = Double.parseDouble(need(q, "lat"));
            lng = Double.parseDouble(q.containsKey("long") ? q.get("long") : need(q, "lng"));
        } catch (NumberFormatException e) {
            throw new Fail(400, "BAD_LOCATION", "lat/long must be numbers");
        }
        double radius = q.containsKey("radius") ? Double.parseDouble(q.get("radius")) : 1000;
        List<Object[]> near = new ArrayList<>();
        for (JsonElement e : net.data.getAsJsonArray("busStops")) {
            JsonObject b = e.getAsJsonObject();
            double[] ll = net.latLng(b.get("x").getAsDouble(), b.get("y").getAsDouble());
            double d = Network.metres(lat, lng, ll[0], ll[1]);
            if (d > radius) continue;
            near.add(new Object[]{d, obj("stop_name", b.get("name").getAsString(), "tfl_stop_id", b.get("id").getAsString(),
                    "atco", b.get("id").getAsString(), "indicator", b.get("indicator").getAsString(), "towards", b.get("towards").getAsString(),
                    "geo_lat", ll[0], "geo_long", ll[1], "direction_deg", b.get("heading").getAsInt(), "distance", (int) Math.round(d),
                    "services", b.get("services"))});
        }
        near.sort(Comparator.comparing(o -> (Double) o[0]));
        List<Object> stops = new ArrayList<>();
        for (Object[] n : near.subList(0, Math.min(10, near.size()))) stops.add(n[1]);
        return obj("server_response", obj("stops", stops));
    }

    // ---- journeys ----

    Place place(String key) {
        Place p = new Place();
        String[] parts = key.split(",");
        if (parts.length == 2) {
            try {
                p.lat = Double.parseDouble(parts[0].trim());
                p.lng = Double.parseDouble(parts[1].trim());
                Network.Station near = null;
                for (Network.Station s : net.stations) {
                    if (near == null || Network.metres(p.lat, p.lng, s.lat, s.lng) < Network.metres(p.lat, p.lng, near.lat, near.lng)) near = s;
                }
                p.name = "Near " + near.name;
                return p;
            } catch (NumberFormatException ignored) {
                // not a location, try it as a station
            }
        }
        p.station = net.station(key);
        if (p.station == null) throw new Fail(404, "UNKNOWN_STATION", "no station or location " + key);
        p.lat = p.station.lat;
        p.lng = p.station.lng;
        p.name = p.station.name;
        return p;
    }

    static Place at(Network.Station s) {
        Place p = new Place();
        p.station = s;
        p.lat = s.lat;
        p.lng = s.lng;
        p.name = s.name;
        return p;
    }

    JsonObject mode(String m) {
        return net.data.getAsJsonObject("modes").getAsJsonObject(m);
    }

    double detour() {
        return net.data.get("walkDetour").getAsDouble();
    }

    int walkMinutes(double metres) {
        return (int) Math.ceil(metres / mode("WALK").get("metresPerMinute").getAsDouble());
    }

    /** Stations to start from (or end at) with the minutes to walk there. */
    Map<Network.Station, Integer> access(Place p) {
        Map<Network.Station, Integer> r = new LinkedHashMap<>();
        if (p.station != null) {
            r.put(p.station, 0);
            return r;
        }
        List<Network.Station> byDistance = new ArrayList<>(net.stations);
        byDistance.sort(Comparator.comparingDouble(s -> Network.metres(p.lat, p.lng, s.lat, s.lng)));
        double max = net.data.get("maxAccessWalkMetres").getAsDouble();
        for (Network.Station s : byDistance) {
            double m = Network.metres(p.lat, p.lng, s.lat, s.lng) * detour();
            if (r.size() < 3 && (r.isEmpty() || m <= max)) r.put(s, walkMinutes(m));
        }
        return r;
    }

    Leg walk(Place a, Place b, ZonedDateTime start, double metres) {
        Leg w = new Leg();
        w.mode = "WALK";
        w.from = a;
        w.to = b;
        w.metres = metres;
        w.start = start;
        w.end = start.plusMinutes(walkMinutes(metres));
        return w;
    }

    /** Timed legs for a path, leaving at t; null when a train never comes. */
    List<Leg> schedule(List<Network.Hop> hops, Place origin, Place dest, ZonedDateTime t) {
        List<Leg> legs = new ArrayList<>();
        ZonedDateTime cur = t;
        Network.Station first = hops.isEmpty() ? null : net.stations.get(hops.get(0).line.stops[hops.get(0).a]);
        if (first == null) {
            legs.add(walk(origin, dest, cur, Network.metres(origin.lat, origin.lng, dest.lat, dest.lng) * detour()));
            return legs;
        }
        if (origin.station == null) {
            legs.add(walk(origin, at(first), cur, Network.metres(origin.lat, origin.lng, first.lat, first.lng) * detour()));
            cur = legs.get(0).end;
        }
        for (int i = 0; i < hops.size(); i++) {
            Network.Hop h = hops.get(i);
            if (i > 0) cur = cur.plusMinutes(net.transferMinutes);
            Leg leg = new Leg();
            leg.line = h.line;
            leg.dir = h.dir();
            for (int k = h.a; k != h.b + h.dir(); k += h.dir()) leg.stops.add(net.stations.get(h.line.stops[k]));
            for (int k = 1; k < leg.stops.size(); k++) {
                Network.Station x = leg.stops.get(k - 1), y = leg.stops.get(k);
                leg.metres += Network.metres(x.lat, x.lng, y.lat, y.lng);
            }
            leg.from = at(leg.stops.get(0));
            leg.to = at(leg.stops.get(leg.stops.size() - 1));
            if (h.line.type == 3) {
                leg.mode = "WALK";
                leg.metres *= detour();
                leg.start = cur;
            } else {
                leg.mode = "SUBWAY";
                List<ZonedDateTime> next = net.departures(h.line, h.a, h.dir(), cur, 1);
                if (next.isEmpty()) return null;
                leg.start = next.get(0);
            }
            leg.end = leg.start.plusMinutes(Network.ride(h.line, h.a, h.b));
            legs.add(leg);
            cur = leg.end;
        }
        if (dest.station == null) {
            Network.Station last = legs.get(legs.size() - 1).to.station;
            legs.add(walk(at(last), dest, cur, Network.metres(last.lat, last.lng, dest.lat, dest.lng) * detour()));
        }
        return legs;
    }

    /** Up to max journeys by the network: the shortest path, then the shortest without each line it uses. */
    List<List<Leg>> transit(Place origin, Place dest, ZonedDateTime t, int max) {
        Map<Network.Station, Integer> from = access(origin), to = access(dest);
        List<List<Network.Hop>> paths = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        List<Network.Hop> best = net.shortest(from, to, Set.of(), t);
        if (best == null) return new ArrayList<>();
        addPath(paths, seen, best);
        for (Network.Hop h : best) {
            if (paths.size() >= max) break;
            if (h.line.type == 3) continue;
            List<Network.Hop> alt = net.shortest(from, to, Set.of(h.line), t);
            if (alt != null) addPath(paths, seen, alt);
        }
        List<List<Leg>> journeys = new ArrayList<>();
        for (List<Network.Hop> p : paths) {
            List<Leg> legs = schedule(p, origin, dest, t);
            if (legs != null) journeys.add(legs);
        }
        journeys.sort(Comparator.comparing(j -> j.get(j.size() - 1).end));
        return journeys;
    }

    private static void addPath(List<List<Network.Hop>> paths, Set<String> seen, List<Network.Hop> p) {
        StringBuilder key = new StringBuilder();
        for (Network.Hop h : p) key.append(h.line.index).append(':').append(h.a).append('-').append(h.b).append(' ');
        if (seen.add(key.toString())) paths.add(p);
    }

    Leg direct(String m, Place a, Place b, ZonedDateTime t) {
        JsonObject cfg = mode(m);
        Leg leg = new Leg();
        leg.mode = m;
        leg.from = a;
        leg.to = b;
        leg.metres = Network.metres(a.lat, a.lng, b.lat, b.lng) * detour();
        leg.start = t;
        int extra = cfg.has("extraMinutes") ? cfg.get("extraMinutes").getAsInt() : 0;
        leg.end = t.plusMinutes((long) Math.ceil(leg.metres / cfg.get("metresPerMinute").getAsDouble()) + extra);
        return leg;
    }

    JsonObject route(Map<String, String> q, boolean multi) {
        Place origin = place(need(q, "origin")), dest = place(need(q, "dest"));
        if (origin.station != null && origin.station == dest.station) throw new Fail(400, "SAME_PLACE", "origin and dest are the same station");
        ZonedDateTime now = now(), t = now;
        if (q.containsKey("time")) {
            try {
                t = now.with(LocalTime.parse(q.get("time"), HM));
            } catch (RuntimeException e) {
                throw new Fail(400, "BAD_TIME", "time must be HH:mm");
            }
            if (t.isBefore(now.minusHours(12))) t = t.plusDays(1);
        }
        Set<String> modes = new HashSet<>(List.of((multi ? q.getOrDefault("modes", "SUBWAY,WALK,BICYCLE,CAR") : "SUBWAY").split(",")));
        List<List<Leg>> journeys = new ArrayList<>();
        if (modes.contains("SUBWAY")) journeys.addAll(transit(origin, dest, t, multi ? 2 : 3));
        double km = Network.metres(origin.lat, origin.lng, dest.lat, dest.lng) * detour() / 1000;
        for (String m : new String[]{"WALK", "BICYCLE", "CAR"}) {
            if (multi && modes.contains(m) && (!m.equals("WALK") || km <= 5) && (!m.equals("BICYCLE") || km <= 20)) {
                journeys.add(List.of(direct(m, origin, dest, t)));
            }
        }
        boolean carbon = multi || "t".equals(q.get("showcarbon"));
        List<JsonObject> list = new ArrayList<>(), calcs = new ArrayList<>();
        Set<String> usedModes = new LinkedHashSet<>();
        JsonArray tickets = new JsonArray();
        for (List<Leg> legs : journeys) {
            String key = "J" + (list.size() + 1);
            JsonObject j = journey(legs, key, carbon);
            if (tickets.isEmpty() && j.has("ticket_list")) tickets = j.getAsJsonArray("ticket_list");
            list.add(j);
            Set<String> ms = new LinkedHashSet<>();
            double metres = 0, grams = 0;
            for (Leg l : legs) {
                ms.add(l.mode);
                metres += l.metres;
                grams += l.metres / 1000 * mode(l.mode).get("gramsPerKm").getAsDouble();
            }
            usedModes.addAll(ms);
            calcs.add(obj("key", key, "n_leg", legs.size(), "modes", String.join(",", ms), "distance_in_km", round(metres / 1000, 2),
                    "distance_in_miles", round(metres / 1609.344, 2), "kilograms_co2_equivalent", round(grams / 1000, 3),
                    "pounds_co2_equivalent", round(grams / 453.59237, 3)));
        }
        if (list.isEmpty()) list.add(obj("error_code", "NO_ROUTE", "error_message", "No journey found at this time."));
        JsonObject body = obj("journey_list", list, "ticket_list", tickets);
        if (carbon) {
            List<JsonObject> params = new ArrayList<>();
            for (String m : usedModes) {
                double g = mode(m).get("gramsPerKm").getAsDouble();
                params.add(obj("name", m, "value_metric", g, "value_imperial", round(g * 1.609344 / 453.59237, 4)));
            }
            body.add("carbon_calc_list", json(calcs));
            body.add("carbon_params", json(params));
        }
        return server(body);
    }

    JsonObject end(Place p, ZonedDateTime t) {
        JsonObject o = obj("time", t.withZoneSameInstant(ZoneOffset.UTC).format(ROUTE_TIME), "name", p.name, "geo_lat", p.lat, "geo_long", p.lng);
        if (p.station != null) o.addProperty("mxd_stop_code", p.station.code);
        return o;
    }

    JsonObject journey(List<Leg> legs, String key, boolean carbon) {
        List<JsonObject> legList = new ArrayList<>();
        int zoneMin = Integer.MAX_VALUE, zoneMax = 0;
        ZonedDateTime firstRide = null;
        String modeKey = legs.get(0).mode;
        for (Leg l : legs) {
            List<double[]> points = new ArrayList<>();
            List<JsonObject> between = new ArrayList<>();
            if (l.stops.isEmpty()) {
                points.add(new double[]{l.from.lat, l.from.lng});
                points.add(new double[]{l.to.lat, l.to.lng});
            }
            for (int i = 0; i < l.stops.size(); i++) {
                Network.Station s = l.stops.get(i);
                points.add(new double[]{s.lat, s.lng});
                if (i > 0 && i < l.stops.size() - 1) between.add(obj("mxd_stop_code", s.code, "name", s.name));
                if (l.mode.equals("SUBWAY")) {
                    zoneMin = Math.min(zoneMin, Integer.parseInt(s.zone));
                    zoneMax = Math.max(zoneMax, Integer.parseInt(s.zone));
                }
            }
            JsonObject leg = obj("start", end(l.from, l.start), "end", end(l.to, l.end),
                    "duration", String.valueOf(Duration.between(l.start, l.end).toMillis()),
                    "geometry", obj("coords", polyline(points)), "mode", l.mode);
            double grams = mode(l.mode).get("gramsPerKm").getAsDouble();
            if (l.mode.equals("SUBWAY")) {
                modeKey = "SUBWAY";
                if (firstRide == null) firstRide = l.start;
                leg.addProperty("headsign", net.stations.get(Network.terminus(l.line, l.dir)).name);
                leg.addProperty("mxd_line_code", l.line.id);
                leg.add("service", obj("code", l.line.id, "short_name", l.line.shortName, "long_name", l.line.name,
                        "line_background_color", l.line.colour, "line_content_color", l.line.text));
                leg.add("intermediate_stops", json(between));
            }
            if (carbon) {
                leg.add("carbon_leg_calc", obj("mode", l.mode, "service", l.line != null ? l.line.id : l.mode,
                        "distance_in_km", round(l.metres / 1000, 2), "distance_in_miles", round(l.metres / 1609.344, 2),
                        "grams_co2_equivalent_per_km", grams, "pounds_co2_equivalent_per_mile", round(grams * 1.609344 / 453.59237, 4),
                        "kilograms_co2_equivalent", round(l.metres / 1000 * grams / 1000, 3),
                        "pounds_co2_equivalent", round(l.metres / 1000 * grams / 453.59237, 3)));
            }
            legList.add(leg);
        }
        JsonObject j = obj("mode_key", modeKey, "leg_list", legList);
        if (carbon) j.addProperty("carbon_calc_key", key);
        if (firstRide != null) {
            JsonObject fares = net.data.getAsJsonObject("fares");
            int extra = fares.get("perExtraZone").getAsInt() * (zoneMax - zoneMin);
            int peak = fares.get("peakBase").getAsInt() + extra, offPeak = fares.get("offPeakBase").getAsInt() + extra;
            List<String> windows = new ArrayList<>();
            boolean isPeak = false;
            int m = firstRide.getHour() * 60 + firstRide.getMinute();
            for (JsonElement e : fares.getAsJsonArray("peak")) {
                String a = e.getAsJsonArray().get(0).getAsString(), b = e.getAsJsonArray().get(1).getAsString();
                windows.add(a.replace(":", "") + " to " + b.replace(":", ""));
                isPeak |= m >= Network.minutes(a) && m < Network.minutes(b);
            }
            isPeak &= firstRide.getDayOfWeek().getValue() <= 5;
            String zones = zoneMin == zoneMax ? "Zone " + zoneMin : "Zones " + zoneMin + "-" + zoneMax;
            j.add("ticket", obj("exact_cost", isPeak ? peak : offPeak, "ticket_type", "Pay as you go", "zones", zones));
            j.add("ticket_list", json(List.of(
                    obj("ticket_type", "Pay as you go", "ticket_time", "Monday to Friday " + String.join(" and ", windows), "exact_cost", peak,
                            "mode", "SUBWAY", "passenger_type", "Adult", "zones", zones),
                    obj("ticket_type", "Pay as you go", "ticket_time", "Off Peak", "exact_cost", offPeak, "mode", "SUBWAY", "passenger_type", "Adult", "zones", zones),
                    obj("ticket_type", "Day cap", "ticket_time", "Anytime", "exact_cost", fares.get("dayCap").getAsInt(), "mode", "SUBWAY", "passenger_type", "Adult", "zones", zones))));
        }
        return j;
    }

    /** Encoded polyline (5 decimals), as the map's PolyUtil.decode reads it. */
    static String polyline(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                long e = v < 0 ? ~(v << 1) : v << 1;
                while (e >= 0x20) {
                    out.append((char) ((0x20 | (e & 0x1f)) + 63));
                    e >>= 5;
                }
                out.append((char) (e + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    // ---- notifications and push ----

    /** The device a hwid names: the installation id of a registration holding it as id or token, else the hwid itself. */
    String device(String hwid) {
        for (Map.Entry<String, Map<String, String>> e : registrations.entrySet()) {
            if (e.getKey().equals(hwid) || hwid.equals(e.getValue().get("token"))) return e.getKey();
        }
        return hwid;
    }

    static List<String> list(String csv) {
        List<String> r = new ArrayList<>();
        if (csv != null) for (String s : csv.split(",")) if (!s.trim().isEmpty()) r.add(s.trim());
        return r;
    }

    JsonObject startMonitor(Map<String, String> q) {
        String dev = device(need(q, "hwid"));
        List<String> lines = new ArrayList<>();
        for (String l : list(need(q, "lines"))) {
            if (net.line(l) == null) throw new Fail(400, "UNKNOWN_LINE", "no line " + l);
            lines.add(l);
        }
        List<String> days = new ArrayList<>(), times = new ArrayList<>();
        for (String d : list(q.getOrDefault("days", "monday,tuesday,wednesday,thursday,friday"))) {
            days.add(DayOfWeek.valueOf(d.toUpperCase(Locale.UK)).getDisplayName(java.time.format.TextStyle.FULL, Locale.UK));
        }
        // "Rush+Hour+AM" arrives as "Rush Hour AM"; the answer gives the lower-case labels
        for (String t : list(q.getOrDefault("times", "All Day"))) times.add(t.replace('+', ' ').toLowerCase(Locale.UK));
        JsonObject m = obj("monitor_res_ids", lines, "monitor_days", days, "monitor_times", times);
        monitors.put(dev, m);
        return monitorAnswer(m);
    }

    static JsonObject monitorAnswer(JsonObject m) {
        return server(m != null ? m : obj("monitor_res_ids", List.of(), "monitor_days", List.of(), "monitor_times", List.of()));
    }

    JsonObject register(Map<String, String> q) {
        String uid = q.getOrDefault("uid", "");
        String token = q.getOrDefault("token", "");
        if (uid.isEmpty() && token.isEmpty()) throw new Fail(400, "MISSING_PARAMETER", "uid or token is missing");
        if (uid.isEmpty()) uid = token;
        Map<String, String> reg = new LinkedHashMap<>(q);
        reg.remove("rid");
        reg.put("registered_at", now().toString());
        registrations.put(uid, reg);
        return server(obj("registered", true, "uid", uid, "devices", registrations.size()));
    }
}
