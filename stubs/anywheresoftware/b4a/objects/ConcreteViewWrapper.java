// Stand-in for B4A's ConcreteViewWrapper (outside code): a ViewWrapper over any View.
package anywheresoftware.b4a.objects;

import android.view.View;

public class ConcreteViewWrapper extends ViewWrapper<View> {
}
