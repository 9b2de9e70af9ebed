/*
 * Holds one route planner result fragment in a public final field that is set once at
 * construction.
 */
package app.station;

import fragments.RoutePlannerResultFragment;

public final class ControllerHolder {
   public final RoutePlannerResultFragment controller;

   public ControllerHolder(final RoutePlannerResultFragment controller) {
      this.controller = controller;
   }
}
