/*
 * Lays out the map-download screen after auto-scaling at rate 0.3. A selection rectangle covers
 * the middle 40% of the screen on each axis, with one marker image centred on each of two opposite
 * corners. Caption labels hug their edit fields, and both progress bars get a fixed thin height.
 */
package com.milario.planlaufterrain.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_layout_googlemaps{

static public void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3d);
		LayoutBuilder.scaleAll(views);

		// The rectangle spans from 30% to 70% of each axis. For example, a width of 1000 gives
		// left 300 and width 400, and a height of 2000 gives top 600 and height 800.
		views.get("pnlselectionmaparea").vw.setLeft((int)(width*0.3d));
		views.get("pnlselectionmaparea").vw.setWidth((int)(width*0.7d-width*0.3d));
		views.get("pnlselectionmaparea").vw.setTop((int)(height*0.3d));
		views.get("pnlselectionmaparea").vw.setHeight((int)(height*0.7d-height*0.3d));
		// Marker 1 is centred on the rectangle's top-left corner and marker 2 on its bottom-right
		// corner, by subtracting half of each marker's own size. Because of integer division, an
		// odd marker size shifts the marker by up to one pixel.
		views.get("ivselectionmapmarker1").vw.setLeft((int)(views.get("pnlselectionmaparea").vw.getLeft()-views.get("ivselectionmapmarker1").vw.getWidth()/2));
		views.get("ivselectionmapmarker1").vw.setTop((int)(views.get("pnlselectionmaparea").vw.getTop()-views.get("ivselectionmapmarker1").vw.getHeight()/2));
		views.get("ivselectionmapmarker2").vw.setLeft((int)(views.get("pnlselectionmaparea").vw.getLeft()+views.get("pnlselectionmaparea").vw.getWidth()-views.get("ivselectionmapmarker2").vw.getWidth()/2));
		views.get("ivselectionmapmarker2").vw.setTop((int)(views.get("pnlselectionmaparea").vw.getTop()+views.get("pnlselectionmaparea").vw.getHeight()-views.get("ivselectionmapmarker2").vw.getHeight()/2));

		views.get("lbldownloadgetname").vw.setLeft((int)(views.get("edtdownloadgetname").vw.getLeft()+3d*scale));
		views.get("lbldownloadgetname").vw.setTop((int)(views.get("edtdownloadgetname").vw.getTop()-2d*scale));
		views.get("lbladdressgetname").vw.setLeft((int)(views.get("edtaddressgetname").vw.getLeft()+3d*scale));
		views.get("lbladdressgetname").vw.setTop((int)(views.get("edtaddressgetname").vw.getTop()-2d*scale));

		// Both bars get a height of 5dip after scaling, so foreground and background stay the same
		// height.
		views.get("pnldownloadprogressbarbackground").vw.setHeight((int)(5d*scale));
		views.get("pnldownloadprogressbarforeground").vw.setHeight((int)(5d*scale));
	}

}
