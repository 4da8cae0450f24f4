// Stand-in for B4A's Canvas library (outside code): only its bitmap wrapper over
// android.graphics.Bitmap is used.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;

import java.io.OutputStream;

public class CanvasWrapper {
    public static class BitmapWrapper extends anywheresoftware.b4a.AbsObjectWrapper<Bitmap> {
        public void WriteToStream(OutputStream out, int quality, Bitmap.CompressFormat format) {
            getObject().compress(format, quality, out);
        }
    }
}
