/*
 * Builds offline journey plans from the DataManager's station graph, with no network call.
 * findRoutes runs findRoute twice, once with fastest true and once with it false, and returns the
 * results as a list. findRoute resolves both locations to station ids and asks
 * DataManager.findRoute for an array of route nodes. It walks the nodes once to collect the
 * distinct stops, the stations where legs start and end with their lines, a direction name per
 * station and a summed link cost. Those parallel lists are then turned into one RouteLegDescriber
 * per leg inside a RoutePlanResult.
 */
package app.route;

import android.content.Context;

import com.teldera.tube.Market.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.StationSearchResult;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.datamanager.RouteNode;
import uk.co.teldera.isubway.model.datamanager.RouteNodeBase;
import uk.co.teldera.isubway.model.datamanager.StopData;
import uk.co.teldera.isubway.model.routeplanner.RoutePlannerResult;
import uk.co.teldera.isubway.model.routeplanner.RouteResultLeg;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.RouteJsonParser;

public abstract class OfflineRouteFinder
{
	public OfflineRouteFinder()
	{
	}

	/**
	 * Returns zero, one or two RoutePlanResult objects, with the fastest first. The second result
	 * is added only when both searches succeed and they differ either in total cost, which is kept
	 * in selectedIndex, or in leg count. For example, costs of 42 and 42 with three legs each
	 * leave just the fast route.
	 */
	public static java.util.ArrayList findRoutes(android.content.Context context, DataManager dataManager, int mapId, SearchableLocation origin,
			SearchableLocation destination, int routeOptions)
	{
		java.util.ArrayList routes = new ArrayList();
		RoutePlanResult fastRoute = findRoute(context, dataManager, mapId, origin, destination, routeOptions, true);
		if(fastRoute != null)
		{
			context.getString(R.string.fast_route);
			routes.add(fastRoute);
		}
		RoutePlanResult fewestRoute = findRoute(context, dataManager, mapId, origin, destination, routeOptions, false);
		if(fewestRoute != null)
		{
			context.getString(R.string.route);
		}
		if(fastRoute != null && fewestRoute != null && (fastRoute.selectedIndex != fewestRoute.selectedIndex || fastRoute.segments.size() != fewestRoute.segments.size()))
			routes.add(fewestRoute);
		if(routes.size() == 1)
		{
			AppUtils.logInfo("d", "fewest route skipped as same");
			RoutePlanResult onlyRoute = (RoutePlanResult)routes.get(0);
			context.getString(R.string.popular_route);
			onlyRoute.getClass();
		}
		AppUtils.logInfo("d", (new StringBuilder("offline route list[")).append(routes.size()).append("]").toString());
		return routes;
	}

