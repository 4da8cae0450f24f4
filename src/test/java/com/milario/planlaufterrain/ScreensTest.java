/*
 * Robolectric tests that start the main activity on a 360 x 640 dp xhdpi screen and check the
 * app's screen code against real views. Each layout is loaded into a panel the size of the screen,
 * and its script placement is compared with numbers derived from the other views. The drag helper
 * is driven with synthetic touch events, while the clipboard, file provider, list-filling and view
 * helpers are called with the activity's BA. Each test starts from a newly built activity.
 */
package com.milario.planlaufterrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import b4a.example3.customlistview;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@SuppressWarnings("deprecation")
public class ScreensTest {
    /**
     * Rebuilt before every test; its activityBA is the BA that all helpers below receive.
     */
    private main activity;
    private BA ba;
    /**
     * Counts calls of regionTouchButtonMove. It is static because the method registered as a sub
     * is static, and each drag sequence resets it to 0 before counting.
     */
    static int moves;

    @Before
    public void startMain() throws Exception {
        Process.fresh();
        // setup() runs create, start and resume, so the activity's views and activityBA exist
        // before a test body runs.
        activity = Robolectric.buildActivity(main.class).setup().get();
        ba = activity.activityBA;
    }

    @Test
    public void eachLayoutIsPlacedByItsScript() throws Exception {
        int w = 720, h = 1280, s = 2; // panel size in px, scale of xhdpi
        View p = load("main", w, h);
        // With w = 720, the accept button's left edge sits 10 dp (20 px) right of the comments
        // panel's centre; a panel 600 px wide would put it at x = 320.
        assertEquals(lp(p, "pnlcomments").width / 2 + 10 * s, lp(p, "btncommentsaccept").x);
        p = load("layout_entergpslocation", w, h);
        // 720 / 2 + 20 = 380: the accept button starts 10 dp right of the screen's centre.
        assertEquals(w / 2 + 10 * s, lp(p, "btnentergpslocationaccept").x);
        p = load("layout_googlemaps", w, h);
        AbsoluteLayout.LayoutParams area = lp(p, "pnlselectionmaparea"), m2 = lp(p, "ivselectionmapmarker2");
        // The second marker is centred on the right edge of the selection area: its x is that edge
        // minus half its own width.
        assertEquals(area.x + area.width - m2.width / 2, m2.x);
        p = load("layout_map", w, h);
        // label7 is anchored to the bottom, so its top is 1280 minus its height.
        assertEquals(h - lp(p, "label7").height, lp(p, "label7").y);
        p = load("layout_maplist", w, h);
        AbsoluteLayout.LayoutParams lv = lp(p, "lvmaps"), add = lp(p, "btn_addmap");
        // The add button's right edge lies 10 dp (20 px) inside the right edge of the list.
        assertEquals(lv.x + lv.width - 10 * s, add.x + add.width);
        p = load("layout_settingspanel", w, h);
        // The colour label's width is the first swatch's x minus 2 dp and 20 dp, 44 px in all at
        // this scale.
        assertEquals(lp(p, "iveditingcolor1").x - 2 * s - 20 * s, lp(p, "lbleditingtoolscolor").width);
        p = load("layout_webview", w, h);
        // The viewport-centre image is centred horizontally: 360 minus half its width.
        assertEquals(w / 2 - lp(p, "ivviewportcenter").width / 2, lp(p, "ivviewportcenter").x);
        // only scaled: they load
        for (String name : new String[] {"layout_download", "layout_settings", "layout_text", "searchtemplate"})
            load(name, w, h);
    }

