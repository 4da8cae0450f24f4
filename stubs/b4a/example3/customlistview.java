// Stand-in for B4A's CustomListView class module (outside code): item panels stacked vertically, with a divider gap, in a ScrollView.
package b4a.example3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;

@SuppressWarnings("deprecation")
public class customlistview extends B4AClass.ImplB4AClass {
    public static class _clvitem {
        public B4XViewWrapper Panel;
        public Object Value;
        public int Offset;
        public int Size;
    }

    /** The scroll view; its only child is the panel that holds the items. */
    public B4XViewWrapper _sv;
    public float _dividersize;
    public ArrayList<_clvitem> _items = new ArrayList<_clvitem>();

    /**
     * callback and eventName are ignored in this stub, so no item events are ever raised, unlike
     * CustomListView, which keeps them to raise events such as ItemClick.
     */
    public String _initialize(BA ba, Object callback, String eventName) {
        this.ba = new BA(ba, this, null, "b4a.example3.customlistview");
        ScrollView sv = new ScrollView(ba.context);
        sv.addView(new AbsoluteLayout(ba.context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        _sv = new B4XViewWrapper();
        _sv.setObject(sv);
        _dividersize = Common.DipToCurrent(2);
        return "";
    }

    public B4XViewWrapper _asview() {
        return _sv;
    }

    public int _getsize() {
        return _items.size();
    }

    public _clvitem _getrawlistitem(int index) {
        return _items.get(index);
    }

    public float _getdividersize() {
        return _dividersize;
    }

    /** Adds pnl below the last item, as wide as the list, and grows the content by its height plus a divider. */
    public String _add(B4XViewWrapper pnl, Object value) {
        _clvitem item = new _clvitem();
        item.Panel = pnl;
        item.Value = value;
        item.Offset = _sv.getScrollViewContentHeight();
        item.Size = pnl.getHeight();
        ViewGroup content = (ViewGroup) ((ScrollView) _sv.getObject()).getChildAt(0);
        View v = pnl.getObject();
        content.addView(v, new AbsoluteLayout.LayoutParams(_sv.getWidth(), item.Size, 0, item.Offset));
        _items.add(item);
        _sv.setScrollViewContentHeight((int) (item.Offset + item.Size + _dividersize));
        return "";
    }
}
