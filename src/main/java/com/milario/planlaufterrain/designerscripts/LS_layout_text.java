/*
 * Hands the complete view map to LayoutBuilder.scaleAll with the scale rate set to 0.3, and adds
 * no other placement.
 */
package com.milario.planlaufterrain.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_layout_text {
public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
//SetScaleRate(0.3)
LayoutBuilder.setScaleRate(0.3);
//SetScaleAll(Views)
LayoutBuilder.scaleAll(views);
};
}
