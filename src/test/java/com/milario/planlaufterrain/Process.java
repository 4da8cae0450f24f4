/*
 * Resets the static fields that mark a process as started, so that in each Robolectric test
 * main.onCreate and starter.onCreate run as a first start and the process globals run again.
 */
package com.milario.planlaufterrain;

import java.lang.reflect.Field;

import anywheresoftware.b4a.BA;

/** Robolectric keeps static fields between tests: each test starts as a new app process. */
final class Process {
    private Process() {
    }

    static void fresh() throws Exception {
        set(main.class, "processBA", null);
        set(main.class, "mostCurrent", null);
        set(main.class, "processGlobalsRun", false);
        set(starter.class, "processBA", null);
        set(tracker.class, "processBA", null);
        set(tracker.class, "mostCurrent", null);
        set(BA.class, "applicationContext", null);
    }

    /**
     * Reflection reaches private fields such as processGlobalsRun.
     */
    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
