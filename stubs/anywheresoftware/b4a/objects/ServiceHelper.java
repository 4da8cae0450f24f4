// Stand-in for B4A's service runtime helper (outside code): foreground start of a service and the
// start plumbing the generated service class calls.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class ServiceHelper {
    private final Service service;
    /**
     * Nothing in this stub reads this field; in B4A it decides when the service is moved to the
     * foreground on its own.
     */
    public int AutomaticForegroundMode;

    public ServiceHelper(Service service) {
        this.service = service;
    }

    public static void init() {
    }

    public void StartForeground(int id, Notification notification) {
        service.startForeground(id, notification);
    }

    public static class StarterHelper {
        /** Starts the service of intent; callers pass false and the BA class, neither changes it. */
        public static void startServiceFromReceiver(Context context, Intent intent, boolean notUsed, Class<?> baClass) {
            context.startService(intent);
        }

        /** Service_Create may run at once. */
        public static boolean startFromServiceCreate(BA ba, boolean notUsed) {
            return true;
        }

        /** Runs the start at once and reports it as handled. */
        public static boolean onStartCommand(BA ba, Runnable handleStart) {
            handleStart.run();
            return true;
        }

        public static void addWaitForLayout(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }

        public static void removeWaitForLayout() {
        }

        /** The starting intent, or the original one a receiver put in "b4a_internal_intent". */
        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
            Intent inner = intent == null ? null : intent.getParcelableExtra("b4a_internal_intent", Intent.class);
            return (IntentWrapper) AbsObjectWrapper.ConvertToWrapper(new IntentWrapper(), inner != null ? inner : intent);
        }
    }
}
