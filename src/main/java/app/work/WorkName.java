/*
 * Pairs a required non-null name with a tag that may be null.
 */
package app.work;

import kotlin.jvm.internal.Intrinsics;

import g5.d2_2;

public final class WorkName {
    public final String name;
    public final String tag;

    public WorkName(String name, String tag) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.tag = tag;
    }
}