	/**
	 * Returns null when either location has no station id (-1), when the search throws
	 * NullPointerException and so yields no nodes, or when fewer than two distinct stops are
	 * found.
	 */
	public static RoutePlanResult findRoute(android.content.Context context, DataManager dataManager, int mapId, SearchableLocation origin,
			SearchableLocation destination, int routeOptions, boolean fastest)
	{
		int originId = RouteJsonParser.getStationId(origin, dataManager, mapId);
		int destinationId = RouteJsonParser.getStationId(destination, dataManager, mapId);
		if(originId != -1 && destinationId != -1)
		{
			java.util.ArrayList nodes;
			try
			{
				nodes = new ArrayList(Arrays.asList(dataManager.findRoute(originId, destinationId, routeOptions, fastest)));
			}
			catch(NullPointerException nullpointerexception)
			{
				AppUtils.logError("PathFinder", "Failed to load route.");
				nodes = new ArrayList(0);
			}
			// legStations holds the stations where legs start and end, and legLines holds the line
			// of each leg, so legLines ends one shorter when the last node is valid. stops,
			// stopNames and stationIds grow together, with one entry per distinct station in
			// travel order.
			java.util.ArrayList legStations = new ArrayList();
			java.util.ArrayList legLines = new ArrayList();
			java.util.ArrayList stationIds = new ArrayList();
			java.util.ArrayList stops = new ArrayList();
			java.util.ArrayList stopNames = new ArrayList();
			java.util.HashMap directions = new HashMap();
			int totalCost = 0;
			// Index of the last entry in stops, or -1 before the first valid node.
			int lastStop = -1;
			for(int n = 0; n < nodes.size(); n++)
			{
				RouteNode node = (RouteNode)nodes.get(n);
				short nodeIndex = node.nodeIndex;
				byte routeIndex = dataManager.nodeRouteIndex[nodeIndex];
				short lineId = dataManager.routes[routeIndex].index;
				short stationId = dataManager.nodeStation[nodeIndex];
				// Nodes with a negative line or station id are only logged, and add no stop, leg
				// boundary or cost.
				if(lineId >= 0 && stationId >= 0)
				{
					// consecutive nodes at the same station give a single stop
					if(lastStop == -1)
					{
						stops.add(dataManager.getStation(stationId));
						stopNames.add(dataManager.getStationName(stationId, context));
						stationIds.add(Integer.valueOf(stationId));
						lastStop++;
					} else
					if(((StopData)stops.get(lastStop)).code != stationId)
					{
						stops.add(dataManager.getStation(stationId));
						stopNames.add(dataManager.getStationName(stationId, context));
						stationIds.add(Integer.valueOf(stationId));
						lastStop++;
					}
					// Each non-final node records the direction of the link into the next node.
					// The map is keyed by station, so when several nodes share a station, as at a
					// change, the last write wins. At a change that is the link leaving on the new
					// line.
					if(n != nodes.size() - 1)
					{
						RouteNodeBase next = (RouteNode)nodes.get(n + 1);
						short nextNodeIndex = next.nodeIndex;
						short nextStationId = dataManager.nodeStation[nextNodeIndex];
						short prevLinkIndex = next.prevLinkIndex;
						short linkFromStation = dataManager.nodeStation[dataManager.linkFrom[prevLinkIndex]];
						short direction;
						// a link travelled backwards gives the negated direction id
						if(stationId == linkFromStation && nextStationId == dataManager.nodeStation[dataManager.linkTo[prevLinkIndex]])
							direction = dataManager.linkFlags[prevLinkIndex];
						else
						if(nextStationId == linkFromStation && stationId == dataManager.nodeStation[dataManager.linkTo[prevLinkIndex]])
							direction = (short)-dataManager.linkFlags[prevLinkIndex];
						else
							direction = 0;
						java.lang.String directionName = "";
						if(dataManager.directionIds != null)
						{
							// Linear search for the direction id; if no entry matches, the name
							// stays empty.
							int d = 0;
							while(d < dataManager.directionIds.length) 
								if(dataManager.directionIds[d] == direction)
								{
									directionName = dataManager.directionNames[d];
									break;
								} else
								{
									d++;
								}
						}
						directions.put(Short.valueOf(stationId), directionName);
					}
					// The first valid node opens a leg and the last node closes the final one. Any
					// node whose route index differs from the previous node's opens a new leg. For
					// nodes on route A at stations 1, 2 and 3, then on route B at 3 and 4,
					// legStations becomes [1, 3, 4] and legLines becomes [A, B], giving legs 1 to
					// 3 on A and 3 to 4 on B.
					if(legStations.isEmpty())
					{
						legStations.add(Integer.valueOf(stationId));
						legLines.add(Integer.valueOf(lineId));
					} else
					if(n == nodes.size() - 1)
					{
						// Cost comes from the link into each node after the first, so the first
						// node adds nothing and the total sums every link travelled.
						totalCost += dataManager.linkCost[node.prevLinkIndex];
						legStations.add(Integer.valueOf(stationId));
					} else
					{
						// a change of route starts a new leg
						if(dataManager.nodeRouteIndex[node.nodeIndex] != dataManager.nodeRouteIndex[((RouteNode)nodes.get(n - 1)).nodeIndex])
						{
							totalCost += dataManager.linkCost[node.prevLinkIndex];
							legStations.add(Integer.valueOf(stationId));
							legLines.add(Integer.valueOf(lineId));
						} else
						{
							totalCost += dataManager.linkCost[node.prevLinkIndex];
						}
					}
				} else
				{
					AppUtils.logWarning("d", (new StringBuilder("line or station id is invalid in route [line ")).append(lineId).append("][station = ").append(stationId).append("][route = ").append((short)routeIndex).append("]").toString());
				}
			}

			RoutePlanResult result;
			boolean hasLegs;
			// At least two distinct stops and one leg boundary are needed, so a route that never
			// leaves one station gives null.
			if(stops.size() - 1 > 0 && legStations.size() > 0)
				hasLegs = true;
			else
				hasLegs = false;
			if(hasLegs)
			{
				result = new RoutePlanResult();
				result.origin = origin;
				result.destination = destination;
				result.stops = stops;
				result.stopNames = stopNames;
				// selectedIndex carries the summed link cost, which findRoutes compares to tell
				// the two searches apart.
				result.selectedIndex = totalCost;
				result.hasFares = true;
				result.realTime = false;
				result.routeType = RoutePlannerResult.RouteType.OFFLINE;
				java.util.ArrayList legs = new ArrayList();
				for(int legIndex = 0; legIndex < legStations.size(); legIndex++)
				{
					// Each leg runs from one boundary station to the next, so the last boundary
					// serves only as an end point.
					if(legIndex < legStations.size() - 1)
					{
						RouteLegDescriber leg = new RouteLegDescriber();
						short fromId = ((Integer)legStations.get(legIndex)).shortValue();
						leg.origin = new StationSearchResult(dataManager.getStationName(fromId, context), fromId, SearchableLocation.Type.STATION);
						short toId = ((Integer)legStations.get(legIndex + 1)).shortValue();
						leg.destination = new StationSearchResult(dataManager.getStationName(toId, context), toId, SearchableLocation.Type.STATION);
						short legLine = ((Integer)legLines.get(legIndex)).shortValue();
						leg.line = dataManager.getLine(legLine);
						RouteResultLeg.JourneyPlannerResultLegMode mode;
						// the last line is the walking link
						if(legLine == dataManager.lines.length - 1)
							mode = RouteResultLeg.JourneyPlannerResultLegMode.Walking;
						else
							mode = RouteResultLeg.JourneyPlannerResultLegMode.Subway;
						leg.mode = mode;
						java.lang.String lineName = leg.line.name;
						leg.offline = true;
						leg.summary = "";
						// towards is the direction name recorded at the leg's start station, that
						// is, for the link leaving it.
						leg.towards = (String)directions.get(Short.valueOf(fromId));
						legs.add(leg);
					}
				}

				result.segments = legs;
				result.origin = origin;
				result.destination = destination;
			} else
			{
				result = null;
			}
			return result;
		}
		return null;
	}
}
