/*
 * Lays out five equal square views and the label beside them, after LayoutBuilder has scaled the
 * whole view map at rate 0.3. The square size comes from the scaled width of pnlsettings. The
 * views iveditingcolor5 down to iveditingcolor1 are then placed leftwards from 20dip inside width,
 * and each is centred vertically on lbleditingtoolscolor. The label is placed last because its
 * width is whatever remains to the left of iveditingcolor1. Sizes are kept as strings made by
 * BA.NumberToString and are parsed back to double at each use.
 */
package com.milario.planlaufterrain.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

/**
 * Holds only the static layout entry point and keeps no state, so each call recomputes every
 * position from the views as they currently stand.
 */
public class LS_layout_settingspanel {
/**
 * views must contain every name read here: views.get returns null for a missing key, and the .vw
 * access after it then throws NullPointerException. width acts as 100%x, scale multiplies each dip
 * constant, and height is not read. The centring halves are integer divisions of int sizes.
 * Example with scale 2, width 720 and pnlsettings 720 wide: spacer 4, size (720-20-20-36)/10-1 =
 * 63.4. iveditingcolor5 gets left 616 and width 63, each next view sits 68 px further left at 548,
 * 480, 412 and 344, and the label gets left 40 and width 300.
 */
public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
//SetScaleRate(0.3)
LayoutBuilder.setScaleRate(0.3);
//SetScaleAll(Views)
LayoutBuilder.scaleAll(views);
//Dim dpi_spacer As String = 2dip
final String _dpi_spacer = BA.NumberToString(2.0 * scale);
//Dim dpi_iv As String = (pnlsettings.Width - 10dip - 10dip - 9*dpi_spacer) / 10 - 1
String _dpi_iv = BA.NumberToString((views.get("pnlsettings").vw.getWidth()-10.0 * scale-10.0 * scale-9.0*(double)(Double.parseDouble(_dpi_spacer))) / 10.0-1.0);
//If dpi_iv < 10dip Then dpi_iv = 10dip
if ((double)(Double.parseDouble(_dpi_iv))<10.0 * scale) { 
// Lower bound: a narrow pnlsettings can push the computed size below 10dip or even below zero, so
// it is raised to 10dip. With scale 2 and a 200 px panel, (200-40-36)/10-1 = 11.4 is below 20 and
// becomes 20.
_dpi_iv = BA.NumberToString(10.0 * scale);};
//If dpi_iv > 50dip Then dpi_iv = 50dip
if ((double)(Double.parseDouble(_dpi_iv))>50.0 * scale) { 
// Upper bound, checked after the lower one, so for a positive scale the final size lies between
// 10dip and 50dip. With scale 2 and a 1500 px panel, (1500-40-36)/10-1 = 141.4 is cut to 100.
_dpi_iv = BA.NumberToString(50.0 * scale);};
//iveditingcolor5.Width = dpi_iv
views.get("iveditingcolor5").vw.setWidth((int) ((double)(Double.parseDouble(_dpi_iv))));
//iveditingcolor5.Height = dpi_iv
views.get("iveditingcolor5").vw.setHeight((int) ((double)(Double.parseDouble(_dpi_iv))));
//iveditingcolor5.Left = 100%x - 20dip - dpi_iv
views.get("iveditingcolor5").vw.setLeft((int) (1.0 * width-20.0 * scale-(double)(Double.parseDouble(_dpi_iv))));
//iveditingcolor5.Width = 100%x - 20dip - iveditingcolor5.Left
views.get("iveditingcolor5").vw.setWidth((int) (1.0 * width-20.0 * scale-(1.0 * width-20.0 * scale-(double)(Double.parseDouble(_dpi_iv)))));
//iveditingcolor5.Top = lbleditingtoolscolor.Top + lbleditingtoolscolor.Height/2 - iveditingcolor5.Height/2
views.get("iveditingcolor5").vw.setTop(views.get("lbleditingtoolscolor").vw.getTop()+views.get("lbleditingtoolscolor").vw.getHeight()/2-views.get("iveditingcolor5").vw.getHeight()/2);
//iveditingcolor4.Width = dpi_iv
views.get("iveditingcolor4").vw.setWidth((int) ((double)(Double.parseDouble(_dpi_iv))));
//iveditingcolor4.Height = dpi_iv
views.get("iveditingcolor4").vw.setHeight((int) ((double)(Double.parseDouble(_dpi_iv))));
//iveditingcolor4.Left = iveditingcolor5.Left - dpi_spacer - dpi_iv
views.get("iveditingcolor4").vw.setLeft((int) (views.get("iveditingcolor5").vw.getLeft()-(double)(Double.parseDouble(_dpi_spacer))-(double)(Double.parseDouble(_dpi_iv))));
//iveditingcolor4.Width = iveditingcolor5.Left - dpi_spacer - iveditingcolor4.Left
views.get("iveditingcolor4").vw.setWidth((int) (views.get("iveditingcolor5").vw.getLeft()-(double)(Double.parseDouble(_dpi_spacer))-(views.get("iveditingcolor5").vw.getLeft()-(double)(Double.parseDouble(_dpi_spacer))-(double)(Double.parseDouble(_dpi_iv)))));
//iveditingcolor4.Top = lbleditingtoolscolor.Top + lbleditingtoolscolor.Height/2 - iveditingcolor4.Height/2
views.get("iveditingcolor4").vw.setTop(views.get("lbleditingtoolscolor").vw.getTop()+views.get("lbleditingtoolscolor").vw.getHeight()/2-views.get("iveditingcolor4").vw.getHeight()/2);
//iveditingcolor3.Width = dpi_iv
views.get("iveditingcolor3").vw.setWidth((int) ((double)(Double.parseDouble(_dpi_iv))));
//iveditingcolor3.Height = dpi_iv
views.get("iveditingcolor3").vw.setHeight((int) ((double)(Double.parseDouble(_dpi_iv))));
//iveditingcolor3.Left = iveditingcolor4.Left - dpi_spacer - dpi_iv
views.get("iveditingcolor3").vw.setLeft((int) (views.get("iveditingcolor4").vw.getLeft()-(double)(Double.parseDouble(_dpi_spacer))-(double)(Double.parseDouble(_dpi_iv))));
//iveditingcolor3.Width = iveditingcolor4.Left - dpi_spacer - iveditingcolor3.Left
views.get("iveditingcolor3").vw.setWidth((int) (views.get("iveditingcolor4").vw.getLeft()-(double)(Double.parseDouble(_dpi_spacer))-(views.get("iveditingcolor4").vw.getLeft()-(double)(Double.parseDouble(_dpi_spacer))-(double)(Double.parseDouble(_dpi_iv)))));
//iveditingcolor3.Top = lbleditingtoolscolor.Top + lbleditingtoolscolor.Height/2 - iveditingcolor3.Height/2
views.get("iveditingcolor3").vw.setTop(views.get("lbleditingtoolscolor").vw.getTop()+views.get("lbleditingtoolscolor").vw.getHeight()/2-views.get("iveditingcolor3").vw.getHeight()/2);
//iveditingcolor2.Width = dpi_iv
views.get("iveditingcolor2").vw.setWidth((int) ((double)(Double.parseDouble(_dpi_iv))));
//iveditingcolor2.Height = dpi_iv
views.get("iveditingcolor2").vw.setHeight((int) ((double)(Double.parseDouble(_dpi_iv))));
//iveditingcolor2.Left = iveditingcolor3.Left - dpi_spacer - dpi_iv
views.get("iveditingcolor2").vw.setLeft((int) (views.get("iveditingcolor3").vw.getLeft()-(double)(Double.parseDouble(_dpi_spacer))-(double)(Double.parseDouble(_dpi_iv))));
//iveditingcolor2.Width = iveditingcolor3.Left - dpi_spacer - iveditingcolor2.Left
views.get("iveditingcolor2").vw.setWidth((int) (views.get("iveditingcolor3").vw.getLeft()-(double)(Double.parseDouble(_dpi_spacer))-(views.get("iveditingcolor3").vw.getLeft()-(double)(Double.parseDouble(_dpi_spacer))-(double)(Double.parseDouble(_dpi_iv)))));
//iveditingcolor2.Top = lbleditingtoolscolor.Top + lbleditingtoolscolor.Height/2 - iveditingcolor2.Height/2
views.get("iveditingcolor2").vw.setTop(views.get("lbleditingtoolscolor").vw.getTop()+views.get("lbleditingtoolscolor").vw.getHeight()/2-views.get("iveditingcolor2").vw.getHeight()/2);
//iveditingcolor1.Width = dpi_iv
views.get("iveditingcolor1").vw.setWidth((int) ((double)(Double.parseDouble(_dpi_iv))));
//iveditingcolor1.Height = dpi_iv
views.get("iveditingcolor1").vw.setHeight((int) ((double)(Double.parseDouble(_dpi_iv))));
//iveditingcolor1.Left = iveditingcolor2.Left - dpi_spacer - dpi_iv
views.get("iveditingcolor1").vw.setLeft((int) (views.get("iveditingcolor2").vw.getLeft()-(double)(Double.parseDouble(_dpi_spacer))-(double)(Double.parseDouble(_dpi_iv))));
//iveditingcolor1.Width = iveditingcolor2.Left - dpi_spacer - iveditingcolor1.Left
views.get("iveditingcolor1").vw.setWidth((int) (views.get("iveditingcolor2").vw.getLeft()-(double)(Double.parseDouble(_dpi_spacer))-(views.get("iveditingcolor2").vw.getLeft()-(double)(Double.parseDouble(_dpi_spacer))-(double)(Double.parseDouble(_dpi_iv)))));
//iveditingcolor1.Top = lbleditingtoolscolor.Top + lbleditingtoolscolor.Height/2 - iveditingcolor1.Height/2
views.get("iveditingcolor1").vw.setTop(views.get("lbleditingtoolscolor").vw.getTop()+views.get("lbleditingtoolscolor").vw.getHeight()/2-views.get("iveditingcolor1").vw.getHeight()/2);
//lbleditingtoolscolor.Left = 20dip
views.get("lbleditingtoolscolor").vw.setLeft((int) (20.0 * scale));
//lbleditingtoolscolor.Width = iveditingcolor1.Left - dpi_spacer - 20dip
views.get("lbleditingtoolscolor").vw.setWidth((int) (views.get("iveditingcolor1").vw.getLeft()-(double)(Double.parseDouble(_dpi_spacer))-20.0 * scale));
};
}
