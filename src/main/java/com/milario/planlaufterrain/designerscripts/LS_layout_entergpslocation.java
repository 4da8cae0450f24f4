/*
 * Lays out the GPS-coordinate entry screen after auto-scaling all views at rate 0.3. The two
 * decimal fields split pnldecimal's width into halves. Each caption label sits 3dip right of and
 * 2dip above its edit field. The cancel and accept buttons split the full screen width. The
 * statements must run in this order, because later ones read the lefts, tops and widths that
 * earlier ones set or that scaleAll produced.
 */
package com.milario.planlaufterrain.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_layout_entergpslocation{

static public void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3d);
		LayoutBuilder.scaleAll(views);


		// Worked example with scale 2 and pnldecimal width 400: latitude gets left 20 and width
		// 400/2-4-20=176, so it ends at 196. Longitude gets left 204 and width 400-20-204=176.
		// That leaves an 8px (4dip) gap between the fields and 10dip at each outer edge. The panel
		// width read here is the value after scaleAll.
		views.get("edtlatitude").vw.setLeft((int)(10d*scale));
		views.get("edtlatitude").vw.setWidth((int)(views.get("pnldecimal").vw.getWidth()/2d-2d*scale-10d*scale));
		views.get("edtlongitude").vw.setLeft((int)(views.get("pnldecimal").vw.getWidth()/2d+2d*scale));
		views.get("edtlongitude").vw.setWidth((int)(views.get("pnldecimal").vw.getWidth()-10d*scale-(views.get("pnldecimal").vw.getWidth()/2d+2d*scale)));

		// Captions read their edit field's position, so they must follow the field placement
		// above. Each field's top comes from scaleAll, since no field's top is set in this method.
		views.get("lbllatitude").vw.setLeft((int)(views.get("edtlatitude").vw.getLeft()+3d*scale));
		views.get("lbllatitude").vw.setTop((int)(views.get("edtlatitude").vw.getTop()-2d*scale));
		views.get("lbllongitude").vw.setLeft((int)(views.get("edtlongitude").vw.getLeft()+3d*scale));
		views.get("lbllongitude").vw.setTop((int)(views.get("edtlongitude").vw.getTop()-2d*scale));

		views.get("lbllatdeg").vw.setLeft((int)(views.get("edtlatdeg").vw.getLeft()+3d*scale));
		views.get("lbllatdeg").vw.setTop((int)(views.get("edtlatdeg").vw.getTop()-2d*scale));
		views.get("lbllatmin").vw.setLeft((int)(views.get("edtlatmin").vw.getLeft()+3d*scale));
		views.get("lbllatmin").vw.setTop((int)(views.get("edtlatmin").vw.getTop()-2d*scale));
		views.get("lbllatsec").vw.setLeft((int)(views.get("edtlatsec").vw.getLeft()+3d*scale));
		views.get("lbllatsec").vw.setTop((int)(views.get("edtlatsec").vw.getTop()-2d*scale));
		views.get("lbllatns").vw.setLeft((int)(views.get("edtlatns").vw.getLeft()+3d*scale));
		views.get("lbllatns").vw.setTop((int)(views.get("edtlatns").vw.getTop()-2d*scale));

		views.get("lbllondeg").vw.setLeft((int)(views.get("edtlondeg").vw.getLeft()+3d*scale));
		views.get("lbllondeg").vw.setTop((int)(views.get("edtlondeg").vw.getTop()-2d*scale));
		views.get("lbllonmin").vw.setLeft((int)(views.get("edtlonmin").vw.getLeft()+3d*scale));
		views.get("lbllonmin").vw.setTop((int)(views.get("edtlonmin").vw.getTop()-2d*scale));
		views.get("lbllonsec").vw.setLeft((int)(views.get("edtlonsec").vw.getLeft()+3d*scale));
		views.get("lbllonsec").vw.setTop((int)(views.get("edtlonsec").vw.getTop()-2d*scale));
		views.get("lbllonwe").vw.setLeft((int)(views.get("edtlonwe").vw.getLeft()+3d*scale));
		views.get("lbllonwe").vw.setTop((int)(views.get("edtlonwe").vw.getTop()-2d*scale));

		// The buttons use the screen width rather than the panel width, with 15dip outer margins
		// and a 20dip gap. Example with width 1080 and scale 3: cancel gets left 45 and width
		// 540-30-45=465, so it ends at 510. Accept gets left 570 and width 1080-45-570=465.
		views.get("btnentergpslocationcancel").vw.setLeft((int)(15d*scale));
		views.get("btnentergpslocationcancel").vw.setWidth((int)(width*1d/2d-10d*scale-15d*scale));
		views.get("btnentergpslocationaccept").vw.setLeft((int)(width*1d/2d+10d*scale));
		views.get("btnentergpslocationaccept").vw.setWidth((int)(width*1d-15d*scale-(width*1d/2d+10d*scale)));

	}

}
