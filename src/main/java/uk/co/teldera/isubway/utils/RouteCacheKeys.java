/*
 * Builds cache keys for routes from an origin and a destination, using the station code for
 * station locations and the raw location string otherwise, joined by "_". The shared map is
 * raw-typed and can be used from any thread.
 */
package uk.co.teldera.isubway.utils;

import java.util.concurrent.ConcurrentHashMap;

import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.datamanager.DataManager;

public abstract class RouteCacheKeys {
  /**
   * Entries are never removed in this class.
   */
  public static final ConcurrentHashMap cache = new ConcurrentHashMap();

  public static String buildCacheKey(SearchableLocation from, SearchableLocation to, DataManager dataManager) {
    String fromLocation = from.getType() == SearchableLocation.Type.STATION ? dataManager.getStationCode(from.getKey()) : from.getLocation();
    String toLocation = to.getType() == SearchableLocation.Type.STATION ? dataManager.getStationCode(to.getKey()) : to.getLocation();
    return fromLocation + "_" + toLocation;
  }
}
