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
import java.time.format.TextStyle;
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

import server.Network.Hop;
import server.Network.Line;
import server.Network.Station;

final class Answers {

  /** A request the server refuses: HTTP status and error code. */
  static final class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;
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
    Station station;
    double lat, lng;
    String name;
  }

  static final class Leg {
    String mode;
    Line line;
    int dir;
    Place from, to;
    ZonedDateTime start, end;
    final List<Station> stops = new ArrayList<>();
    double metres;
  }

  private static final DateTimeFormatter ROUTE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK);
  private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm", Locale.UK);
  private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss", Locale.UK);

  final Network net;
  volatile Clock clock = Clock.systemUTC();
  /** push registrations (the request's parameters) by installation id */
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
    String rid = need(q, "rid");
    switch (rid) {
      case "linestatus":
        // the network widget (LineWidgetWork) asks with source=widget and reads a plain array
        return "widget".equals(q.get("source")) ? json(nowLines()) : obj("response", obj("now", obj("lines", nowLines())));
      case "lswidget": return obj("response", obj("status", obj("lines", nowLines())));
      case "plannedlinestatus": return planned();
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

  // ---- helpers ----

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

  /** An object from key, value, key, value... */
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

  Station station(Map<String, String> q, String key) {
    Station s = net.station(need(q, key));
    if (s == null) throw new Fail(404, "UNKNOWN_STATION", "no station " + q.get(key));
    return s;
  }

  /** The requested line (lineid) at a station; throws when it does not call there. */
  Line lineAt(Map<String, String> q, Station s) {
    Line l = net.line(need(q, "lineid"));
    if (l == null || l.type == 3 || Network.indexOn(l, s) < 0) throw new Fail(404, "UNKNOWN_LINE", "no line " + q.get("lineid") + " at " + s.name);
    return l;
  }

  static double round(double v, int places) {
    double f = Math.pow(10, places);
    return Math.round(v * f) / f;
  }

  String name(int station) {
    return net.stations.get(station).name;
  }

  // ---- line and station status ----

  List<JsonObject> nowLines() {
    ZonedDateTime now = now();
    List<JsonObject> r = new ArrayList<>();
    for (Line l : net.transitLines()) {
      String[] s = net.lineStatus(l, now);
      r.add(obj("id", l.id, "status", s[0], "detail", s[1]));
    }
    return r;
  }

  JsonObject planned() {
    LocalDate today = Network.serviceDay(now());
    LocalDate saturday = today.getDayOfWeek() == DayOfWeek.SUNDAY ? today.minusDays(1) : today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
    List<JsonObject> lines = new ArrayList<>();
    for (Line l : net.transitLines()) {
      List<JsonObject> planned = new ArrayList<>(), weekend = new ArrayList<>();
      for (JsonElement e : net.data.getAsJsonArray("works")) {
        JsonObject w = e.getAsJsonObject();
        if (!w.get("line").getAsString().equals(l.name)) continue;
        List<JsonObject> periods = new ArrayList<>();
        for (LocalDate[] p : net.periods(w, today, 4)) periods.add(obj("from_date", p[0].toString(), "to_date", p[1].toString()));
        if (!periods.isEmpty()) planned.add(obj("date_periods", periods, "reason", w.get("reason")));
      }
      Set<JsonObject> works = new LinkedHashSet<>();
      for (LocalDate d = saturday; !d.isAfter(saturday.plusDays(1)); d = d.plusDays(1)) if (!d.isBefore(today)) works.addAll(net.works(l, d));
      for (JsonObject w : works) weekend.add(obj("status", w.has("stations") ? "Part Closure" : "Planned Closure", "reason", w.get("reason")));
      if (weekend.isEmpty()) weekend.add(obj("status", "Good Service", "reason", "No planned closures this weekend."));
      lines.add(obj("mxd_id", l.id, "name", l.name, "planned", planned.isEmpty() ? new JsonObject() : obj("line_statuses", planned),
          "weekend", obj("line_statuses", weekend)));
    }
    return server(obj("lines", lines));
  }

  /** The planned works page: each line's works with their dates, as the planned answer gives them. */
  String plannedPage() {
    StringBuilder html = new StringBuilder("<html><head><title>Planned service changes</title></head><body><h1>Planned service changes</h1>");
    int works = 0;
    for (JsonElement e : planned().getAsJsonObject("msptl_response").getAsJsonObject("server_response").getAsJsonArray("lines")) {
      JsonObject planned = e.getAsJsonObject().getAsJsonObject("planned");
      if (!planned.has("line_statuses")) continue;
      html.append("<h2>").append(e.getAsJsonObject().get("name").getAsString()).append("</h2>");
      for (JsonElement w : planned.getAsJsonArray("line_statuses")) {
        html.append("<p>").append(w.getAsJsonObject().get("reason").getAsString());
        for (JsonElement p : w.getAsJsonObject().getAsJsonArray("date_periods")) {
          html.append("<br>").append(p.getAsJsonObject().get("from_date").getAsString()).append(" to ").append(p.getAsJsonObject().get("to_date").getAsString());
        }
        html.append("</p>");
        works++;
      }
    }
    if (works == 0) html.append("<p>No planned works.</p>");
    return html.append("</body></html>").toString();
  }

  JsonObject stationStatus(Map<String, String> q) {
    Station s = station(q, "stationcode");
    ZonedDateTime now = now();
    String closure = net.stationClosure(s, now);
    List<JsonObject> lines = new ArrayList<>();
    List<String> ids = new ArrayList<>();
    for (int[] n : net.linesAt(s)) {
      Line l = net.lines.get(n[0]);
      String[] st = net.lineStatus(l, now);
      lines.add(obj("id", l.id, "status", st[0], "detail", st[1]));
      ids.add(l.id);
    }
    boolean stepFree = net.listed("stepFree", s);
    JsonObject out = obj("response", obj("now", obj("station", obj("code", s.code, "name", s.name,
        "status", closure == null ? "Open" : "Closed", "detail", closure == null ? "Open" : closure, "lines", lines))));
    // the accessibility rows of the station facilities screen, which reads the same answer
    out.add("msptl_response", obj("server_response", obj("accessibility_status", List.of(obj("ada", stepFree ? 1 : 0,
        "ada_notes", stepFree ? "Step-free access from the street to every platform." : "Stairs between the street and the platforms.",
        "services", ids)))));
    return out;
  }

  /** The station's platforms {line, position, direction, number}: one per line and direction trains leave in. */
  List<int[]> platforms(Station s) {
    List<int[]> r = new ArrayList<>();
    for (int[] n : net.linesAt(s)) {
      for (int dir = 1; dir >= -1; dir -= 2) if (Network.terminus(net.lines.get(n[0]), dir) != s.id) r.add(new int[]{n[0], n[1], dir, r.size() + 1});
    }
    return r;
  }

  JsonObject stationMaster(Map<String, String> q) {
    Station s = station(q, "stationcode");
    boolean stepFree = net.listed("stepFree", s);
    JsonObject toilets = net.data.getAsJsonObject("toilets");
    List<JsonObject> platforms = new ArrayList<>();
    for (int[] p : platforms(s)) {
      Line l = net.lines.get(p[0]);
      platforms.add(obj("line", l.id, "platform", String.valueOf(p[3]),
          "direction", net.compass(l, p[2]) + " - towards " + name(Network.terminus(l, p[2])),
          "wheelchair_rating", stepFree ? 2 : 0,
          "accessibility_stairs_info", stepFree ? "Lift, no stairs" : "Stairs from the ticket hall",
          "the_gap", stepFree ? "level boarding" : "small step and gap", "ground_level", stepFree ? "lift" : "stairs",
          "wifi_available", net.listed("wifi", s) ? "yes" : "no"));
    }
    JsonObject building = obj("access_into_station", stepFree ? "Step-free from the street to the platforms" : "Stairs from the street to the ticket hall",
        "toilets", toilets.has(s.code) ? "yes" : "no", "toilets_details", toilets.has(s.code) ? toilets.get(s.code) : "");
    return obj("response", obj("station", obj("name", s.name, "code", s.code, "zone", s.zone,
        "building_array", List.of(building), "line_platform_array", platforms)));
  }

  // ---- boards ----

  JsonObject departures(Map<String, String> q) {
    Station s = station(q, "stationcode");
    Line l = lineAt(q, s);
    int pos = Network.indexOn(l, s);
    ZonedDateTime now = now();
    List<JsonObject> boards = new ArrayList<>(), groups = new ArrayList<>();
    for (int[] p : platforms(s)) {
      if (p[0] != l.index) continue;
      List<JsonObject> deps = new ArrayList<>();
      for (ZonedDateTime t : net.departures(l, pos, p[2], now, 4)) {
        long sec = Duration.between(now, t).getSeconds();
        deps.add(obj("destination", name(Network.terminus(l, p[2])), "departureTime", t.format(HM), "etd", sec / 60 + String.format(Locale.UK, ":%02d", sec % 60)));
      }
      boards.add(obj("platform", net.compass(l, p[2]) + " - Platform " + p[3], "departures", deps));
    }
    JsonObject response = obj("departures_board", obj("liveTime", now.format(HM), "departures_board", boards));
    // first and last trains only when asked for (the app asks for subscribers)
    if ("true".equals(q.get("firstlast"))) {
      for (DayOfWeek d : new DayOfWeek[]{DayOfWeek.MONDAY, DayOfWeek.SATURDAY, DayOfWeek.SUNDAY}) {
        int[] hours = net.hours(l, d);
        int last = hours[0];
        for (int t : net.terminusTimes(l, now.toLocalDate().with(TemporalAdjusters.nextOrSame(d)))) if (t <= hours[1]) last = t;
        List<JsonObject> dest = new ArrayList<>();
        for (int dir = 1; dir >= -1; dir -= 2) {
          if (Network.terminus(l, dir) == s.id) continue;
          int off = Network.offset(l, pos, dir);
          dest.add(obj("last_stop", name(Network.terminus(l, dir)), "direction", net.compass(l, dir),
              "first", Network.hhmm(hours[0] + off), "last", Network.hhmm(last + off)));
        }
        List<String> days = new ArrayList<>();
        for (DayOfWeek x = d; days.isEmpty() || (d == DayOfWeek.MONDAY && x != DayOfWeek.SATURDAY); x = x.plus(1)) days.add(x.getDisplayName(TextStyle.SHORT, Locale.UK));
        JsonObject g = obj("days", days, "destinations", dest);
        if ((l.mask & 2) != 0 && d != DayOfWeek.SUNDAY) g.addProperty("note", "Trains run all night on Friday and Saturday nights.");
        groups.add(g);
      }
      response.add("summarized_first_last", json(groups));
    }
    return obj("response", response);
  }

  JsonObject arrivals(Map<String, String> q) {
    Station s = station(q, "stationcode");
    Line l = lineAt(q, s);
    ZonedDateTime now = now();
    List<JsonObject> events = new ArrayList<>();
    for (int dir = 1; dir >= -1; dir -= 2) {
      for (ZonedDateTime t : net.departures(l, Network.indexOn(l, s), dir, now, 3)) {
        events.add(obj("departing_to", name(Network.terminus(l, dir)), "service", l.id + ":" + net.compass(l, dir).toLowerCase(Locale.UK),
            "sta", t.format(HMS), "eta", t.format(HMS)));
      }
    }
    return server(obj("fboard_result", obj("fboard_request_time", now.format(HMS), "fboard_events", events)));
  }

  JsonObject rail(Map<String, String> q) {
    String crs = need(q, "crs"), btype = need(q, "btype").toLowerCase(Locale.UK);
    boolean arr = btype.startsWith("arr");
    if (!arr && !btype.startsWith("dep")) throw new Fail(400, "BAD_BOARD_TYPE", "btype " + btype);
    Station s = net.station(crs);
    String code = s != null ? s.code : crs.toUpperCase(Locale.UK);
    boolean known = s != null;
    ZonedDateTime now = now();
    List<Object[]> found = new ArrayList<>(); // {planned time, event}
    for (JsonElement e : net.data.getAsJsonArray("railServices")) {
      JsonObject svc = e.getAsJsonObject();
      JsonArray calls = svc.getAsJsonArray("calls");
      int at = -1;
      for (int i = 0; i < calls.size(); i++) if (calls.get(i).getAsJsonArray().get(0).getAsString().equals(code)) at = i;
      known |= at >= 0;
      if (at < 0 || at == (arr ? 0 : calls.size() - 1)) continue;
      JsonArray first = calls.get(0).getAsJsonArray(), last = calls.get(calls.size() - 1).getAsJsonArray(), here = calls.get(at).getAsJsonArray();
      int late = svc.get("late").getAsInt();
      for (LocalDate day = now.toLocalDate().minusDays(1); !day.isAfter(now.toLocalDate()); day = day.plusDays(1)) {
        for (int t = Network.minutes(svc.get("first").getAsString()); t <= Network.minutes(svc.get("last").getAsString()); t += svc.get("every").getAsInt()) {
          ZonedDateTime planned = day.atStartOfDay(net.zone).plusMinutes(t + here.get(2).getAsInt()), expected = planned.plusMinutes(late);
          if (expected.isBefore(now) || planned.isAfter(now.plusHours(3))) continue;
          JsonObject ev = obj(arr ? "sta" : "std", planned.format(HM), arr ? "eta" : "etd", expected.format(HM),
              "arriving_from", first.get(1), "arriving_from_stop_id", first.get(0), "platform", here.get(3),
              "status_message", late > 0 ? "Delayed by " + late + " minutes" : "", "mxd_route_id", svc.get("id").getAsString() + "@" + planned.format(HM));
          if (!arr) ev.add("departing_to", last.get(1));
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
      throw new Fail(400, "BAD_LOCATION", "lat and long must be numbers");
    }
    List<Object[]> near = new ArrayList<>(); // {metres, stop}
    for (JsonElement e : net.data.getAsJsonArray("busStops")) {
      JsonObject b = e.getAsJsonObject();
      double[] ll = net.latLng(b.get("x").getAsDouble(), b.get("y").getAsDouble());
      double d = Network.metres(lat, lng, ll[0], ll[1]);
      if (d <= 1000) near.add(new Object[]{d, obj("stop_name", b.get("name"), "tfl_stop_id", b.get("id"), "atco", b.get("id"),
          "indicator", b.get("indicator"), "towards", b.get("towards"), "geo_lat", ll[0], "geo_long", ll[1],
          "direction_deg", b.get("heading"), "distance", Math.round(d), "services", b.get("services"))});
    }
    near.sort(Comparator.comparing(o -> (Double) o[0]));
    List<Object> stops = new ArrayList<>();
    for (Object[] n : near.subList(0, Math.min(10, near.size()))) stops.add(n[1]);
    return obj("server_response", obj("stops", stops));
  }

  // ---- journeys ----

  static Place at(Station s) {
    Place p = new Place();
    p.station = s;
    p.lat = s.lat;
    p.lng = s.lng;
    p.name = s.name;
    return p;
  }

  /** A station by code, id or name, or a point "lat,lng" (named after the nearest station). */
  Place place(String key) {
    String[] parts = key.split(",");
    if (parts.length == 2) {
      try {
        Place p = new Place();
        p.lat = Double.parseDouble(parts[0].trim());
        p.lng = Double.parseDouble(parts[1].trim());
        p.name = "Near " + nearest(p).get(0).name;
        return p;
      } catch (NumberFormatException ignored) {
        // not a point: a station name may hold a comma
      }
    }
    Station s = net.station(key);
    if (s == null) throw new Fail(404, "UNKNOWN_STATION", "no station or location " + key);
    return at(s);
  }

  List<Station> nearest(Place p) {
    List<Station> r = new ArrayList<>(net.stations);
    r.sort(Comparator.comparingDouble(s -> Network.metres(p.lat, p.lng, s.lat, s.lng)));
    return r;
  }

  JsonObject mode(String m) {
    return net.data.getAsJsonObject("modes").getAsJsonObject(m);
  }

  double gramsPerKm(String m) {
    return mode(m).get("gramsPerKm").getAsDouble();
  }

  /** Metres along the ground between two places (straight line times the detour factor). */
  double ground(Place a, Place b) {
    return Network.metres(a.lat, a.lng, b.lat, b.lng) * net.data.get("walkDetour").getAsDouble();
  }

  /** A journey by one mode without the network (WALK, BICYCLE, CAR). */
  Leg direct(String m, Place a, Place b, ZonedDateTime t) {
    JsonObject cfg = mode(m);
    Leg leg = new Leg();
    leg.mode = m;
    leg.from = a;
    leg.to = b;
    leg.metres = ground(a, b);
    leg.start = t;
    leg.end = t.plusMinutes((long) Math.ceil(leg.metres / cfg.get("metresPerMinute").getAsDouble()) + (cfg.has("extraMinutes") ? cfg.get("extraMinutes").getAsInt() : 0));
    return leg;
  }

  /** Stations to start from (or end at) with the minutes walked to (or from) them: the nearest three within reach. */
  Map<Station, Integer> access(Place p) {
    Map<Station, Integer> r = new LinkedHashMap<>();
    if (p.station != null) {
      r.put(p.station, 0);
      return r;
    }
    for (Station s : nearest(p)) {
      Leg w = direct("WALK", p, at(s), now());
      if (r.size() < 3 && (r.isEmpty() || w.metres <= net.data.get("maxAccessWalkMetres").getAsDouble())) r.put(s, (int) Duration.between(w.start, w.end).toMinutes());
    }
    return r;
  }

  /** Timed legs for a path leaving at t (walks to and from points included); null when no train comes. */
  List<Leg> schedule(List<Hop> hops, Place origin, Place dest, ZonedDateTime t) {
    List<Leg> legs = new ArrayList<>();
    if (hops.isEmpty()) return List.of(direct("WALK", origin, dest, t));
    if (origin.station == null) legs.add(direct("WALK", origin, at(net.stations.get(hops.get(0).line.stops[hops.get(0).a])), t));
    ZonedDateTime cur = legs.isEmpty() ? t : legs.get(0).end;
    for (Hop h : hops) {
      if (h != hops.get(0)) cur = cur.plusMinutes(net.transferMinutes);
      Leg leg = new Leg();
      leg.line = h.line;
      leg.dir = h.dir();
      for (int k = h.a; k != h.b + h.dir(); k += h.dir()) leg.stops.add(net.stations.get(h.line.stops[k]));
      for (int k = 1; k < leg.stops.size(); k++) leg.metres += ground(at(leg.stops.get(k - 1)), at(leg.stops.get(k)));
      leg.from = at(leg.stops.get(0));
      leg.to = at(leg.stops.get(leg.stops.size() - 1));
      leg.mode = h.line.type == 3 ? "WALK" : "SUBWAY";
      List<ZonedDateTime> next = h.line.type == 3 ? List.of(cur) : net.departures(h.line, h.a, h.dir(), cur, 1);
      if (next.isEmpty()) return null;
      leg.start = next.get(0);
      leg.end = leg.start.plusMinutes(Network.ride(h.line, h.a, h.b));
      legs.add(leg);
      cur = leg.end;
    }
    if (dest.station == null) {
      Leg w = direct("WALK", legs.get(legs.size() - 1).to, dest, cur);
      legs.add(w);
    }
    return legs;
  }

  /** Up to max journeys over the network: the shortest path, then the shortest without each line it uses; earliest arrival first. */
  List<List<Leg>> transit(Place origin, Place dest, ZonedDateTime t, int max) {
    Map<Station, Integer> from = access(origin), to = access(dest);
    List<List<Hop>> paths = new ArrayList<>();
    Set<String> seen = new HashSet<>();
    List<Hop> best = net.shortest(from, to, Set.of(), t);
    if (best != null) paths.add(best);
    for (Hop h : best == null ? List.<Hop>of() : best) {
      List<Hop> alt = h.line.type == 3 || paths.size() >= max ? null : net.shortest(from, to, Set.of(h.line), t);
      if (alt != null) paths.add(alt);
    }
    List<List<Leg>> journeys = new ArrayList<>();
    for (List<Hop> p : paths) {
      StringBuilder key = new StringBuilder();
      for (Hop h : p) key.append(h.line.index).append(':').append(h.a).append('-').append(h.b).append(' ');
      List<Leg> legs = seen.add(key.toString()) ? schedule(p, origin, dest, t) : null;
      if (legs != null) journeys.add(legs);
    }
    journeys.sort(Comparator.comparing(j -> j.get(j.size() - 1).end));
    return journeys;
  }

  /** distance and CO2 fields of a leg or a journey */
  static JsonObject carbon(JsonObject o, double metres, double grams) {
    o.addProperty("distance_in_km", round(metres / 1000, 2));
    o.addProperty("distance_in_miles", round(metres / 1609.344, 2));
    o.addProperty("kilograms_co2_equivalent", round(grams / 1000, 3));
    o.addProperty("pounds_co2_equivalent", round(grams / 453.59237, 3));
    return o;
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
    Set<String> modes = Set.of((multi ? q.getOrDefault("modes", "SUBWAY,WALK,BICYCLE,CAR") : "SUBWAY").split(","));
    List<List<Leg>> journeys = new ArrayList<>();
    if (modes.contains("SUBWAY")) journeys.addAll(transit(origin, dest, t, multi ? 2 : 3));
    double km = ground(origin, dest) / 1000;
    for (String m : new String[]{"WALK", "BICYCLE", "CAR"}) {
      if (multi && modes.contains(m) && km <= (m.equals("WALK") ? 5 : m.equals("BICYCLE") ? 20 : 500)) journeys.add(List.of(direct(m, origin, dest, t)));
    }
    boolean withCarbon = multi || "t".equals(q.get("showcarbon"));
    List<JsonObject> list = new ArrayList<>(), calcs = new ArrayList<>(), params = new ArrayList<>();
    Set<String> used = new LinkedHashSet<>();
    JsonElement tickets = new JsonArray();
    for (List<Leg> legs : journeys) {
      String key = "J" + (list.size() + 1);
      JsonObject j = journey(legs, key, withCarbon);
      if (list.isEmpty() && j.has("ticket_list")) tickets = j.get("ticket_list");
      list.add(j);
      Set<String> ms = new LinkedHashSet<>();
      double metres = 0, grams = 0;
      for (Leg l : legs) {
        ms.add(l.mode);
        metres += l.metres;
        grams += l.metres / 1000 * gramsPerKm(l.mode);
      }
      used.addAll(ms);
      calcs.add(carbon(obj("key", key, "n_leg", legs.size(), "modes", String.join(",", ms)), metres, grams));
    }
    if (list.isEmpty()) list.add(obj("error_code", "NO_ROUTE", "error_message", "No journey found at this time."));
    JsonObject body = obj("journey_list", list, "ticket_list", tickets);
    if (withCarbon) {
      used.add("CAR"); // the app compares each route with the car
      for (String m : used) params.add(obj("name", m, "value_metric", gramsPerKm(m), "value_imperial", round(gramsPerKm(m) * 1.609344 / 453.59237, 4)));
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

  JsonObject journey(List<Leg> legs, String key, boolean withCarbon) {
    List<JsonObject> legList = new ArrayList<>();
    int zoneMin = 99, zoneMax = 0;
    ZonedDateTime firstRide = null;
    for (Leg l : legs) {
      List<double[]> points = new ArrayList<>();
      List<JsonObject> between = new ArrayList<>();
      for (Station s : l.stops) {
        points.add(new double[]{s.lat, s.lng});
        if (s != l.stops.get(0) && s != l.stops.get(l.stops.size() - 1)) between.add(obj("mxd_stop_code", s.code, "name", s.name));
      }
      if (l.stops.isEmpty()) points = List.of(new double[]{l.from.lat, l.from.lng}, new double[]{l.to.lat, l.to.lng});
      JsonObject leg = obj("start", end(l.from, l.start), "end", end(l.to, l.end), "duration", String.valueOf(Duration.between(l.start, l.end).toMillis()),
          "geometry", obj("coords", polyline(points)), "mode", l.mode);
      if (l.mode.equals("SUBWAY")) {
        if (firstRide == null) firstRide = l.start;
        for (Station s : l.stops) {
          zoneMin = Math.min(zoneMin, Integer.parseInt(s.zone));
          zoneMax = Math.max(zoneMax, Integer.parseInt(s.zone));
        }
        leg.addProperty("headsign", name(Network.terminus(l.line, l.dir)));
        leg.addProperty("mxd_line_code", l.line.id);
        leg.add("service", obj("code", l.line.id, "short_name", l.line.shortName, "long_name", l.line.name,
            "line_background_color", l.line.colour, "line_content_color", l.line.text));
        leg.add("intermediate_stops", json(between));
      }
      double g = gramsPerKm(l.mode);
      if (withCarbon) leg.add("carbon_leg_calc", carbon(obj("mode", l.mode, "service", l.line != null ? l.line.id : l.mode,
          "grams_co2_equivalent_per_km", g, "pounds_co2_equivalent_per_mile", round(g * 1.609344 / 453.59237, 4)), l.metres, l.metres / 1000 * g));
      legList.add(leg);
    }
    JsonObject j = obj("mode_key", firstRide != null ? "SUBWAY" : legs.get(0).mode, "leg_list", legList);
    if (withCarbon) j.addProperty("carbon_calc_key", key);
    if (firstRide == null) return j;
    // fares: pay as you go by the zones passed, peak on weekdays in the peak windows, capped by the day
    JsonObject fares = net.data.getAsJsonObject("fares");
    int extra = fares.get("perExtraZone").getAsInt() * (zoneMax - zoneMin), m = firstRide.getHour() * 60 + firstRide.getMinute();
    int peak = fares.get("peakBase").getAsInt() + extra, offPeak = fares.get("offPeakBase").getAsInt() + extra;
    List<String> windows = new ArrayList<>();
    boolean isPeak = false;
    for (JsonElement e : fares.getAsJsonArray("peak")) {
      String a = e.getAsJsonArray().get(0).getAsString(), b = e.getAsJsonArray().get(1).getAsString();
      windows.add(a.replace(":", "") + " to " + b.replace(":", ""));
      isPeak |= m >= Network.minutes(a) && m < Network.minutes(b) && firstRide.getDayOfWeek().getValue() <= 5;
    }
    String zones = zoneMin == zoneMax ? "Zone " + zoneMin : "Zones " + zoneMin + "-" + zoneMax;
    j.add("ticket", obj("exact_cost", isPeak ? peak : offPeak, "ticket_type", "Pay as you go", "zones", zones));
    List<JsonObject> list = new ArrayList<>();
    Object[][] rows = {{"Pay as you go", "Monday to Friday " + String.join(" and ", windows), peak},
        {"Pay as you go", "Off Peak", offPeak}, {"Day cap", "Anytime", fares.get("dayCap").getAsInt()}};
    for (Object[] r : rows) list.add(obj("ticket_type", r[0], "ticket_time", r[1], "exact_cost", r[2], "mode", "SUBWAY", "passenger_type", "Adult", "zones", zones));
    j.add("ticket_list", json(list));
    return j;
  }

  /** Encoded polyline (5 decimals), as the map's PolyUtil.decode reads it. */
  static String polyline(List<double[]> points) {
    StringBuilder out = new StringBuilder();
    long lastLat = 0, lastLng = 0;
    for (double[] p : points) {
      long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
      for (long v : new long[]{lat - lastLat, lng - lastLng}) {
        for (long e = v < 0 ? ~(v << 1) : v << 1; ; e >>= 5) {
          if (e < 0x20) {
            out.append((char) (e + 63));
            break;
          }
          out.append((char) ((0x20 | (e & 0x1f)) + 63));
        }
      }
      lastLat = lat;
      lastLng = lng;
    }
    return out.toString();
  }

  // ---- line alerts and push registration ----

  /** The device a hwid names: the installation id of the registration holding it as id or token, else the hwid itself. */
  String device(String hwid) {
    for (Map.Entry<String, Map<String, String>> e : registrations.entrySet()) {
      if (e.getKey().equals(hwid) || hwid.equals(e.getValue().get("token"))) return e.getKey();
    }
    return hwid;
  }

  static List<String> list(String csv) {
    List<String> r = new ArrayList<>();
    for (String s : csv.split(",")) if (!s.trim().isEmpty()) r.add(s.trim());
    return r;
  }

  JsonObject startMonitor(Map<String, String> q) {
    String dev = device(need(q, "hwid"));
    List<String> lines = list(need(q, "lines")), days = new ArrayList<>(), times = new ArrayList<>();
    for (String l : lines) if (net.line(l) == null) throw new Fail(400, "UNKNOWN_LINE", "no line " + l);
    try {
      for (String d : list(q.getOrDefault("days", "monday,tuesday,wednesday,thursday,friday"))) {
        days.add(DayOfWeek.valueOf(d.toUpperCase(Locale.UK)).getDisplayName(TextStyle.FULL, Locale.UK));
      }
    } catch (IllegalArgumentException e) {
      throw new Fail(400, "BAD_DAY", "days must be day names");
    }
    // the app sends "Rush+Hour+AM" and maps the labels back ("rush hour am") when it reads them
    for (String t : list(q.getOrDefault("times", "All Day"))) times.add(t.replace('+', ' ').toLowerCase(Locale.UK));
    JsonObject m = obj("monitor_res_ids", lines, "monitor_days", days, "monitor_times", times);
    monitors.put(dev, m);
    return monitorAnswer(m);
  }

  static JsonObject monitorAnswer(JsonObject m) {
    return server(m != null ? m : obj("monitor_res_ids", List.of(), "monitor_days", List.of(), "monitor_times", List.of()));
  }

  JsonObject register(Map<String, String> q) {
    String uid = q.getOrDefault("uid", ""), token = q.getOrDefault("token", "");
    if (uid.isEmpty() && token.isEmpty()) throw new Fail(400, "MISSING_PARAMETER", "uid or token is missing");
    Map<String, String> reg = new LinkedHashMap<>(q);
    reg.remove("rid");
    reg.put("registered_at", now().toString());
    registrations.put(uid.isEmpty() ? token : uid, reg);
    return server(obj("registered", true, "uid", uid.isEmpty() ? token : uid, "devices", registrations.size()));
  }
}
