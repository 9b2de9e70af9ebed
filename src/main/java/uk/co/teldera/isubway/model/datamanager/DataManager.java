/*
 * Loads a transit network from binary asset files when constructed, then answers queries over it:
 * station and line lookups, nearest-station searches in geographic or map coordinates, display
 * names, and a cheapest-path route search. Stations live in a map keyed by code, while the routing
 * graph is held as parallel arrays indexed by node or link number, which findRoute and relaxEdges
 * walk together. The constructor loads the files in a fixed order, and station coordinates can
 * only be attached once stations exist. loadString reads the string table lazily on first use and
 * caches it, and each call overwrites stringCount, which searchStations reads straight after
 * calling getStationName.
 */
package uk.co.teldera.isubway.model.datamanager;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import app.transit.ConfigManager;

import timezone.TimeZoneEntry;

import uk.co.teldera.isubway.model.PointOfInterest;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.StationSearchResult;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.ByteArrayDataInput;

public final class DataManager {

    /**
     * Station records keyed by their Integer code, filled by loadStations; coordinates are
     * attached later by loadStationCoords.
     */
    public final HashMap stationsById = new HashMap();
    /**
     * Holds the first short of the last record read by loadString and is overwritten on every
     * successful seek-and-read.
     */
    public int stringCount;
    public int lineCount;
    /**
     * NamedCount entries from station_codes.dat in file order; getStationName collects the labels
     * whose count equals a station id.
     */
    public final ArrayList stationCodes = new ArrayList();
    public ArrayList unusedList;
    /**
     * Indexed by line id, because loadLines stores each line at its own id, so getLine can index
     * it directly.
     */
    public Line[] lines = null;
    /**
     * Indexed by the route index stored in each record; relaxEdges uses a route's weight as a
     * bitmask and its enabled flag to limit direction.
     */
    public RouteLink[] routes = null;
    /**
     * This array and the next three are parallel and indexed by node number: owning station, route
     * index, and the start offset and count of the node's entries in nodeLinks.
     */
    public short[] nodeStation = null;
    public byte[] nodeRouteIndex = null;
    public short[] nodeLinkStart = null;
    public byte[] nodeLinkCount = null;
    /**
     * Flat list of link indices; a node's links occupy nodeLinks[nodeLinkStart[n]] to
     * nodeLinks[nodeLinkStart[n] + nodeLinkCount[n] - 1].
     */
    public short[] nodeLinks = null;
    /**
     * Parallel arrays indexed by link number; a linkRoute of -1 marks a link with no route, which
     * relaxEdges prices separately.
     */
    public short[] linkFrom = null;
    public short[] linkTo = null;
    public short[] linkRoute = null;
    public short[] linkCost = null;
    public short[] linkFlags = null;
    public TimeZoneEntry[] timeZones = null;
    /**
     * Zone id of the last time zone entry flagged as default; it stays 0 if no entry carries the
     * flag.
     */
    public int defaultZoneId;
    public short[] directionIds = null;
    public String[] directionNames = null;
    /**
     * Whole strings.dat held in memory once loaded; null until the first loadString call and again
     * after a failed read.
     */
    public ByteArrayDataInput stringTable;
    public PointOfInterest[] pointsOfInterest;
    public final String dataPath;