    @Test
    public void dragMovesTheRegionButtonWithinItsParent() throws Exception {
        // The drag reads and switches the map's zoom gestures, so the map wrapper is initialized
        // first.
        main._googlemap.Initialize();
        Button button = new Button(activity);
        // The button sits at (100, 200) and is 80 x 40 px; the drag checks below count from these
        // numbers.
        activity._activity.AddView(button, 100, 200, 80, 40);
        ConcreteViewWrapper v = new ConcreteViewWrapper();
        v.setObject(button);
        draggableview dv = new draggableview();
        // _panel1 is the touch target, and it moves together with the wrapped button, as the
        // left-edge checks show.
        dv._initialize(ba, activity._activity, v);
        View touch = dv._panel1.getObject();
        View parent = activity._activity.getObject();
        // Runs the main looper's pending tasks so the added views are laid out and the parent has
        // its real size before the clamping checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Registers this class's static method under the sub name the drag raises, so each raised
        // event increments moves.
        main.processBA.htSubs.put("regiontouchbuttonmove", ScreensTest.class.getDeclaredMethod("regionTouchButtonMove"));
        moves = 0;

        // The down event is consumed and turns map zoom gestures off for the length of the drag.
        assertTrue(touch(touch, MotionEvent.ACTION_DOWN, 10, 10));
        assertFalse(main._googlemap.GetUiSettings().getZoomGesturesEnabled());
        // Down at (10, 10) then move to (40, 25): the delta (30, 15) takes the button from (100,
        // 200) to (130, 215), and the touch panel follows.
        touch(touch, MotionEvent.ACTION_MOVE, 40, 25);
        assertEquals(130, v.getLeft());
        assertEquals(215, v.getTop());
        assertEquals(130, dv._panel1.getLeft());
        // The move event reaches the sub through the looper, so the count rises only after idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, moves);
        // Far moves are clamped: left stops at 0 and top at 50 dp. On the other side, the button's
        // right and bottom edges stop at the parent's edges.
        touch(touch, MotionEvent.ACTION_MOVE, -5000, -5000);
        assertEquals(0, v.getLeft());
        assertEquals(Common.DipToCurrent(50), v.getTop());
        touch(touch, MotionEvent.ACTION_MOVE, 5000, 5000);
        assertEquals(parent.getWidth() - 80, v.getLeft());
        assertEquals(parent.getHeight() - 40, v.getTop());
        // Lifting the finger is consumed and turns zoom gestures back on; once the queued calls
        // have run, the count has reached 3.
        assertTrue(touch(touch, MotionEvent.ACTION_UP, 0, 0));
        assertTrue(main._googlemap.GetUiSettings().getZoomGesturesEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, moves);
        main.processBA.htSubs.remove("regiontouchbuttonmove"); // as in the app: the call does nothing
        // Without the sub, a drag still works: the move of -10 px from the right edge leaves the
        // button at the parent width minus 90.
        touch(touch, MotionEvent.ACTION_DOWN, 0, 0);
        touch(touch, MotionEvent.ACTION_MOVE, -10, 0);
        shadowOf(Looper.getMainLooper()).idle();
        touch(touch, MotionEvent.ACTION_UP, 0, 0);
        // a drag starts only 200 ms after main's last touch; a disabled view ignores touches
        main._lasttouchtime = Common.DateTime.getNow();
        // A last touch time of now rejects the down because under 200 ms have passed; resetting it
        // to 0 removes that gate for the next check.
        assertFalse(touch(touch, MotionEvent.ACTION_DOWN, 0, 0));
        main._lasttouchtime = 0;
        dv._disable();
        assertFalse(touch(touch, MotionEvent.ACTION_DOWN, 0, 0));
        // Neither rejected down started a drag, so this move leaves the button where the -10 px
        // drag put it, and zoom stays enabled.
        touch(touch, MotionEvent.ACTION_MOVE, -100, 0);
        assertEquals(parent.getWidth() - 90, v.getLeft());
        assertTrue(main._googlemap.GetUiSettings().getZoomGesturesEnabled());
        // before the map is ready, lifting the finger still ends the drag, so the next touch starts one
        dv._enable();
        // With no map object each down and up is still consumed; the second down starting a drag
        // shows the up ended the first.
        main._googlemap.setObject(null);
        assertTrue(touch(touch, MotionEvent.ACTION_DOWN, 0, 0));
        assertTrue(touch(touch, MotionEvent.ACTION_UP, 0, 0));
        assertTrue(touch(touch, MotionEvent.ACTION_DOWN, 0, 0));
    }

    @Test
    public void clipboardCopyCheckAndRead() throws Exception {
        // Copying plain text makes checktextcopied true and readclipboardtext return the same
        // string.
        clpb c = new clpb();
        c._initialize(ba);
        assertFalse(c._checktextcopied());
        assertTrue(c._copytexttoclipboard("47.5125 9.0"));
        assertTrue(c._checktextcopied());
        assertEquals("47.5125 9.0", c._readclipboardtext());
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // An HTML clip replaces the text, and checktextcopied reports false for it.
        cm.setPrimaryClip(ClipData.newHtmlText("h", "x", "<b>x</b>"));
        assertFalse(c._checktextcopied());
        // a link or an empty clipboard reads as no text
        cm.setPrimaryClip(ClipData.newRawUri("u", android.net.Uri.parse("content://media/1")));
        assertEquals("", c._readclipboardtext());
        cm.clearPrimaryClip();
        assertEquals("", c._readclipboardtext());
    }

