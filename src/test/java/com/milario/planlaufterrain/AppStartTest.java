/*
 * Starts main the way Android would in a new process. It then checks that several modules' process
 * globals are set, that resuming cleared the pause flag, and that the main layout places its
 * views.
 */
package com.milario.planlaufterrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsoluteLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void newProcess() throws Exception {
        Process.fresh();
    }

    @Test
    public void mainStartsWithProcessGlobalsAndLaysOutTheMainLayout() throws Exception {
        // create then resume, so main.onCreate runs with processBA null, as a first start.
        main activity = Robolectric.buildActivity(main.class).create().resume().get();
        assertSame(activity, main.mostCurrent);
        // process globals of main, starter, helpers and tracker
        assertTrue(main.byteConverter.getLittleEndian());
        assertNotNull(main._routeline);
        assertNotNull(starter._rp);
        assertEquals(Math.PI / 180, helpers.degToRad, 1e-15);
        assertNotNull(tracker._lastlocation);
        assertFalse(processBAPaused());
        // LS_main: actionbar 58dip high (a small screen), pcontent from its bottom to the bottom
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        AbsoluteLayout.LayoutParams bar = params(activity, "actionbar");
        AbsoluteLayout.LayoutParams content = params(activity, "pcontent");
        // Layout parameters are in pixels, so 58 dip is scaled by the display density.
        assertEquals((int) (58 * dm.density), bar.height);
        assertEquals(bar.y + bar.height, content.y);
        assertEquals(dm.heightPixels - (bar.y + bar.height), content.height);
    }

    private static boolean processBAPaused() {
        return main.processBA.isActivityPaused();
    }

    /**
     * Finds a view of the loaded layout by its tag, and a missing tag fails with the tag as the
     * message. The cast holds because main puts every view into an AbsoluteLayout.
     */
    private static AbsoluteLayout.LayoutParams params(main activity, String tag) {
        View v = activity.getWindow().getDecorView().findViewWithTag(tag);
        assertNotNull(tag, v);
        return (AbsoluteLayout.LayoutParams) v.getLayoutParams();
    }
}
