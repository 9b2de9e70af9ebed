// Replacement for the app's own server (not available here): the network (data/network.json) and the server's own data (status.json), with timetables, statuses and shortest paths computed from them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

final class Network {

  static final class Station {
    int id;
    String name, code, zone;
    double lat, lng;
    final List<int[]> nodes = new ArrayList<>(); // {line index, position on the line}
  }

  static final class Line {
    int index, type, mask;
    String id, name, shortName, colour, text;
    int[] stops, minutes;
    JsonObject service;
  }

  /** One part of a path: a ride (or walk-line walk) on line from position a to position b. */
  static final class Hop {
    final Line line;
    final int a, b;
    Hop(Line line, int a, int b) { this.line = line; this.a = a; this.b = b; }
    int dir() { return b > a ? 1 : -1; }
  }

  final List<Station> stations = new ArrayList<>();
  final List<Line> lines = new ArrayList<>();
  final JsonObject data;
  final ZoneId zone;
  final int transferMinutes;
  private final List<int[]> nodes = new ArrayList<>(); // node -> {line, position}
  private final double lat0, lng0, latPerUnit, lngPerUnit;

  Network(Path networkJson, Path statusJson) throws IOException {
    JsonObject net = read(networkJson);
    data = read(statusJson);
    zone = ZoneId.of(data.get("timezone").getAsString());
    transferMinutes = net.get("transferMinutes").getAsInt();
    JsonObject geo = net.getAsJsonObject("geo");
    lat0 = geo.get("lat0").getAsDouble();
    lng0 = geo.get("lng0").getAsDouble();
    latPerUnit = geo.get("latPerUnit").getAsDouble();
    lngPerUnit = geo.get("lngPerUnit").getAsDouble();
    for (JsonElement e : net.getAsJsonArray("stations")) {
      JsonObject o = e.getAsJsonObject();
      Station s = new Station();
      s.id = stations.size();
      s.name = o.get("name").getAsString();
      s.code = o.get("code").getAsString();
      s.zone = o.get("zone").getAsString();
      double[] ll = latLng(o.get("x").getAsDouble(), o.get("y").getAsDouble());
      s.lat = ll[0];
      s.lng = ll[1];
      stations.add(s);
    }
    JsonObject lineService = data.getAsJsonObject("service").getAsJsonObject("lines");
    for (JsonElement e : net.getAsJsonArray("lines")) {
      JsonObject o = e.getAsJsonObject();
      Line l = new Line();
      l.index = lines.size();
      l.name = o.get("name").getAsString();
      // the server id the shipped lines.dat holds for the line (build_assets.py: code, else name)
      l.id = o.has("code") ? o.get("code").getAsString() : l.name;
      l.shortName = o.get("short").getAsString();
      l.colour = o.get("colour").getAsString();
      l.text = o.get("text").getAsString();
      l.type = o.get("type").getAsInt();
      l.mask = o.get("mask").getAsInt();
      JsonArray st = o.getAsJsonArray("stations");
      l.stops = new int[st.size()];
      for (int i = 0; i < st.size(); i++) {
        Station s = byName(st.get(i).getAsString());
        l.stops[i] = s.id;
        s.nodes.add(new int[]{l.index, i});
        nodes.add(new int[]{l.index, i});
      }
      l.minutes = ints(o.getAsJsonArray("minutes"));
      l.service = lineService.has(l.name) ? lineService.getAsJsonObject(l.name) : new JsonObject();
      lines.add(l);
    }
  }

