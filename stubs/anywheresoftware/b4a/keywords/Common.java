// Stand-in for B4A's runtime keywords (outside code): math, strings, logging, files, timing and
// service scheduling, handed on to Java and Android.
package anywheresoftware.b4a.keywords;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final double PI = Math.PI;
    public static float Density = 1f;
    public static final anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();
    public static final DateTime DateTime = new DateTime();
    public static final Regex Regex = new Regex();
    public static final Bit Bit = new Bit();
    public static final Colors Colors = new Colors();
    public static final Application Application = new Application();

    public static class Colors {
        public static final int Transparent = 0;
    }

    public static class Application {
        public String getPackageName() {
            return BA.applicationContext.getPackageName();
        }
    }

    public static boolean Not(boolean value) {
        return !value;
    }

    public static double Abs(double n) {
        return Math.abs(n);
    }

    public static double Sqrt(double n) {
        return Math.sqrt(n);
    }

    public static double Power(double base, double exponent) {
        return Math.pow(base, exponent);
    }

    public static double Sin(double r) {
        return Math.sin(r);
    }

    public static double Cos(double r) {
        return Math.cos(r);
    }

    public static double Tan(double r) {
        return Math.tan(r);
    }

    public static double ASin(double v) {
        return Math.asin(v);
    }

    public static double ATan(double v) {
        return Math.atan(v);
    }

    public static double ATan2(double y, double x) {
        return Math.atan2(y, x);
    }

    public static double Floor(double n) {
        return Math.floor(n);
    }

    public static double Ceil(double n) {
        return Math.ceil(n);
    }

    public static long Round(double n) {
        return Math.round(n);
    }

    public static double Logarithm(double number, double base) {
        return Math.log(number) / Math.log(base);
    }

    public static boolean IsNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static char Chr(int unicode) {
        return (char) unicode;
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) throws java.io.UnsupportedEncodingException {
        return new String(data, start, length, charset);
    }

    public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
        return NumberFormat2(number, minimumIntegers, maximumFractions, 0, true);
    }

    public static String NumberFormat2(double number, int minimumIntegers, int maximumFractions, int minimumFractions, boolean groupingUsed) {
        DecimalFormat f = new DecimalFormat();
        f.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance());
        f.setMinimumIntegerDigits(minimumIntegers);
        f.setMaximumFractionDigits(maximumFractions);
        f.setMinimumFractionDigits(minimumFractions);
        f.setGroupingUsed(groupingUsed);
        return f.format(number);
    }

    public static int DipToCurrent(int length) {
        return (int) (Density * length);
    }

    public static void LogImpl(String id, String message, int color) {
        // The id and color arguments are ignored in this stub. B4A's runtime uses color to tint
        // the line in the IDE's log.
        BA.LogInfo(message);
    }

    public static Exception LastException(BA ba) {
        return ba.getLastException();
    }

    public static Map createMap(Object[] keysAndValues) {
        Map m = new Map();
        m.Initialize();
        for (int i = 0; i < keysAndValues.length; i += 2)
            m.Put(keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** Marks a resumable sub as done with its result. */
    public static void ReturnFromResumableSub(BA.ResumableSub rs, Object result) {
        // This stub only records the result. B4A's runtime also raises the Complete event, which
        // resumes a caller waiting on this sub with Wait For.
        rs.completed = true;
        rs.result = new Object[] {result};
    }

    /** Lets a caller see when a resumable sub has ended and with what result. */
    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
        public boolean getCompleted() {
            return getObject().completed;
        }

        public Object getResult() {
            Object[] r = getObject().result;
            return r == null ? null : r[0];
        }
    }

    /**
     * Calls sub of the component (a module class such as main) once the current event has
     * returned. Nothing happens when the component has no running BA or no such sub.
     */
    public static void CallSubDelayed(final BA mine, final Object component, final String sub) {
        // B4A's CallSubDelayed starts the target activity or service when it is not running. This
        // stub never starts it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                BA target = componentBA(component);
                if (target != null && target.subExists(sub))
                    target.raiseEvent(mine == null ? null : BA.senderHolder.get(), sub);
            }
        });
    }

    private static BA componentBA(Object component) {
        Class<?> cls = component instanceof Class ? (Class<?>) component : component.getClass();
        try {
            Field f = cls.getField("processBA");
            return (BA) f.get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Context context(BA ba) {
        return ba.context != null ? ba.context : BA.applicationContext;
    }

    private static PendingIntent scheduleIntent(BA ba, Object service) {
        Class<?> cls = (Class<?>) service;
        Intent in = new Intent();
        in.setClassName(context(ba), cls.getName() + "$" + cls.getSimpleName() + "_BR");
        return PendingIntent.getBroadcast(context(ba), 1, in,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Starts the service at time through an alarm that calls its receiver. */
    public static void StartServiceAt(BA ba, Object service, long time, boolean duringSleep) {
        AlarmManager am = (AlarmManager) context(ba).getSystemService(Context.ALARM_SERVICE);
        am.set(duringSleep ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, scheduleIntent(ba, service));
    }

    public static void CancelScheduledService(BA ba, Object service) {
        AlarmManager am = (AlarmManager) context(ba).getSystemService(Context.ALARM_SERVICE);
        am.cancel(scheduleIntent(ba, service));
    }

    public static void StopService(BA ba, Object service) {
        context(ba).stopService(new Intent(context(ba), (Class<?>) service));
    }
}
