/*
 * Tests text helpers on main's processBA after the activity has started: reading a text file,
 * unescaping HTML, small string and number formatting, building styled text from a small tag
 * syntax, and encoding a bitmap as Base64 PNG. The styled-text checks rebuild, from a character's
 * spans, the paint Android would draw it with.
 */
package com.milario.planlaufterrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

@RunWith(RobolectricTestRunner.class)
public class TextHelpersTest {
    private BA ba;

    @Before
    public void startApp() throws Exception {
        Process.fresh();
        Robolectric.buildActivity(main.class).setup();
        ba = main.processBA;
    }

    @Test
    public void textHelpers() throws Exception {
        String dir = Common.File.getDirInternal();
        // The file starts with two byte-order marks; reading removes only the first, and a missing
        // file yields an empty string.
        Files.write(new File(dir, "help.txt").toPath(), "\uFEFF\uFEFFHilfe".getBytes(StandardCharsets.UTF_8));
        assertEquals("\uFEFFHilfe", helpers.readTextFile(ba, dir, "help.txt"));
        assertEquals("", helpers.readTextFile(ba, dir, "missing.txt"));
        // Escapes are unwrapped until plain: "&amp;amp;uuml;" becomes "ü", and the escaped "<br>"
        // becomes a space, while escaped "<" and ">" elsewhere stay as characters.
        assertEquals("Grün Weg > Höhe \"x\" <", helpers.replaceHtmlEntities(ba,
                "Gr&amp;amp;uuml;n&amp;lt;br&amp;gt;Weg &amp;gt; H&amp;amp;ouml;he &amp;quot;x&amp;quot; &amp;lt;"));
        assertEquals("abc", helpers.removeChars(ba, "a-b_c", "-_"));
        assertEquals("", helpers.removeChars(ba, null, "-"));
        // 3725000 ms is 1 h 2 min 5 s. 90059999 ms gives 25 hours, so hours do not wrap at 24, and
        // the trailing 999 ms are dropped, not rounded.
        assertEquals("01:02:05", helpers.formatDuration(ba, 3725000L));
        assertEquals("25:00:59", helpers.formatDuration(ba, 90059999L));
        // Always eight upper-case digits: zero-padded for small values, two's complement for
        // negatives.
        assertEquals("00001A2B", helpers.intToHex(ba, 0x1A2B));
        assertEquals("FFFFFFFE", helpers.intToHex(ba, -2));
        // From 0x123456 the lowest byte is 0x56 and the next 0x34; -1 gives 0xFF, so the bytes
        // come back unsigned.
        assertEquals(0x56, helpers.lowByte(ba, 0x123456));
        assertEquals(0x34, helpers.secondByte(ba, 0x123456));
        assertEquals(0xFF, helpers.thirdByte(ba, -1));
    }

    @Test
    public void buildHtmlTextStylesEachTagAndKeepsTheBaseStyleAround() throws Exception {
        // Three distinct typefaces let assertSame tell which parameter a span came from.
        Typeface normal = Typeface.SERIF, bold = Typeface.MONOSPACE, solid = Typeface.SANS_SERIF;
        String text = "A <b>B<> C <u>D<> E <l>F<> G";
        // Four copies check that the base style is restored after every section, not just after
        // the first.
        SpannableStringBuilder s = helpers.buildHtmlText(ba, text + text + text + text,
                tf(normal), tf(bold), tf(solid), 14.7f, 18f, 20f).getObject();
        // Tags are removed and <l> turns into the glyph followed by a space, so each copy has the
        // length of the plain string shown.
        assertEquals(4 * "A B C D E \uE157 F G".length(), s.length());
        String t = s.toString();
        // plain text everywhere, also after <u> and <l> sections: the base typeface and size
        for (char c : new char[] {'A', 'C', 'E', 'F', 'G'}) {
            // lastIndexOf picks the last copy, where all earlier sections have closed.
            int i = t.lastIndexOf(c);
            assertEquals(14f, paintAt(s, i).getTextSize(), 0); // 14.7 cast to int
            assertEquals(0, paintAt(s, i).baselineShift);
            assertSame(normal, lastTypeface(s, i));
        }
        int b = t.indexOf('B');
        // <b> adds a bold StyleSpan and leaves the size and typeface to the base style.
        assertEquals(Typeface.BOLD, s.getSpans(b, b + 1, StyleSpan.class)[0].getStyle());
        int d = t.indexOf('D');
        assertEquals(18f, paintAt(s, d).getTextSize(), 0);
        assertSame(bold, lastTypeface(s, d));
        // <l>: one glyph in the solid typeface at the image size, raised by a fifth of it
        int g = t.indexOf('\uE157');
        TextPaint glyph = paintAt(s, g);
        assertEquals(20f, glyph.getTextSize(), 0);
        assertSame(solid, lastTypeface(s, g));
        // A fifth of 20 is 4, converted from dip with DipToCurrent.
        assertEquals(-Common.DipToCurrent(4), glyph.baselineShift);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bitmapToBase64GivesAPngOfTheSameSize() throws Exception {
        CanvasWrapper.BitmapWrapper bmp = new CanvasWrapper.BitmapWrapper();
        bmp.setObject(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888));
        // Decoding the returned Base64 must give PNG data, whose bytes 1 to 3 spell "PNG".
        byte[] png = Base64.decode(helpers.bitmapToBase64(ba, bmp), Base64.DEFAULT);
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
        // Native graphics mode makes compress and decode work on real pixels, so the decoded size
        // must be the original 7 x 5.
        Bitmap back = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(7, back.getWidth());
        assertEquals(5, back.getHeight());
    }

    private static TypefaceWrapper tf(Typeface t) {
        TypefaceWrapper w = new TypefaceWrapper();
        w.setObject(t);
        return w;
    }

    /** The paint that Android draws char i with: its spans applied in order, later ones winning. */
    private static TextPaint paintAt(SpannableStringBuilder s, int i) {
        TextPaint p = new TextPaint();
        for (CharacterStyle span : s.getSpans(i, i + 1, CharacterStyle.class))
            span.updateDrawState(p);
        return p;
    }

    private static Typeface lastTypeface(SpannableStringBuilder s, int i) {
        TypefaceSpan[] spans = s.getSpans(i, i + 1, TypefaceSpan.class);
        // The last TypefaceSpan covering i wins; if none covers it, the array access throws.
        return spans[spans.length - 1].getTypeface();
    }
}