  static JsonObject read(Path p) throws IOException {
    return JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).getAsJsonObject();
  }

  static int[] ints(JsonArray a) {
    int[] r = new int[a.size()];
    for (int i = 0; i < r.length; i++) r[i] = a.get(i).getAsInt();
    return r;
  }

  double[] latLng(double x, double y) {
    // the same rounding as the shipped stations.dat
    return new double[]{Math.round((lat0 - y * latPerUnit) * 1e5) / 1e5, Math.round((lng0 + x * lngPerUnit) * 1e5) / 1e5};
  }

  private Station byName(String name) {
    for (Station s : stations) if (s.name.equals(name)) return s;
    throw new IllegalArgumentException("unknown station " + name);
  }

  /** A station by its code, its numeric id or its name. */
  Station station(String key) {
    if (key == null || key.isEmpty()) return null;
    for (Station s : stations) if (s.code.equalsIgnoreCase(key) || s.name.equalsIgnoreCase(key)) return s;
    try {
      int id = Integer.parseInt(key);
      return id >= 0 && id < stations.size() ? stations.get(id) : null;
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /** A line by its server id, name, short name or url slug. */
  Line line(String key) {
    if (key == null) return null;
    for (Line l : lines) {
      if (l.id.equalsIgnoreCase(key) || l.name.equalsIgnoreCase(key) || l.shortName.equalsIgnoreCase(key)
          || l.name.toLowerCase(Locale.UK).replace(' ', '-').equals(key)) return l;
    }
    return null;
  }

  List<Line> transitLines() {
    List<Line> r = new ArrayList<>();
    for (Line l : lines) if (l.type != 3) r.add(l);
    return r;
  }

  /** The transit lines calling at a station, each with the station's position on it. */
  List<int[]> linesAt(Station s) {
    List<int[]> r = new ArrayList<>();
    for (int[] n : s.nodes) if (lines.get(n[0]).type != 3) r.add(n);
    return r;
  }

  static double metres(double lat1, double lng1, double lat2, double lng2) {
    double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
    double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
    double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
    return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
  }

  // ---- timetable ----

  static int minutes(String hhmm) {
    String[] p = hhmm.split(":");
    return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
  }

  static String hhmm(int minutes) {
    int m = ((minutes % 1440) + 1440) % 1440;
    return String.format(Locale.UK, "%02d:%02d", m / 60, m % 60);
  }

  private static String dayType(DayOfWeek d) {
    return d == DayOfWeek.SATURDAY ? "saturday" : d == DayOfWeek.SUNDAY ? "sunday" : "weekday";
  }

  /** First and last train from the terminus on a service day, in minutes after its midnight. */
  int[] hours(Line l, DayOfWeek d) {
    String key = dayType(d);
    JsonObject service = data.getAsJsonObject("service");
    JsonArray h = (l.service.has(key) ? l.service : service).getAsJsonArray(key);
    int first = minutes(h.get(0).getAsString()), last = minutes(h.get(1).getAsString());
    return new int[]{first, last < 180 ? last + 1440 : last};
  }

  int headway(Line l, int minuteOfDay) {
    JsonObject service = data.getAsJsonObject("service");
    int m = minuteOfDay % 1440, gap = 10;
    for (JsonElement e : service.getAsJsonArray("headways")) {
      JsonArray r = e.getAsJsonArray();
      if (minutes(r.get(0).getAsString()) <= m) gap = r.get(1).getAsInt();
    }
    double factor = l.service.has("headwayFactor") ? l.service.get("headwayFactor").getAsDouble() : 1;
    return Math.max(2, (int) Math.round(gap * factor));
  }

  /** Departures from the first station of the line (dir 1) or the last one (dir -1) on a service day. */
  List<Integer> terminusTimes(Line l, LocalDate day) {
    List<Integer> r = new ArrayList<>();
    int[] h = hours(l, day.getDayOfWeek());
    int t = h[0];
    for (; t <= h[1]; t += headway(l, t)) r.add(t);
    // night service on Friday and Saturday nights for the lines that run at night
    DayOfWeek d = day.getDayOfWeek();
    if ((l.mask & 2) != 0 && (d == DayOfWeek.FRIDAY || d == DayOfWeek.SATURDAY)) {
      int until = 1440 + hours(l, d.plus(1))[0];
      for (; t < until; t += data.getAsJsonObject("service").get("nightHeadway").getAsInt()) r.add(t);
    }
    return r;
  }

  /** Minutes from the line's starting terminus in that direction to position pos. */
  static int offset(Line l, int pos, int dir) {
    int m = 0;
    if (dir > 0) for (int i = 0; i < pos; i++) m += l.minutes[i];
    else for (int i = pos; i < l.minutes.length; i++) m += l.minutes[i];
    return m;
  }

  static int ride(Line l, int a, int b) {
    int m = 0;
    for (int i = Math.min(a, b); i < Math.max(a, b); i++) m += l.minutes[i];
    return m;
  }

  static int terminus(Line l, int dir) {
    return dir > 0 ? l.stops[l.stops.length - 1] : l.stops[0];
  }

  /** The next departures from position pos in direction dir at or after from (none while works or a closure shut it). */
  List<ZonedDateTime> departures(Line l, int pos, int dir, ZonedDateTime from, int count) {
    List<ZonedDateTime> r = new ArrayList<>();
    if (l.type == 3 || (dir > 0 && pos == l.stops.length - 1) || (dir < 0 && pos == 0)) return r;
    int off = offset(l, pos, dir);
    LocalDate today = from.toLocalDate();
    for (LocalDate day = today.minusDays(1); !day.isAfter(today.plusDays(1)); day = day.plusDays(1)) {
      for (int t : terminusTimes(l, day)) {
        ZonedDateTime at = day.atStartOfDay(zone).plusMinutes(t + off);
        if (!at.isBefore(from) && !closed(l, pos, at) && stationClosure(stations.get(l.stops[pos]), at) == null) r.add(at);
      }
    }
    Collections.sort(r);
    return r.size() > count ? r.subList(0, count) : r;
  }

  /** Whether a line runs at that time (between its first and last trains, or a night service). */
  boolean running(Line l, ZonedDateTime t) {
    if (l.type == 3) return true;
    for (LocalDate day = t.toLocalDate().minusDays(1); !day.isAfter(t.toLocalDate()); day = day.plusDays(1)) {
      List<Integer> times = terminusTimes(l, day);
      long m = Duration.between(day.atStartOfDay(zone), t).toMinutes();
      if (!times.isEmpty() && m >= times.get(0) && m <= times.get(times.size() - 1) + ride(l, 0, l.stops.length - 1)) return true;
    }
    return false;
  }

  /** The compass direction of a line's trains in direction dir, from its end stations. */
  String compass(Line l, int dir) {
    Station a = stations.get(l.stops[0]), b = stations.get(l.stops[l.stops.length - 1]);
    double dy = (b.lat - a.lat) * dir, dx = (b.lng - a.lng) * dir * Math.cos(Math.toRadians(a.lat));
    return Math.abs(dx) >= Math.abs(dy) ? (dx > 0 ? "Eastbound" : "Westbound") : (dy > 0 ? "Northbound" : "Southbound");
  }

  // ---- statuses ----

  private static boolean onDay(JsonObject o, LocalDate d) {
    if (!o.has("days")) return true;
    for (JsonElement e : o.getAsJsonArray("days")) if (e.getAsString().equals(d.getDayOfWeek().name())) return true;
    return false;
  }

  private static boolean inDates(JsonObject o, LocalDate d) {
    return !d.isBefore(LocalDate.parse(o.get("from").getAsString())) && !d.isAfter(LocalDate.parse(o.get("to").getAsString()))
        && onDay(o, d);
  }

  /** Engineering works of a line in force on a date (the service day of the time). */
  List<JsonObject> works(Line l, LocalDate d) {
    List<JsonObject> r = new ArrayList<>();
    for (JsonElement e : data.getAsJsonArray("works")) {
      JsonObject w = e.getAsJsonObject();
      if (w.get("line").getAsString().equals(l.name) && inDates(w, d)) r.add(w);
    }
    return r;
  }

  static LocalDate serviceDay(ZonedDateTime t) {
    return t.getHour() < 3 ? t.toLocalDate().minusDays(1) : t.toLocalDate();
  }

  /** Whether works close position pos of the line at that time. */
  boolean closed(Line l, int pos, ZonedDateTime t) {
    for (JsonObject w : works(l, serviceDay(t))) {
      if (!w.has("stations")) return true;
      JsonArray st = w.getAsJsonArray("stations");
      int a = indexOn(l, station(st.get(0).getAsString())), b = indexOn(l, station(st.get(1).getAsString()));
      if (pos >= Math.min(a, b) && pos <= Math.max(a, b)) return true;
    }
    return false;
  }

  static int indexOn(Line l, Station s) {
    for (int i = 0; s != null && i < l.stops.length; i++) if (l.stops[i] == s.id) return i;
    return -1;
  }

  /** status and detail of a line at a time. */
  String[] lineStatus(Line l, ZonedDateTime t) {
    List<JsonObject> works = works(l, serviceDay(t));
    if (!works.isEmpty()) {
      return new String[]{works.get(0).has("stations") ? "Part Closure" : "Planned Closure", works.get(0).get("reason").getAsString()};
    }
    if (!running(l, t)) {
      List<ZonedDateTime> next = departures(l, 0, 1, t, 1);
      return new String[]{"Service Closed", next.isEmpty() ? "No trains are running." : "Trains run again from " + hhmm(next.get(0).getHour() * 60 + next.get(0).getMinute()) + "."};
    }
    int m = t.getHour() * 60 + t.getMinute();
    for (JsonElement e : data.getAsJsonArray("incidents")) {
      JsonObject i = e.getAsJsonObject();
      if (i.get("line").getAsString().equals(l.name) && onDay(i, t.toLocalDate())
          && m >= minutes(i.get("from").getAsString()) && m < minutes(i.get("to").getAsString())) {
        return new String[]{i.get("status").getAsString(), i.get("reason").getAsString()};
      }
    }
    return new String[]{"Good Service", ""};
  }

  /** Consecutive dates (from today on) on which a works entry is in force, at most max periods. */
  List<LocalDate[]> periods(JsonObject w, LocalDate today, int max) {
    List<LocalDate[]> r = new ArrayList<>();
    LocalDate end = LocalDate.parse(w.get("to").getAsString());
    LocalDate d = LocalDate.parse(w.get("from").getAsString());
    if (d.isBefore(today)) d = today;
    for (; !d.isAfter(end) && r.size() <= max; d = d.plusDays(1)) {
      if (!inDates(w, d)) continue;
      LocalDate[] last = r.isEmpty() ? null : r.get(r.size() - 1);
      if (last != null && last[1].plusDays(1).equals(d)) last[1] = d;
      else r.add(new LocalDate[]{d, d});
    }
    return r.size() > max ? r.subList(0, max) : r;
  }

  /** null when the station is open, else the reason it is closed. */
  String stationClosure(Station s, ZonedDateTime t) {
    for (JsonElement e : data.getAsJsonArray("stationClosures")) {
      JsonObject c = e.getAsJsonObject();
      if (c.get("station").getAsString().equals(s.code) && inDates(c, t.toLocalDate())
          && (!c.has("before") || t.getHour() * 60 + t.getMinute() < minutes(c.get("before").getAsString()))) {
        return c.get("reason").getAsString();
      }
    }
    return null;
  }

  boolean listed(String key, Station s) {
    for (JsonElement e : data.getAsJsonArray(key)) if (e.getAsString().equals(s.code)) return true;
    return false;
  }

  // ---- shortest path ----

  private int node(int line, int pos) {
    int n = 0;
    for (int i = 0; i < line; i++) n += lines.get(i).stops.length;
    return n + pos;
  }

  /**
  * Fewest minutes from any start station (value = minutes to reach it) to any end station (value =
  * minutes from it), over the lines running at time t and not closed, without the excluded lines.
  * Returns the hops, or null when no path exists. A transfer costs transferMinutes.
  */
  List<Hop> shortest(Map<Station, Integer> from, Map<Station, Integer> to, Set<Line> excluded, ZonedDateTime t) {
    int n = nodes.size();
    int[] dist = new int[n], prev = new int[n];
    Arrays.fill(dist, Integer.MAX_VALUE);
    Arrays.fill(prev, -1);
    PriorityQueue<int[]> queue = new PriorityQueue<>(Comparator.comparingInt(a -> a[1]));
    Set<Line> usable = new HashSet<>();
    for (Line l : lines) if (!excluded.contains(l) && running(l, t)) usable.add(l);
    for (Map.Entry<Station, Integer> e : from.entrySet()) {
      for (int[] sn : e.getKey().nodes) {
        int k = node(sn[0], sn[1]);
        if (usable.contains(lines.get(sn[0])) && e.getValue() < dist[k]) {
          dist[k] = e.getValue();
          queue.add(new int[]{k, dist[k]});
        }
      }
    }
    while (!queue.isEmpty()) {
      int[] q = queue.poll();
      int k = q[0];
      if (q[1] > dist[k]) continue;
      Line l = lines.get(nodes.get(k)[0]);
      int pos = nodes.get(k)[1];
      for (int d = -1; d <= 1; d += 2) {
        int p = pos + d;
        if (p < 0 || p >= l.stops.length || (l.type != 3 && (closed(l, pos, t) || closed(l, p, t)))) continue;
        relax(queue, dist, prev, k, node(l.index, p), dist[k] + ride(l, pos, p));
      }
      for (int[] sn : stations.get(l.stops[pos]).nodes) {
        if (sn[0] != l.index && usable.contains(lines.get(sn[0]))) {
          relax(queue, dist, prev, k, node(sn[0], sn[1]), dist[k] + transferMinutes);
        }
      }
    }
    int best = -1, bestCost = Integer.MAX_VALUE;
    for (Map.Entry<Station, Integer> e : to.entrySet()) {
      for (int[] sn : e.getKey().nodes) {
        int k = node(sn[0], sn[1]);
        if (dist[k] != Integer.MAX_VALUE && dist[k] + e.getValue() < bestCost) {
          bestCost = dist[k] + e.getValue();
          best = k;
        }
      }
    }
    if (best < 0) return null;
    List<Integer> path = new ArrayList<>();
    for (int k = best; k >= 0; k = prev[k]) path.add(0, k);
    List<Hop> hops = new ArrayList<>();
    for (int i = 0; i < path.size(); ) {
      int[] a = nodes.get(path.get(i));
      int j = i;
      while (j + 1 < path.size() && nodes.get(path.get(j + 1))[0] == a[0]) j++;
      if (j > i) hops.add(new Hop(lines.get(a[0]), a[1], nodes.get(path.get(j))[1]));
      i = j + 1;
    }
    return hops;
  }

  private static void relax(PriorityQueue<int[]> queue, int[] dist, int[] prev, int from, int to, int cost) {
    if (cost < dist[to]) {
      dist[to] = cost;
      prev[to] = from;
      queue.add(new int[]{to, cost});
    }
  }
}
