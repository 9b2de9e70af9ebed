/*
 * Builds a lookup table keyed by KVariance ordinal for switch statements over variances. The array
 * is sized to KVariance.values(), and slots 0, 1 and 2 are set to 1, 2 and 3, each in its own try
 * block. A NoSuchFieldError is swallowed and leaves that slot at 0. The table is filled once, when
 * the class is initialised, and published through the static field.
 */
package reflect.model;

import kotlin.reflect.KVariance;

public abstract class VarianceMapping {
    public static final int[] $SwitchMap$kotlin$reflect$KVariance;

    static {
        int[] map = new int[KVariance.values().length];
        try {
            KVariance variance = KVariance.INVARIANT;
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            KVariance variance = KVariance.INVARIANT;
            map[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            KVariance variance = KVariance.INVARIANT;
            map[2] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$kotlin$reflect$KVariance = map;
    }
}
