/*
 * Builds an s1.e_2 from an s1.c_2 configuration and the stored context. It rejects a missing name
 * and rebuilds the configuration with both trailing flags true before passing its fields on.
 */
package androidx.work.impl;

import android.content.Context;

import de.pellatec.truth.w0_2;

import kotlin.jvm.internal.Intrinsics;

public final class y_2 implements s1.d_2 {
    public final Context b;

    public y_2(Context context) {
        this.b = context;
    }

    @Override
    public final s1.e_2 l(s1.c_2 configuration) {
        Context context = this.b;
        Intrinsics.checkNotNullParameter(context, "$context");
        String name = configuration.b;
        w0_2 callback = configuration.c;
        Intrinsics.checkNotNullParameter(callback, "callback");
        // An empty name is treated like null: both throw IllegalArgumentException before any
        // object is built.
        boolean noName = name == null || name.length() == 0;
        if (noName) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.".toString());
        }
        s1.c_2 noBackupConfiguration = new s1.c_2(context, name, callback, true, true);
        return new androidx.sqlite.db.framework.e_2(noBackupConfiguration.a, noBackupConfiguration.b,
                noBackupConfiguration.c, noBackupConfiguration.d, noBackupConfiguration.e);
    }
}