    @Test
    public void attachFileToIntentGivesAContentUriWithReadGrant() throws Exception {
        fileprovider fp = new fileprovider();
        fp._initialize(ba);
        IntentWrapper i = new IntentWrapper();
        i.setObject(new Intent(Intent.ACTION_SEND).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The file gets a content URI under the package name plus ".provider", with "shared"
        // before the file name; the read grant is added to the NEW_TASK flag the intent already
        // had.
        fp._attachfiletointent(i, "tour.gpx");
        assertEquals("content://com.milario.planlaufterrain.provider/shared/tour.gpx", i.getObject().getData().toString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags());
    }

    @Test
    public void fillRemainingSpaceAddsAStubBelowTheLastItem() throws Exception {
        // An empty list has no last item, so no stub is added and the size stays 0.
        customlistview list = list();
        xuiviewsutils.fillRemainingSpace(ba, list, 0xFF112233);
        assertEquals(0, list._getsize());
        // With one 150 px item in the 800 px list, the stub fills the rest minus 3 dp: 800 - 150 -
        // 6 = 644 px at xhdpi. It takes the given colour, and the scroll content ends at its
        // bottom.
        list = list(150);
        xuiviewsutils.fillRemainingSpace(ba, list, 0xFF112233);
        B4XViewWrapper stub = list._getrawlistitem(1).Panel;
        assertEquals(800 - 150 - Common.DipToCurrent(3), stub.getHeight());
        assertEquals(0xFF112233, ((ColorDrawable) stub.getObject().getBackground()).getColor());
        assertEquals(list._getrawlistitem(1).Offset + stub.getHeight(), list._sv.getScrollViewContentHeight());
        list = list(800); // full: no stub
        xuiviewsutils.fillRemainingSpace(ba, list, 0);
        assertEquals(1, list._getsize());
    }

    @Test
    public void viewHelpersActOnRealViews() throws Exception {
        b4ximageview round = xuiviewsutils.createRoundImageView(ba);
        // 100 dp is 200 px at this density.
        assertEquals(Common.DipToCurrent(100), round._mbase.getWidth());
        B4XViewWrapper label = xuiviewsutils.createLabelView(ba);
        // The double is written as text: 12.5 becomes "12.5".
        xuiviewsutils.setViewText(ba, label, 12.5);
        assertEquals("12.5", ((TextView) label.getObject()).getText().toString());
        xuiviewsutils.setViewAlpha(ba, label, 0.5f);
        assertEquals(0.5f, label.getObject().getAlpha(), 0);
        xuiviewsutils.performHapticFeedback(ba, label);
        // The helper performs the VIRTUAL_KEY feedback constant on the view itself.
        assertEquals(HapticFeedbackConstants.VIRTUAL_KEY, shadowOf(label.getObject()).lastHapticFeedbackPerformed());
        B4XViewWrapper.B4XBitmapWrapper bmp = new B4XViewWrapper.B4XBitmapWrapper();
        bmp.setObject(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The same bitmap instance ends up in the ImageView's drawable, and the scale type becomes
        // FIT_XY.
        xuiviewsutils.setViewBitmap(ba, round._iv, bmp);
        ImageView image = (ImageView) round._iv.getObject();
        assertSame(bmp.getObject(), ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(ImageView.ScaleType.FIT_XY, image.getScaleType());
    }

    /** A list 800 px high with items of the given heights. */
    private customlistview list(int... heights) {
        customlistview list = new customlistview();
        list._initialize(ba, null, "list");
        // The list gets its 800 px height from being added to the activity; fillRemainingSpace
        // measures the gap against that height.
        activity._activity.AddView(list._asview().getObject(), 0, 0, 300, 800);
        for (int height : heights) {
            B4XViewWrapper p = xuiviewsutils.xui.CreatePanel(ba, "");
            // A zero duration places each 300 px wide item at once with the height it was given.
            p.SetLayoutAnimated(0, 0, 0, 300, height);
            list._add(p, "");
        }
        return list;
    }

    /**
     * The drag helper calls this through main.processBA.htSubs; it only counts calls and returns
     * an empty string.
     */
    public static String regionTouchButtonMove() {
        moves++;
        return "";
    }

    private static boolean touch(View v, int action, float x, float y) {
        // Down time and event time are both now, and x and y are relative to the view receiving
        // the event. The result is whether that view consumed it.
        long t = SystemClock.uptimeMillis();
        return v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * The panel is added at w x h px before loading, so the layout's script sizes the views for
     * it; every view is then checked against that area.
     */
    private View load(String name, int w, int h) {
        PanelWrapper p = new PanelWrapper();
        p.Initialize(ba, "");
        activity._activity.AddView(p.getObject(), 0, 0, w, h);
        p.LoadLayout(name, ba);
        assertShown(p.getObject(), 0, 0, w, h);
        return p.getObject();
    }

    /** Every view lies on the w x h screen and every image view shows its placeholder colour. */
    private static void assertShown(ViewGroup group, int x, int y, int w, int h) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
            // Child positions are relative to their parent, so the parent's offset is added and
            // handed on in the recursion to get screen coordinates.
            int left = x + lp.x, top = y + lp.y;
            assertTrue(v.getTag() + " off the screen", left >= 0 && top >= 0 && left + lp.width <= w && top + lp.height <= h);
            if (v instanceof ImageView)
                assertTrue(v.getTag() + " shows nothing", v.getBackground() instanceof ColorDrawable);
            if (v instanceof ViewGroup)
                assertShown((ViewGroup) v, left, top, w, h);
        }
    }

    private static AbsoluteLayout.LayoutParams lp(View panel, String tag) {
        // Loaded views carry their layout names as tags; a name that is not found ends in a
        // NullPointerException.
        return (AbsoluteLayout.LayoutParams) panel.findViewWithTag(tag).getLayoutParams();
    }
}
