// Stand-in for B4A's RuntimePermissions library (outside code): permission checks and the app's
// external files folder through the Android context.
package anywheresoftware.b4a.objects;

import android.content.pm.PackageManager;

import java.io.File;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
    public boolean Check(String permission) {
        return BA.applicationContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The app's external files folder plus subFolder, created when missing. */
    public String GetSafeDirDefaultExternal(String subFolder) {
        File dir = new File(BA.applicationContext.getExternalFilesDir(null), subFolder);
        dir.mkdirs();
        return dir.toString();
    }
}
