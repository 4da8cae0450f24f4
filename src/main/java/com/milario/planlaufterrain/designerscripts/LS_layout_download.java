/*
 * Scales all views in the download layout through LayoutBuilder at a scale rate of 0.3 and makes
 * no per-view adjustments.
 */
package com.milario.planlaufterrain.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_layout_download{

static public void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3d);
		LayoutBuilder.scaleAll(views);
    }

}
