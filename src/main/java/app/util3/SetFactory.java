/*
 * Supplies a Set of int arrays by delegating to com.bumptech.glide.d_2.k().
 */
package app.util3;

import java.util.Set;

public abstract class SetFactory {
    public static Set<int[]> newIntArraySet() {
        return com.bumptech.glide.d_2.k();
    }
}
