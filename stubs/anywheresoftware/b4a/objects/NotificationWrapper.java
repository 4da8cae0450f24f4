// Stand-in for B4A's Notification object (outside code): builds an android.app.Notification on a
// NotificationChannel ("channel_<importance>") and posts it through NotificationManager.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class NotificationWrapper extends AbsObjectWrapper<Notification> {
    public static final int IMPORTANCE_LOW = NotificationManager.IMPORTANCE_LOW;
    private int importance;
    private boolean sound = true;
    private boolean vibrate = true;
    private int icon;

    public void Initialize2(int importance) {
        this.importance = importance;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /** The drawable resource of that name in the app package. */
    public void setIcon(String name) {
        Context c = BA.applicationContext;
        icon = c.getResources().getIdentifier(name, "drawable", c.getPackageName());
    }

    private static NotificationManager manager() {
        return (NotificationManager) BA.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Sets title and body; a tap opens the activity class given. */
    public void SetInfoNew(BA ba, CharSequence title, CharSequence body, Object activity) {
        Context c = ba.context;
        String channelId = "channel_" + importance;
        NotificationChannel channel = new NotificationChannel(channelId, "Notifications", importance);
        if (!sound)
            channel.setSound(null, null);
        channel.enableVibration(vibrate);
        manager().createNotificationChannel(channel);
        PendingIntent pi = PendingIntent.getActivity(c, 0, new Intent(c, (Class<?>) activity),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        setObject(new Notification.Builder(c, channelId)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pi)
                .build());
    }

    public void Notify(int id) {
        manager().notify(id, getObject());
    }
}
