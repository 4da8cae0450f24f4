/*
 * Lays out the map screen after auto-scaling at rate 0.3. Below each of four icons, a 2dip-wide
 * separator is centred horizontally, and the matching label is moved 10dip left of that separator.
 * label7 is pinned to the bottom edge.
 */
package com.milario.planlaufterrain.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_layout_map{

static public void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3d);
		LayoutBuilder.scaleAll(views);
		// The separator's left is the icon centre minus 1dip, so its 2dip width straddles the
		// centre. This uses the icon position after scaleAll, so it has to follow that call.
		views.get("pnlsep1").vw.setLeft((int)(views.get("ivmaps").vw.getLeft()+views.get("ivmaps").vw.getWidth()/2-1d*scale));
		views.get("pnlsep1").vw.setWidth((int)(2d*scale));
		views.get("label1").vw.setLeft((int)(views.get("pnlsep1").vw.getLeft()-10d*scale));
		views.get("pnlsep2").vw.setLeft((int)(views.get("ivgps").vw.getLeft()+views.get("ivgps").vw.getWidth()/2-1d*scale));
		views.get("pnlsep2").vw.setWidth((int)(2d*scale));
		views.get("label2").vw.setLeft((int)(views.get("pnlsep2").vw.getLeft()-10d*scale));
		views.get("pnlsep3").vw.setLeft((int)(views.get("ivzoomfit").vw.getLeft()+views.get("ivzoomfit").vw.getWidth()/2-1d*scale));
		views.get("pnlsep3").vw.setWidth((int)(2d*scale));
		views.get("label3").vw.setLeft((int)(views.get("pnlsep3").vw.getLeft()-10d*scale));
		views.get("pnlsep4").vw.setLeft((int)(views.get("ivlocation").vw.getLeft()+views.get("ivlocation").vw.getWidth()/2-1d*scale));
		views.get("pnlsep4").vw.setWidth((int)(2d*scale));
		views.get("label4").vw.setLeft((int)(views.get("pnlsep4").vw.getLeft()-10d*scale));
		// Puts label7's bottom exactly at the screen height, keeping its current height.
		views.get("label7").vw.setTop((int)(height*1d-views.get("label7").vw.getHeight()));


	}

}
