/*
 * Lays out the map list screen after auto-scaling at rate 0.3. Icon and separator sizes are chosen
 * by screen size and stored as numeric strings that are parsed back where they are used. The add
 * button and the chooser buttons stack up from the bottom-right corner of lvmaps, each with a
 * label to its left. Three 2dip separators are placed relative to the screen edges. Many
 * statements read positions set just before them, so their order matters.
 */
package com.milario.planlaufterrain.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_layout_maplist{

static public void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3d);
		LayoutBuilder.scaleAll(views);

		// Default sizes are 56dip for separator spacing and 60dip for icons. A screen size above
		// 6.5 raises these to 64dip and 90dip.
		String sepwidth = BA.NumberToString((56d)*scale);
		String iconsize = BA.NumberToString((60d)*scale);
		String iconmargin = BA.NumberToString((20d)*scale);
		if (LayoutBuilder.getScreenSize()>6.5d) {
			iconsize = BA.NumberToString((90d)*scale);
			iconmargin = BA.NumberToString((30d)*scale);
			sepwidth = BA.NumberToString((64d)*scale);
		}

		// The add button is a square of iconsize, with its right and bottom edges 10dip inside
		// lvmaps. Width and height are set before position because the position formula reads
		// them.
		views.get("btn_addmap").vw.setHeight((int)(Double.parseDouble(iconsize)));
		views.get("btn_addmap").vw.setWidth((int)(Double.parseDouble(iconsize)));
		views.get("btn_addmap").vw.setTop((int)(views.get("lvmaps").vw.getTop()+views.get("lvmaps").vw.getHeight()-10d*scale-views.get("btn_addmap").vw.getHeight()));
		views.get("btn_addmap").vw.setLeft((int)(views.get("lvmaps").vw.getLeft()+views.get("lvmaps").vw.getWidth()-10d*scale-views.get("btn_addmap").vw.getWidth()));

		// The cancel button takes the same bottom-right spot as the add button. Its label ends
		// 15dip left of the button and is vertically centred by matching half-heights.
		views.get("btnaddchoosercancel").vw.setHeight((int)(Double.parseDouble(iconsize)));
		views.get("btnaddchoosercancel").vw.setWidth((int)(Double.parseDouble(iconsize)));
		views.get("btnaddchoosercancel").vw.setTop((int)(views.get("lvmaps").vw.getTop()+views.get("lvmaps").vw.getHeight()-10d*scale-views.get("btnaddchoosercancel").vw.getHeight()));
		views.get("btnaddchoosercancel").vw.setLeft((int)(views.get("lvmaps").vw.getLeft()+views.get("lvmaps").vw.getWidth()-10d*scale-views.get("btnaddchoosercancel").vw.getWidth()));
		views.get("lbladdchoosercancel").vw.setLeft((int)(views.get("btnaddchoosercancel").vw.getLeft()-15d*scale-views.get("lbladdchoosercancel").vw.getWidth()));
		views.get("lbladdchoosercancel").vw.setTop((int)(views.get("btnaddchoosercancel").vw.getTop()+views.get("btnaddchoosercancel").vw.getHeight()/2-views.get("lbladdchoosercancel").vw.getHeight()/2));

		// The download button sits 10dip above cancel, and the file button sits 10dip above
		// download. Each reads the top of the button below it, so this order must be kept.
		views.get("btnaddchooserdownload").vw.setHeight((int)(Double.parseDouble(iconsize)));
		views.get("btnaddchooserdownload").vw.setWidth((int)(Double.parseDouble(iconsize)));
		views.get("btnaddchooserdownload").vw.setTop((int)(views.get("btnaddchoosercancel").vw.getTop()-10d*scale-views.get("btnaddchooserdownload").vw.getHeight()));
		views.get("btnaddchooserdownload").vw.setLeft((int)(views.get("lvmaps").vw.getLeft()+views.get("lvmaps").vw.getWidth()-10d*scale-views.get("btnaddchooserdownload").vw.getWidth()));
		views.get("lbladdchooserdownload").vw.setLeft((int)(views.get("btnaddchooserdownload").vw.getLeft()-15d*scale-views.get("lbladdchooserdownload").vw.getWidth()));
		views.get("lbladdchooserdownload").vw.setTop((int)(views.get("btnaddchooserdownload").vw.getTop()+views.get("btnaddchooserdownload").vw.getHeight()/2-views.get("lbladdchooserdownload").vw.getHeight()/2));

		views.get("btnaddchooserfile").vw.setHeight((int)(Double.parseDouble(iconsize)));
		views.get("btnaddchooserfile").vw.setWidth((int)(Double.parseDouble(iconsize)));
		views.get("btnaddchooserfile").vw.setTop((int)(views.get("btnaddchooserdownload").vw.getTop()-10d*scale-views.get("btnaddchooserfile").vw.getHeight()));
		views.get("btnaddchooserfile").vw.setLeft((int)(views.get("lvmaps").vw.getLeft()+views.get("lvmaps").vw.getWidth()-10d*scale-views.get("btnaddchooserfile").vw.getWidth()));
		views.get("lbladdchooserfile").vw.setLeft((int)(views.get("btnaddchooserfile").vw.getLeft()-15d*scale-views.get("lbladdchooserfile").vw.getWidth()));
		views.get("lbladdchooserfile").vw.setTop((int)(views.get("btnaddchooserfile").vw.getTop()+views.get("btnaddchooserfile").vw.getHeight()/2-views.get("lbladdchooserfile").vw.getHeight()/2));

		// Caption labels sit 3dip right of and 2dip above their edit fields.
		views.get("lbl_currentmap").vw.setLeft((int)(views.get("edt_currentmap").vw.getLeft()+3d*scale));
		views.get("lbl_currentmap").vw.setTop((int)(views.get("edt_currentmap").vw.getTop()-2d*scale));
		views.get("lblgetname").vw.setLeft((int)(views.get("edtgetname").vw.getLeft()+3d*scale));
		views.get("lblgetname").vw.setTop((int)(views.get("edtgetname").vw.getTop()-2d*scale));

		// With sepwidth s: sep3 sits s/2 from the left edge, sep1 s/2 from the right edge, and
		// sep2 1.5s from the right edge. Example with scale 2 (s=112) and width 1080: the lefts
		// are 56, 1024 and 912.
		views.get("pnlmaplistsep3").vw.setLeft((int)(Double.parseDouble(sepwidth)*1d*0.5d));
		views.get("pnlmaplistsep3").vw.setWidth((int)(2d*scale));
		views.get("lblmaplisttracks").vw.setLeft((int)(views.get("pnlmaplistsep3").vw.getLeft()+5d*scale));
		views.get("lblmaplisttracks").vw.setWidth((int)(width*1d-(views.get("pnlmaplistsep3").vw.getLeft()+5d*scale)));
		views.get("pnlmaplistsep1").vw.setLeft((int)(width*1d-Double.parseDouble(sepwidth)*1d*0.5d));
		views.get("pnlmaplistsep1").vw.setWidth((int)(2d*scale));
		// This replaces the left and width set a few statements above for the same label. The
		// label now runs from 0 to 5dip past pnlmaplistsep1's left.
		views.get("lblmaplisttracks").vw.setLeft((int)(0d));
		views.get("lblmaplisttracks").vw.setWidth((int)(views.get("pnlmaplistsep1").vw.getLeft()+5d*scale-0d));
		views.get("pnlmaplistsep2").vw.setLeft((int)(width*1d-Double.parseDouble(sepwidth)*1d*1.5d));
		views.get("pnlmaplistsep2").vw.setWidth((int)(2d*scale));
		// lblmaplistmap runs from the left edge to 5dip past sep2, so its width depends on sep2
		// being placed first.
		views.get("lblmaplistmap").vw.setLeft((int)(0d));
		views.get("lblmaplistmap").vw.setWidth((int)(views.get("pnlmaplistsep2").vw.getLeft()+5d*scale-0d));
	}

}
