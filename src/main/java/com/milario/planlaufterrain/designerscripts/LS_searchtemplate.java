/*
 * Scales the search-template layout in one pass: it sets the LayoutBuilder scale rate to 0.3 and
 * then scales every view in the views map.
 */
package com.milario.planlaufterrain.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_searchtemplate {

    public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views,int width, int height, float scale){
//BA.debugLine="LayoutBuilder.setScaleRate(0.3)";
LayoutBuilder.setScaleRate(0.3);
//BA.debugLine="LayoutBuilder.scaleAll(Activity)";
LayoutBuilder.scaleAll(views);
}
}
