// Stand-in for B4A's CSBuilder (outside code): rich text on android.text.SpannableStringBuilder.
// Each style call opens a span at the current end; Pop closes the latest open span there.
package anywheresoftware.b4a.objects;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.keywords.Common;

public class CSBuilder extends AbsObjectWrapper<SpannableStringBuilder> {
    private final ArrayList<Object[]> open = new ArrayList<Object[]>();

    /** Moves the baseline up by shift pixels. */
    private static class VerticalAlignSpan extends MetricAffectingSpan {
        final int shift;

        VerticalAlignSpan(int shift) {
            this.shift = shift;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift -= shift;
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.baselineShift -= shift;
        }
    }

    public CSBuilder Initialize() {
        setObject(new SpannableStringBuilder());
        open.clear();
        return this;
    }

    /** The span is set at once (growing with appended text), so inner spans come later and win. */
    private CSBuilder openSpan(Object span) {
        int at = getObject().length();
        open.add(new Object[] {span, at});
        getObject().setSpan(span, at, at, Spanned.SPAN_MARK_POINT);
        return this;
    }

    public CSBuilder Alignment(Layout.Alignment alignment) {
        return openSpan(new AlignmentSpan.Standard(alignment));
    }

    public CSBuilder Typeface(Typeface typeface) {
        return openSpan(new TypefaceSpan(typeface));
    }

    /** Text size in dip. */
    public CSBuilder Size(int size) {
        return openSpan(new AbsoluteSizeSpan(size, true));
    }

    public CSBuilder Bold() {
        return openSpan(new StyleSpan(Typeface.BOLD));
    }

    /** Raises the text by shift dip (negative values lower it). */
    public CSBuilder VerticalAlign(int shift) {
        return openSpan(new VerticalAlignSpan(Common.DipToCurrent(shift)));
    }

    public CSBuilder Append(CharSequence text) {
        getObject().append(text);
        return this;
    }

    /** Closes the latest open span over the text appended since it was opened. */
    public CSBuilder Pop() {
        Object[] s = open.remove(open.size() - 1);
        int start = (Integer) s[1];
        int end = getObject().length();
        if (end > start)
            getObject().setSpan(s[0], start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        else
            getObject().removeSpan(s[0]);
        return this;
    }

    public CSBuilder PopAll() {
        while (!open.isEmpty())
            Pop();
        return this;
    }
}
