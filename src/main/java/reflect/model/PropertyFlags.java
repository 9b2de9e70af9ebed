/*
 * Property flags reporting whether it is const or lateinit, extending Logger.
 */
package reflect.model;

public interface PropertyFlags extends Logger {
    boolean isConst();

    boolean isLateinit();
}
