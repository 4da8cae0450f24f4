// Stand-in for B4A's runtime core class BA (outside code, not served by any registry): event
// dispatch by sub name, the process/activity context and the value conversions the app calls.
package anywheresoftware.b4a;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

public class BA {
    public static Context applicationContext;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();

    public final Context context;
    public final Object eventsTarget;
    public BA processBA;
    public HashMap<String, Method> htSubs;
    public android.app.Service service;
    private boolean activityPaused = true;
    private Exception lastException;

    /** A process or activity BA of a module whose subs are static methods. */
    public BA(Context context, android.view.ViewGroup vg, BA processBA, String notUsed, String className) {
        if (context != null && applicationContext == null)
            applicationContext = context.getApplicationContext();
        this.context = context;
        this.processBA = processBA;
        this.eventsTarget = null;
        if (context != null)
            anywheresoftware.b4a.keywords.Common.Density = context.getResources().getDisplayMetrics().density;
    }

    /** The BA of a class instance: events are raised on the instance. */
    public BA(BA parent, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
        this.context = parent.context;
        this.processBA = parent.processBA != null ? parent.processBA : parent;
        this.eventsTarget = eventsTarget;
        this.htSubs = htSubs;
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();
        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    /** A sub that can wait: resume runs it on to its next wait or to its end. */
    public abstract static class ResumableSub {
        public int state;
        public int catchState;
        public boolean completed;
        public Object[] result;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        // Fixed at false in this stub. B4A's runtime returns true when the app runs in the rapid
        // debugger's shell mode.
        return false;
    }

    /** Registers every method whose name starts with "_" under its name without it, in lower case. */
    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<String, Method>();
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().startsWith("_"))
                htSubs.put(m.getName().substring(1).toLowerCase(), m);
        }
    }

    public boolean subExists(String sub) {
        return htSubs != null && htSubs.containsKey(sub.toLowerCase());
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** Calls the sub named event with params, or returns null where there is no such sub. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
        // In this stub, allowDuringPause and the paused flag are ignored, so events also run while
        // the activity is paused. B4A's runtime skips such an event, and logs that it is ignoring
        // it, unless allowDuringPause is true.
        Method m = htSubs == null ? null : htSubs.get(event.toLowerCase());
        if (m == null) {
            if (throwErrorIfMissingSub)
                throw new RuntimeException("Sub " + event + " was not found.");
            return null;
        }
        Object oldSender = senderHolder.get();
        senderHolder.set(sender);
        try {
            m.setAccessible(true);
            return m.invoke(eventsTarget, params);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new RuntimeException(t);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            senderHolder.set(oldSender);
        }
    }

    /** Hooks let libraries follow the component's life cycle; none is registered here. */
    public void runHook(String hook, Object target, Object[] args) {
    }

    public void setActivityPaused(boolean paused) {
        activityPaused = paused;
    }

    public boolean isActivityPaused() {
        return activityPaused;
    }

    public void setLastException(Exception e) {
        lastException = e;
        if (processBA != null && processBA != this)
            processBA.lastException = e;
    }

    public Exception getLastException() {
        return lastException != null ? lastException : processBA != null && processBA != this ? processBA.lastException : null;
    }

    public static void LogInfo(String msg) {
        Log.i("B4A", msg);
    }

    public static String NumberToString(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15)
            return Long.toString((long) value);
        return Double.toString(value);
    }

    public static String NumberToString(float value) {
        return NumberToString((double) value);
    }

    public static String NumberToString(int value) {
        return Integer.toString(value);
    }

    public static String NumberToString(long value) {
        return Long.toString(value);
    }

    public static String ObjectToString(Object o) {
        if (o == null)
            return "null";
        if (o instanceof Double || o instanceof Float)
            return NumberToString(((Number) o).doubleValue());
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        if (o instanceof CharSequence)
            return (CharSequence) o;
        return ObjectToString(o);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        if (o instanceof Character)
            return (Character) o;
        if (o instanceof Boolean)
            throw new NumberFormatException("Boolean is not a number");
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean)
            return (Boolean) o;
        return Boolean.parseBoolean(String.valueOf(o));
    }

    public static char ObjectToChar(Object o) {
        if (o instanceof Character)
            return (Character) o;
        if (o instanceof Number)
            return (char) ((Number) o).intValue();
        return String.valueOf(o).charAt(0);
    }

    /** The index of the first value equal to test, or -1. Numbers compare by value. */
    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (test instanceof Number && v instanceof Number) {
                if (((Number) test).doubleValue() == ((Number) v).doubleValue())
                    return i;
            } else if (test == null ? v == null : test.equals(v))
                return i;
        }
        return -1;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends Enum> T getEnumFromString(Class<T> cls, String name) {
        return (T) Enum.valueOf(cls, name);
    }

    /** A type's fields as "[name=value, ...]", as B4A prints a custom type. */
    public static String TypeToString(Object o, boolean isClass) {
        StringBuilder sb = new StringBuilder("[");
        boolean first = true;
        for (java.lang.reflect.Field f : o.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()))
                continue;
            try {
                f.setAccessible(true);
                if (!first)
                    sb.append(", ");
                sb.append(f.getName()).append('=').append(f.get(o));
                first = false;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.append(']').toString();
    }
}
