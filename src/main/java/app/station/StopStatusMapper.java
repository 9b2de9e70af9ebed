/*
 * Maps each Exit to its order field; a non-Exit argument throws ClassCastException.
 */
package app.station;

import java.util.function.ToIntFunction;

import exits.Exit;

public final class StopStatusMapper implements ToIntFunction {
   @Override
   public final int applyAsInt(Object value) {
      Exit exit = (Exit)value;
      return exit.order;
   }
}
