// Stand-in for B4A's StringUtils library (outside code): Base64 through android.util.Base64.
package anywheresoftware.b4a.objects;

import android.util.Base64;

public class StringUtils {
    /** Base64 on one line, without line breaks. */
    public String EncodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
