/*
 * Reads work specs from the database and hands them to a list of schedulers, split by each
 * scheduler's e() flag. b loads three lists between workDatabase.c() and k() and stamps the first
 * two through a. Running and eligible specs then go to schedulers whose e() is true, and the third
 * list goes to the rest.
 */
package androidx.work.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class v_2 {
    public static final String a = androidx.work.q_2.f("Schedulers");

    /**
     * Takes one System.currentTimeMillis value per call and writes it for every spec; the clock is
     * only null-checked, never read.
     */
    public static void a(k2.s_2 workSpecDao, k7.q_2 clock, ArrayList arrayList) {
        if (arrayList.size() > 0) {
            clock.getClass();
            long currentTimeMillis = System.currentTimeMillis();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                workSpecDao.l(((k2.q_2) it.next()).a, currentTimeMillis);
            }
        }
    }

    public static void b(androidx.work.a_2 configuration, WorkDatabase workDatabase, List list) {
        ArrayList eligibleWork;
        ArrayList scheduledWork;
        if (list == null || list.size() == 0) {
            return;
        }
        k2.s_2 workSpecDao = workDatabase.v();
        // o() is reached only if every read succeeds. k() sits in finally, so it runs even when a
        // read throws, and that exception leaves b before any scheduler is called.
        workDatabase.c();
        try {
            ArrayList runningWork = workSpecDao.d();
            a(workSpecDao, configuration.c, runningWork);
            eligibleWork = workSpecDao.c(configuration.j);
            a(workSpecDao, configuration.c, eligibleWork);
            // Running specs are appended after the eligible ones, so a single array carries both.
            eligibleWork.addAll(runningWork);
            scheduledWork = workSpecDao.b();
            workDatabase.o();
        } finally {
            workDatabase.k();
        }
        if (eligibleWork.size() > 0) {
            k2.q_2[] workSpecArr = (k2.q_2[]) eligibleWork.toArray(new k2.q_2[eligibleWork.size()]);
            Iterator it = list.iterator();
            while (it.hasNext()) {
                s_2 scheduler = (s_2) it.next();
                if (scheduler.e()) {
                    scheduler.a(workSpecArr);
                }
            }
        }
        if (scheduledWork.size() > 0) {
            k2.q_2[] workSpecArr2 = (k2.q_2[]) scheduledWork.toArray(new k2.q_2[scheduledWork.size()]);
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                s_2 scheduler2 = (s_2) it2.next();
                if (!scheduler2.e()) {
                    scheduler2.a(workSpecArr2);
                }
            }
        }
    }
}
