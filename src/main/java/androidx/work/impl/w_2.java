/*
 * Holds one k2.j_2 work id, set once at construction.
 */
package androidx.work.impl;

public final class w_2 {
    public final k2.j_2 a;

    public w_2(k2.j_2 workId) {
        this.a = workId;
    }
}