    /**
     * Loads every data file in dependency order; because loadStationCoords writes into entries of
     * stationsById, loadStations must run first.
     */
    public DataManager(Context app) {
        this.dataPath = ConfigManager.getInstance().dataLocation;
        try {
            loadLines(app);
            loadTimeZones(app);
            loadRoutes(app);
            loadStations(app);
            // One stationcoords.dat is read per configured map, and its coordinates are stored
            // under that map's index.
            for (int i = 0; i < ConfigManager.getInstance().getMapCount(app); i++) {
                loadStationCoords(i, app);
            }
            loadNodes(app);
            loadLinks(app);
            loadDirections(app);
            loadPois(app);
            loadStationCodes(app);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void log(String message) {
        // Every message is tagged "DataManager".
        AppUtils.logInfo("DataManager", message);
    }

    // Inserts the node so that the vector stays sorted by ascending cost (binary search).
    public static void insertByCost(Vector v, RouteNodeBase el) {
        // Ties go before an existing equal cost found by the search, except for the one-element
        // case, which puts an equal cost after. Example with costs [2,5,9]: 7 gives mid=1 (5<7) so
        // first=1; the loop ends and 7 goes in at index 2, giving [2,5,7,9].
        int vSize = v.size();
        if (vSize == 0) {
            v.addElement(el);
        } else if (vSize == 1) {
            v.insertElementAt(el, el.cost >= ((RouteNodeBase) v.firstElement()).cost ? 1 : 0);
        } else {
            int first = 0;
            int last = vSize - 1;
            int firstCost = ((RouteNodeBase) v.elementAt(0)).cost;
            // Despite its name, this holds the cost of the last element; anything above it is
            // appended, which skips the search.
            int midCost = ((RouteNodeBase) v.elementAt(last)).cost;
            if (el.cost < firstCost) {
                v.insertElementAt(el, 0);
            } else if (el.cost > midCost) {
                v.insertElementAt(el, vSize);
            } else {
                // The search narrows first and last until they are adjacent, with first's cost
                // below el.cost and last's cost at or above it, so inserting at last keeps the
                // order.
                while (last - first != 1) {
                    int midectUp = (last + first) / 2;
                    int elCost = ((RouteNodeBase) v.elementAt(midectUp)).cost;
                    if (el.cost != elCost) {
                        if (el.cost > elCost) {
                            first = midectUp;
                        } else {
                            last = midectUp;
                        }
                    } else {
                        v.insertElementAt(el, midectUp);
                        return;
                    }
                }
                v.insertElementAt(el, last);
            }
        }
    }

    public final void loadStationCoords(int mapIndex, Context maprevision) throws IOException {
        log("loading station coords for map " + mapIndex);
        // Each map reads its own file from the dataLocation value in that map's JSON config, not
        // from dataPath.
        String filename = ConfigManager.getInstance().getMapConfig(mapIndex, maprevision).json.optString("dataLocation") + "stationcoords.dat";
        InputStream is = maprevision.getAssets().open(filename);
        if (is == null) {
            return;
        }
        DataInputStream dis = new DataInputStream(is);
        try {
            short n = dis.readShort();
            log("n=" + ((int) n));
            // Each record holds three shorts (station code, x, y).
            for (int x = 0; x < n; x++) {
                short code = dis.readShort();
                short x_coord = dis.readShort();
                short y = dis.readShort();
                // A record with either coordinate 0 is skipped, so that station gets no entry for
                // this map; other methods treat 0 as "no coordinate".
                if (x_coord != 0 && y != 0) {
                    ((StopData) this.stationsById.get((int) code)).linkMap.put(mapIndex, new Coords(x_coord, y));
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void loadTimeZones(Context maprevision) throws IOException {
        log("loading time zones");
        InputStream is = maprevision.getAssets().open(this.dataPath + "timezones.dat");
        if (is == null) {
            return;
        }
        DataInputStream dis = new DataInputStream(is);
        try {
            // Each record holds a UTF name, a short zone id, one skipped boolean and a default
            // flag.
            short n = dis.readShort();
            this.timeZones = new TimeZoneEntry[n];
            for (short i = 0; i < n; i++) {
                String name = dis.readUTF();
                short zoneId = dis.readShort();
                dis.readBoolean();
                boolean isDefault = dis.readBoolean();
                this.timeZones[i] = new TimeZoneEntry(zoneId, name);
                // If several entries are flagged, the last one wins.
                if (isDefault) {
                    this.defaultZoneId = zoneId;
                }
                log("---------------------------------");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Only accessible stations on the map are considered, and the one with the smallest value from
     * c_2.s wins; -1 is returned when none qualifies.
     */
    public final int findNearestStation(LatLng point, int mapIndex) {
        int nearestCode = -1;
        int bestDistance = Integer.MAX_VALUE;
        Iterator<StopData> it = getStationsOnMap(mapIndex).iterator();
        while (it.hasNext()) {
            StopData station = it.next();
            if (station.accessible) {
                int distance = com.bumptech.glide.c_2.s(point.latitude, point.longitude, station.latitude, station.longitude);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    nearestCode = station.code;
                }
            }
        }
        return nearestCode;
    }

    /**
     * Keeps a sorted top three of stations that have an entry on the map and are both stepFree and
     * accessible; slots that stay unfilled keep id 0.
     */
    public final ArrayList findNearestStations(LatLng point, int mapIndex) {
        ArrayList stationIds = new ArrayList(3);
        ArrayList bestDistances = new ArrayList(3);
        for (int i = 0; i < 3; i++) {
            bestDistances.add(i, Integer.MAX_VALUE);
            stationIds.add(i, 0);
        }
        Iterator<StopData> it = getStationsOnMap(mapIndex).iterator();
        while (it.hasNext()) {
            StopData station = it.next();
            // Each qualifying station is inserted before the first slot it beats, and the fourth
            // element is then dropped. Example: after distances 50 and then 30, the slots hold
            // [30, 50, MAX] with matching ids.
            if (station.hasEntry(mapIndex) && station.stepFree && station.accessible) {
                int distance = com.bumptech.glide.c_2.s(point.latitude, point.longitude, station.latitude, station.longitude);
                for (int i2 = 0; i2 < 3; i2++) {
                    if (distance < ((Integer) bestDistances.get(i2)).intValue()) {
                        stationIds.add(i2, station.code);
                        bestDistances.add(i2, distance);
                        stationIds.remove(3);
                        bestDistances.remove(3);
                        break;
                    }
                }
            }
        }
        return stationIds;
    }

    // Cheapest-path search over the route nodes, starting from all nodes of the start station.
    public final RouteNode[] findRoute(int fromStationCode, int toStationCode, int lineWeight, boolean hasLift) {
        // unvisited is the cost-ordered frontier kept by insertByCost; visited maps each node
        // index seen so far to its RouteNode, so relaxEdges can update it in place.
        Vector unvisited = new Vector();
        Hashtable visited = new Hashtable();
        // This check runs before the try, so its message reaches the caller; the end-station check
        // below is inside the try and is rethrown as "Unable to find a route".
        if (fromStationCode <= -1) {
            throw new IllegalStateException("Unable to find start station '");
        }
        StopData fromStation = (StopData) this.stationsById.get(fromStationCode);
        // Every node of the start station is seeded at cost 0, so the search can leave on any line
        // that serves it.
        for (int i = 0; i < fromStation.points.length; i++) {
            short nodeId = fromStation.points[i];
            RouteNodeBase node = new RouteNode(nodeId);
            node.cost = 0;
            node.prevRouteNode = null;
            node.prevLinkIndex = -1;
            insertByCost(unvisited, node);
            visited.put((int) node.nodeIndex, node);
        }
        RouteNodeBase[] path;
        try {
            if (toStationCode <= -1) {
                throw new IllegalStateException("Unable to find end station '");
            }
            boolean reached = false;
            RouteNodeBase prevRouteNode = null;
            // The cheapest frontier node is taken each round; the search stops at the first node
            // whose station is the destination, and that is the cheapest such node because the
            // frontier is sorted.
            while (true) {
                if (unvisited.size() != 0) {
                    RouteNodeBase closestNode = (RouteNodeBase) unvisited.firstElement();
                    unvisited.removeElementAt(0);
                    if (this.nodeStation[closestNode.nodeIndex] == toStationCode) {
                        reached = true;
                        prevRouteNode = closestNode;
                        break;
                    }
                    relaxEdges(visited, unvisited, closestNode, hasLift, lineWeight);
                } else {
                    break;
                }
            }
            // The path is rebuilt by following prevRouteNode back from the reached node, counting
            // first and then filling the array from the end, so index 0 is a start node.
            if (reached) {
                int count = 0;
                for (RouteNodeBase cur = prevRouteNode; cur != null; cur = cur.prevRouteNode) {
                    count++;
                }
                path = new RouteNodeBase[count];
                RouteNodeBase cur2 = prevRouteNode;
                for (int count2 = count; cur2 != null; count2--) {
                    path[count2 - 1] = cur2;
                    cur2 = cur2.prevRouteNode;
                }
            } else {
                path = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IllegalStateException("Unable to find a route");
        }
        if (path == null) {
            return null;
        }
        // Each cast holds because every node this search creates is a RouteNode.
        RouteNode[] newRoute = new RouteNode[path.length];
        for (int i2 = 0; i2 < path.length; i2++) {
            newRoute[i2] = (RouteNode) path[i2];
        }
        return newRoute;
    }

    /**
     * Walks each link of the node through nodeLinkStart and nodeLinkCount; the far end is linkTo
     * when the node is the link's linkFrom, otherwise linkFrom, so links can be crossed backwards.
     */
    public final void relaxEdges(Hashtable visited, Vector unvisited, RouteNodeBase from, boolean fpa, int lineWeight) {
        short routeWeight;
        short fromNodeIndex = from.nodeIndex;
        for (int i = 0; i < this.nodeLinkCount[fromNodeIndex]; i++) {
            short linkIndex = this.nodeLinks[this.nodeLinkStart[fromNodeIndex] + i];
            short edgeFrom = this.linkFrom[linkIndex];
            short edgeTo = edgeFrom == from.nodeIndex ? this.linkTo[linkIndex] : edgeFrom;
            int routeIndex = this.linkRoute[linkIndex];
            RouteLink route = routeIndex != -1 ? this.routes[routeIndex] : null;
            boolean fromIsSource = edgeFrom == from.nodeIndex;
            // A routed link is usable only when lineWeight and the route's weight share a bit.
            // Example: lineWeight 0b0110 with weight 0b0010 passes, but weight 0b1000 does not.
            boolean routeEnabled = route == null || (lineWeight & route.weight) != 0;
            // A link is crossed backwards only when it has no route or its route's enabled flag is
            // false; an enabled route is followed from linkFrom only.
            if (routeEnabled && (fromIsSource || route == null || !route.enabled)) {
                // Links without a route are transfers with a fixed cost.
                if (routeIndex != -1) {
                    routeWeight = this.linkCost[linkIndex];
                } else if (fpa) {
                    routeWeight = 6;
                } else {
                    routeWeight = 9999;
                }
                int newCost = from.cost + routeWeight;
                Integer key = (int) edgeTo;
                RouteNodeBase existing = (RouteNodeBase) visited.get(key);
                // A node that is seen for the first time is added to the frontier; a node seen
                // before is only updated when the new cost is strictly lower, and it is removed
                // and reinserted so the frontier stays sorted.
                if (existing == null) {
                    RouteNodeBase newNode = new RouteNode(edgeTo);
                    newNode.cost = newCost;
                    newNode.prevRouteNode = from;
                    newNode.prevLinkIndex = linkIndex;
                    insertByCost(unvisited, newNode);
                    visited.put(key, newNode);
                } else if (newCost < existing.cost) {
                    unvisited.removeElement(existing);
                    existing.cost = newCost;
                    existing.prevRouteNode = from;
                    existing.prevLinkIndex = linkIndex;
                    insertByCost(unvisited, existing);
                }
            }
        }
    }

    /**
     * Unlike findNearestStation, every station on the map counts, whatever its flags; -1 serves as
     * the "nothing yet" sentinel, and -1 is also returned if anything throws.
     */
    public final int findClosestStation(LatLng point, int mapIndex) {
        int nearestCode = -1;
        int bestDistance = -1;
        try {
            Iterator<StopData> it = getStationsOnMap(mapIndex).iterator();
            while (it.hasNext()) {
                StopData station = it.next();
                int distance = com.bumptech.glide.c_2.s(point.latitude, point.longitude, station.latitude, station.longitude);
                if (bestDistance == -1 || distance < bestDistance) {
                    nearestCode = station.code;
                    bestDistance = distance;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
        return nearestCode;
    }

    public final StopData getStation(int stationId) {
        return (StopData) this.stationsById.get(stationId);
    }

    public final Line getLine(int lineIndex) {
        Line line = null;
        // Negative indexes return null; an index past the end of lines is not checked here.
        if (lineIndex > -1) {
            line = this.lines[lineIndex];
        }
        return line;
    }

    /**
     * Matches names without regard to case, and only among lines that are both active and visible;
     * the first match in id order wins.
     */
    public final Line findActiveLine(String name) {
        Line[] lineArr = this.lines;
        for (Line line : lineArr) {
            if (line.active && line.visible && line.name.equalsIgnoreCase(name)) {
                return line;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match with no active or visible filter.
     */
    public final Line findLineByName(String name) {
        Line[] lineArr = this.lines;
        for (Line line : lineArr) {
            if (line.name.equals(name)) {
                return line;
            }
        }
        return null;
    }

    /**
     * The line whose code the server and the line icons use, or null.
     */
    public final Line findLineByServerId(String serverId) {
        for (Line line : this.lines) {
            if (line.serverId.equals(serverId)) {
                return line;
            }
        }
        return null;
    }

    /**
     * Returns an empty list for a negative station id; the ids come from getLineIdsForStation, are
     * resolved to Line objects and sorted with a g0.b_2 comparator built with argument 5.
     */
    public final ArrayList getLinesForStation(int stationId, boolean special) {
        ArrayList lines = new ArrayList();
        if (stationId >= 0) {
            short[] lineIds = getLineIdsForStation(stationId, special);
            for (short lineId : lineIds) {
                Line line = getLine(lineId);
                if (!special || line.type == 3) {
                    lines.add(line);
                }
            }
            Collections.sort(lines, new g0.b_2(5));
        }
        return lines;
    }

    /**
     * Uses the sum of the x and y differences in map coordinates. Example: a point (100,200) and a
     * station at (110,230) give 10+30=40, which is just inside the limit of 40 that applies unless
     * force is set.
     */
    public final int findStationNear(int x, int y, int mapIndex, boolean force) {
        DataManager dataManager = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get();
        float nearestDistance = Float.MAX_VALUE;
        int nearestCode = -1;
        for (StopData stop : (Collection<StopData>) stationsById.values()) {
            if (stop != null && stop.hasEntry(mapIndex)) {
                float dx = Math.abs((float) x - stop.getPrimary(mapIndex));
                float dy = Math.abs((float) y - stop.getSecondary(mapIndex));
                float dist = dx + dy;
                if (dist < nearestDistance) {
                    nearestDistance = dist;
                    nearestCode = stop.code;
                }
            }
        }
        if ((force || nearestDistance <= 40.0f) && nearestCode != -1) {
            // The flags are read through the instance that DataManagerHolder.get() returns, not
            // through this one.
            boolean hasStepFree = dataManager.getStation(nearestCode).stepFree;
            boolean isAccessible = dataManager.getStation(nearestCode).accessible;
            // -2 separates a station that was hit but is stepFree and not accessible from -1,
            // which means nothing was found.
            if (hasStepFree && !isAccessible) {
                return -2;
            }
            return nearestCode;
        }
        return -1;
    }

    /**
     * Null or empty codes return -1; when several stations share a code, which one is returned
     * depends on HashMap iteration order.
     */
    public final int findStationIdByCode(String stationCode) {
        if (stationCode != null && stationCode.length() != 0) {
            for (StopData stop : (Collection<StopData>) stationsById.values()) {
                if (stop != null && stationCode.equals(stop.stationCode)) {
                    return stop.code;
                }
            }
        }
        return -1;
    }

    /**
     * An unknown station gives an empty array; otherwise each of its nodes is mapped through
     * nodeRouteIndex to a route and then to that route's line id.
     */
    public final short[] getLineIdsForStation(int stationCode, boolean special) {
        StopData station = getStation(stationCode);
        if (station == null) {
            return new short[0];
        }
        Hashtable lineIdSet = new Hashtable();
        for (int nodeId : station.points) {
            if (this.routes != null && this.nodeRouteIndex != null) {
                // The Hashtable below uses these ids as keys, so a line reached through several
                // nodes is kept once.
                Short routeId = this.routes[this.nodeRouteIndex[nodeId]].index;
                Line line = getLine(routeId.shortValue());
                // Missing or inactive lines are logged and skipped.
                if (line == null || !line.active) {
                    AppUtils.logInfo("DataManager", "line with lineId null: " + routeId);
                } else {
                    int lineType = line.type;
                    // special selects only type 3 lines; otherwise type 3 lines are excluded.
                    if ((!special && lineType != 3) || (special && lineType == 3)) {
                        lineIdSet.put(routeId, routeId);
                    }
                }
            }
        }
        short[] lineIds = new short[lineIdSet.size()];
        int idx = 0;
        Enumeration keys = lineIdSet.keys();
        while (keys.hasMoreElements()) {
            Short code = (Short) keys.nextElement();
            short l = code.shortValue();
            int idx2 = idx + 1;
            lineIds[idx] = l;
            idx = idx2;
        }
        Arrays.sort(lineIds);
        return lineIds;
    }

    public final ArrayList searchStations(Context content, int mapIndex, boolean showAccessible) {
        ArrayList allStations = new ArrayList();
        Iterator<StopData> it = getStationsOnMap(mapIndex).iterator();
        while (it.hasNext()) {
            StopData st = it.next();
            // Keeps accessible stations with both map coordinates nonzero; stepFree is required
            // only when showAccessible is false.
            if (st.accessible && st.getPrimary(mapIndex) != 0 && st.getSecondary(mapIndex) != 0 && (showAccessible || st.stepFree)) {
                // Arguments are evaluated left to right, so getStationName's loadString call has
                // already set stringCount when it is read here.
                allStations.add(new StationSearchResult(getStationName(st.code, content), (short) this.stringCount, SearchableLocation.Type.STATION));
            }
        }
        return allStations;
    }

    public final int getCoordX(int mapIndex, int stationId) {
        StopData station = getStation(stationId);
        // Returns 0 when the station or its entry for the given map is absent.
        if (station == null || station.linkMap.get(mapIndex) == null) {
            return 0;
        }
        return ((Coords) station.linkMap.get(mapIndex)).x;
    }

    /**
     * Same rule as getCoordX, but for the y value.
     */
    public final int getCoordY(int mapIndex, int stationId) {
        StopData station = getStation(stationId);
        if (station == null || station.linkMap.get(mapIndex) == null) {
            return 0;
        }
        return ((Coords) station.linkMap.get(mapIndex)).y;
    }

    /**
     * The name comes from the string table at the station's zone offset, followed by any matching
     * station-code labels. Example: labels "A" and "B" give "Name (A, B)", and the substring drops
     * the trailing ", ".
     */
    public final String getStationName(int stationId, Context context) {
        String lines = "";
        try {
            for (int i = 0; i < this.stationCodes.size(); i++) {
                if (((NamedCount) this.stationCodes.get(i)).count == stationId) {
                    lines = lines + ((NamedCount) this.stationCodes.get(i)).label + ", ";
                }
            }
            if (lines.length() < 1) {
                return loadString(context, getStation(stationId).zone);
            }
            return loadString(context, getStation(stationId).zone) + " (" + lines.substring(0, lines.length() - 2) + ")";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public final String getStationCode(int stationId) {
        // An unknown station gives an empty string rather than null.
        return getStation(stationId) != null ? getStation(stationId).stationCode : "";
    }

    /**
     * Order follows HashMap iteration and is not stable across inserts.
     */
    public final ArrayList getStationsOnMap(int mapIndex) {
        ArrayList stations = new ArrayList();
        Collection<StopData> stationsAll = this.stationsById.values();
        ArrayList stations2 = stations;
        for (StopData s : stationsAll) {
            if (s.hasEntry(mapIndex)) {
                stations2.add(s);
            }
        }
        return stations2;
    }

    public final String loadString(Context context, int index) throws IOException {
        DataInputStream dis;
        // The file is read fully only on first use; if reading fails, stringTable stays null and
        // the next call tries again.
        if (this.stringTable == null) {
            InputStream is = context.getAssets().open(this.dataPath + "strings.dat");
            if (is != null) {
                dis = new DataInputStream(is);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                boolean success = true;
                try {
                    while (true) {
                        int length = dis.read(buffer);
                        if (-1 == length) {
                            break;
                        }
                        baos.write(buffer, 0, length);
                    }
                } catch (Exception e) {
                    success = false;
                } finally {
                    try {
                        dis.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                this.stringTable = success ? new ByteArrayDataInput(baos.toByteArray()) : null;
            } else {
                this.stringTable = null;
            }
        }
        if (this.stringTable == null) {
            return null;
        }
        try {
            // index is a byte offset into strings.dat. The record holds a short that is stored in
            // stringCount, a short length, then that many bytes, decoded with the platform default
            // charset.
            this.stringTable.seek(index);
            this.stringCount = this.stringTable.readShort();
            int charCount = this.stringTable.readShort();
            // A zero-length record returns null, not an empty string.
            if (charCount == 0) {
                return null;
            }
            byte[] chars = new byte[charCount];
            for (int j = 0; j < charCount; j++) {
                chars[j] = this.stringTable.readByte();
            }
            return new String(chars);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (this.stringTable != null) {
                try {
                    this.stringTable.close();
                } catch (Exception e3) {
                    ex.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * A missing directions file only logs a warning, and directionIds and directionNames stay
     * null.
     */
    public final void loadDirections(Context maprevision) throws IOException {
        DataInputStream dis;
        try {
            InputStream is = maprevision.getAssets().open(this.dataPath + "direction.dat");
            if (is == null) {
                return;
            }
            dis = new DataInputStream(is);
        } catch (FileNotFoundException e) {
            AppUtils.logWarning("DataManager", "Directions file not present");
            return;
        }
        try {
            // The count is followed by that many pairs of a short id and a UTF name, stored in
            // parallel arrays by position.
            short n = dis.readShort();
            this.directionIds = new short[n];
            this.directionNames = new String[n];
            for (int i = 0; i < n; i++) {
                this.directionIds[i] = dis.readShort();
                this.directionNames[i] = dis.readUTF();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    public final void loadLines(Context maprevision) throws IOException {
        InputStream is = maprevision.getAssets().open(this.dataPath + "lines.dat");
        if (is != null) {
            Line[] loaded = loadLines(is);
            this.lines = loaded;
            // lineCount is updated only when some array came back; a failed parse leaves its old
            // value.
            if (this.lines != null) {
                this.lineCount = this.lines.length;
            }
        }
    }

    /** Reads a lines.dat stream (also LineWidgetConfigure's, without the rest of the data). */
    public static Line[] loadLines(InputStream is) {
        // Returns null for a null stream; on a read error partway through, the array is returned
        // with null slots for the lines that were not read.
        DataInputStream dis;
        if (is != null) {
            dis = new DataInputStream(is);
            Line[] loaded = null;
            try {
                short linesNumber = dis.readShort();
                loaded = new Line[linesNumber];
                for (int l = 0; l < linesNumber; l++) {
                    short lineId = dis.readShort();
                    String name = dis.readUTF();
                    // The OR forces a fully opaque alpha. Example: 0x00FF0000 becomes 0xFFFF0000.
                    int foreground = dis.readInt() | 0xFF000000;
                    int background = dis.readInt() | 0xFF000000;
                    dis.readUTF();
                    short score = dis.readShort();
                    boolean highlighted = dis.readBoolean();
                    boolean tunnel = dis.readBoolean();
                    boolean showName = dis.readBoolean();
                    byte type = dis.readByte();
                    String type2 = dis.readUTF();
                    String toCompany = dis.readUTF();
                    String frequency = dis.readUTF();
                    Line newLine = new Line(name, foreground, background, score, highlighted, tunnel, showName, type, type2, lineId, toCompany, frequency);
                    // Lines are stored by their own id, which getLine and the lines field rely on;
                    // every id must be below the count in the header.
                    loaded[lineId] = newLine;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    dis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return loaded;
        }
        return null;
    }

    public final void loadLinks(Context maprevision) throws IOException {
        InputStream is = maprevision.getAssets().open(this.dataPath + "link.dat");
        if (is == null) {
            return;
        }
        DataInputStream dis = new DataInputStream(is);
        try {
            // Each record holds six shorts: link index, from node, to node, route index (-1 for
            // none), cost and flags.
            short nLink = dis.readShort();
            log("reading " + nLink + " links");
            this.linkFrom = new short[nLink];
            this.linkTo = new short[nLink];
            this.linkRoute = new short[nLink];
            this.linkCost = new short[nLink];
            this.linkFlags = new short[nLink];
            for (int i2 = 0; i2 < nLink; i2++) {
                short index = dis.readShort();
                this.linkFrom[index] = dis.readShort();
                this.linkTo[index] = dis.readShort();
                this.linkRoute[index] = dis.readShort();
                this.linkCost[index] = dis.readShort();
                this.linkFlags[index] = dis.readShort();
            }
            dis.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }

    public final void loadNodes(Context maprevision) throws IOException {
        InputStream is = maprevision.getAssets().open(this.dataPath + "node.dat");
        if (is == null) {
            return;
        }
        DataInputStream dis = new DataInputStream(is);
        try {
            // The header gives the node count and the total number of link entries, which sizes
            // nodeLinks.
            short nNode = dis.readShort();
            short nLink = dis.readShort();
            log("reading " + nNode + " nodes");
            log("reading " + nLink + " nLink");
            this.nodeStation = new short[nNode];
            this.nodeRouteIndex = new byte[nNode];
            this.nodeLinkStart = new short[nNode];
            this.nodeLinkCount = new byte[nNode];
            this.nodeLinks = new short[nLink];
            // The first section holds one record per node: index, station code and a route index,
            // narrowed to a byte.
            for (int i = 0; i < nNode; i++) {
                short index = dis.readShort();
                this.nodeStation[index] = dis.readShort();
                this.nodeRouteIndex[index] = (byte) dis.readShort();
            }
            // Links of each node are stored consecutively; keep the start offset and count per node.
            int count = 0;
            // The second section lists each node in index order: a count byte and then that many
            // link indices. Example: counts 2, 0, 3 give starts 0, 2, 2.
            for (int nodeIndex = 0; nodeIndex < nNode; nodeIndex++) {
                this.nodeLinkStart[nodeIndex] = (short) count;
                this.nodeLinkCount[nodeIndex] = dis.readByte();
                for (int i2 = 0; i2 < this.nodeLinkCount[nodeIndex]; i2++) {
                    this.nodeLinks[count] = dis.readShort();
                    count++;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }

    /**
     * A missing POI file logs a warning and leaves pointsOfInterest null.
     */
    public final void loadPois(Context maprevision) throws IOException {
        DataInputStream dis;
        try {
            InputStream is = maprevision.getAssets().open(this.dataPath + "pois.dat");
            if (is == null) {
                return;
            }
            dis = new DataInputStream(is);
        } catch (FileNotFoundException e4) {
            AppUtils.logWarning("DataManager", "POI file not present");
            return;
        }
        try {
            short nPOIs = dis.readShort();
            this.pointsOfInterest = new PointOfInterest[nPOIs];
            for (int i = 0; i < nPOIs; i++) {
                short index = dis.readShort();
                // Java evaluates arguments left to right, so the reads follow the file order: six
                // UTF fields, two numbers stored as UTF text, then one more UTF field.
                this.pointsOfInterest[index] = new PointOfInterest(index, dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), Double.valueOf(dis.readUTF()).doubleValue(), Double.valueOf(dis.readUTF()).doubleValue(), dis.readUTF());
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (Exception e6) {
                e6.printStackTrace();
            }
        }
    }

    /**
     * Each record holds an index, maxSimultaneousTrains, the enabled flag and the weight, followed
     * by a short and a UTF value that are both skipped.
     */
    public final void loadRoutes(Context maprevision) throws IOException {
        InputStream is = maprevision.getAssets().open(this.dataPath + "routes.dat");
        if (is == null) {
            return;
        }
        DataInputStream dis = new DataInputStream(is);
        try {
            short n = dis.readShort();
            log("n=" + ((int) n));
            this.routes = new RouteLink[n];
            for (int i = 0; i < n; i++) {
                short index = dis.readShort();
                short maxSimultaneousTrains = dis.readShort();
                boolean enabled = dis.readBoolean();
                short weight = dis.readShort();
                dis.readShort();
                dis.readUTF();
                this.routes[index] = new RouteLink(maxSimultaneousTrains, enabled, weight);
            }
        } catch (IOException e) {
            AppUtils.logWarning("DataManager", "Error loading Routes");
            e.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void loadStations(Context maprevision) throws IOException {
        log("loading stations");
        InputStream is = maprevision.getAssets().open(this.dataPath + "stations.dat");
        if (is == null) {
            return;
        }
        DataInputStream dis = new DataInputStream(is);
        try {
            // Each record holds the code, two UTF codes, four accessibility booleans, a zone short
            // (the string-table offset for the name), three UTF fields, two flags, a UTF polygon,
            // then a byte count of node ids.
            short n = dis.readShort();
            log("n=" + ((int) n));
            for (int i = 0; i < n; i++) {
                short code = dis.readShort();
                String codeShort = dis.readUTF();
                String ibnr = dis.readUTF();
                boolean lift = dis.readBoolean();
                boolean liftLongWait = dis.readBoolean();
                boolean stepLongWait = dis.readBoolean();
                boolean step = dis.readBoolean();
                short zoneIndex = dis.readShort();
                String wheelchairBoardings = dis.readUTF();
                String details = dis.readUTF();
                String eastCodes = dis.readUTF();
                boolean hasStationStatus = dis.readBoolean();
                boolean accessible = dis.readBoolean();
                String posPoly = dis.readUTF();
                byte nNodes = dis.readByte();
                short[] nodes = new short[nNodes];
                for (int j = 0; j < nNodes; j++) {
                    nodes[j] = dis.readShort();
                }
                StopData newStop = new StopData(code, nodes, codeShort, ibnr, zoneIndex, lift, liftLongWait, stepLongWait, step, wheelchairBoardings, details, eastCodes, accessible, posPoly);
                newStop.hasStationStatus = hasStationStatus;
                // A repeated code replaces the earlier station.
                this.stationsById.put((int) code, newStop);
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }

    /**
     * Each record holds a label, a short that getStationName compares with station ids, and a
     * skipped UTF value.
     */
    public final void loadStationCodes(Context maprevision) throws IOException {
        log("loading station codes");
        String filename = this.dataPath + "station_codes.dat";
        InputStream is = maprevision.getAssets().open(filename);
        if (is == null) {
            return;
        }
        DataInputStream dis = new DataInputStream(is);
        try {
            short n = dis.readShort();
            log("n=" + ((int) n));
            for (int i = 0; i < n; i++) {
                String label = dis.readUTF();
                short count = dis.readShort();
                dis.readUTF();
                this.stationCodes.add(new NamedCount(label, count));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
