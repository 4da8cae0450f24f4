package com.milario.planlaufterrain.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

/**
 * Layout script for the main layout. It first scales all views, then sizes and places them from
 * the screen size, the scale and the positions of other views.
 */
public class LS_main {

    /**
     * views is keyed by view name. A name missing from the map makes views.get return null, and
     * the call on it throws a NullPointerException. scaleAll runs first so that the widths and
     * positions read later are already scaled, and each assignment after it overrides the scaled
     * value. Order matters here. actionbar height is set before pcontent reads it, and pcontent
     * then fills from the bottom of actionbar down to height. Each ivtrackcolorN is placed from
     * the left and width of the one before it, and the ivcommand views stack one under another.
     * pnledittrack height is read from lblcommand3 only after that label has moved. Sizes are dip
     * values times scale, cast to int, which truncates: 58dip at scale 1.5 is 87. The comments
     * buttons keep 15dip at each side and a 20dip gap around the centre. With pnlcomments 600 wide
     * and scale 2, cancel spans 30 to 280 and accept spans 320 to 570. trcsep, trcsize and
     * trctopid are held as strings and parsed back to double at every use.
     */
    public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views,int width, int height, float scale){
//BA.debugLine="LayoutBuilder.setScaleRate(0.3)";
LayoutBuilder.setScaleRate(0.3);
//BA.debugLine="LayoutBuilder.scaleAll(Activity)";
LayoutBuilder.scaleAll(views);
//BA.debugLine="If LayoutBuilder.getScreenSize > 6.5 Then";
if (LayoutBuilder.getScreenSize()>6.5) { 
//BA.debugLine="actionbar.height = 64dip";
views.get("actionbar").vw.setHeight((int)(64d*scale));
}else {
//BA.debugLine="actionbar.height = 58dip";
views.get("actionbar").vw.setHeight((int)(58d*scale));
};
//BA.debugLine="pcontent.Top = actionbar.Top + actionbar.Height";
views.get("pcontent").vw.setTop((int)(views.get("actionbar").vw.getTop()+views.get("actionbar").vw.getHeight()));
//BA.debugLine="pcontent.Height = Activity.Height - (actionbar.Top+actionbar.Height)";
views.get("pcontent").vw.setHeight((int)(1d*height-(views.get("actionbar").vw.getTop()+views.get("actionbar").vw.getHeight())));
//BA.debugLine="lbltrackname.Left = edttrackname.Left + 3dip";
views.get("lbltrackname").vw.setLeft((int)(views.get("edttrackname").vw.getLeft()+3d*scale));
//BA.debugLine="lbltrackname.Top = edttrackname.Top - 2dip";
views.get("lbltrackname").vw.setTop((int)(views.get("edttrackname").vw.getTop()-2d*scale));
//BA.debugLine="pnlcolorizingbackground.Height = 5dip";
views.get("pnlcolorizingbackground").vw.setHeight((int)(5d*scale));
//BA.debugLine="pnlcolorizingforeground.Height = 5dip";
views.get("pnlcolorizingforeground").vw.setHeight((int)(5d*scale));
//BA.debugLine="Dim trcsep As String = 2dip";
final String trcsep = BA.NumberToString(2d*scale);
//BA.debugLine="Dim trcsize As String = (pnledittrack.Width - 10dip - 10dip - 9*trcsep) / 10 - 1dip";
String trcsize = BA.NumberToString((views.get("pnledittrack").vw.getWidth()-10d*scale-10d*scale-9*Double.parseDouble(trcsep))/10-1d*scale);
//BA.debugLine="If trcsize < 10dip Then trcsize = 10dip";
if (Double.parseDouble(trcsize) < 10d*scale) { 
// trcsize splits the pnledittrack width among ten squares. It first takes off 10dip at each side
// and nine 2dip gaps, then subtracts 1dip. With width 720 and scale 2 that is (720-20-20-36)/10-2 =
// 62.4, and the int cast makes each square 62. The lower bound of 10dip (20 at scale 2) replaces
// any smaller result, so on a narrow panel the row of ten can be wider than this formula allows.
trcsize = BA.NumberToString(10d*scale);};
//BA.debugLine="If trcsize > 50dip Then trcsize = 50dip";
if (Double.parseDouble(trcsize) > 50d*scale) { 
trcsize = BA.NumberToString(50d*scale);};
//BA.debugLine="Dim trctopid As String = lbltrackinfo.Top + lbltrackinfo.Height";
final String trctopid = BA.NumberToString(views.get("lbltrackinfo").vw.getTop()+views.get("lbltrackinfo").vw.getHeight());
//BA.debugLine="ivtrackcolor1.Width = trcsize";
views.get("ivtrackcolor1").vw.setWidth((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor1.Height = trcsize";
views.get("ivtrackcolor1").vw.setHeight((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor1.Top = trctopid";
views.get("ivtrackcolor1").vw.setTop((int)(Double.parseDouble(trctopid)));
//BA.debugLine="ivtrackcolor1.Left = 10dip";
views.get("ivtrackcolor1").vw.setLeft((int)(10d*scale));
//BA.debugLine="ivtrackcolor2.Width = trcsize";
views.get("ivtrackcolor2").vw.setWidth((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor2.Height = trcsize";
views.get("ivtrackcolor2").vw.setHeight((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor2.Top = trctopid";
views.get("ivtrackcolor2").vw.setTop((int)(Double.parseDouble(trctopid)));
//BA.debugLine="ivtrackcolor2.Left = ivtrackcolor1.Left + ivtrackcolor1.Width + trcsep";
views.get("ivtrackcolor2").vw.setLeft((int)(views.get("ivtrackcolor1").vw.getLeft()+views.get("ivtrackcolor1").vw.getWidth()+Double.parseDouble(trcsep)));
//BA.debugLine="ivtrackcolor3.Width = trcsize";
views.get("ivtrackcolor3").vw.setWidth((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor3.Height = trcsize";
views.get("ivtrackcolor3").vw.setHeight((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor3.Top = trctopid";
views.get("ivtrackcolor3").vw.setTop((int)(Double.parseDouble(trctopid)));
//BA.debugLine="ivtrackcolor3.Left = ivtrackcolor2.Left + ivtrackcolor2.Width + trcsep";
views.get("ivtrackcolor3").vw.setLeft((int)(views.get("ivtrackcolor2").vw.getLeft()+views.get("ivtrackcolor2").vw.getWidth()+Double.parseDouble(trcsep)));
//BA.debugLine="ivtrackcolor4.Width = trcsize";
views.get("ivtrackcolor4").vw.setWidth((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor4.Height = trcsize";
views.get("ivtrackcolor4").vw.setHeight((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor4.Top = trctopid";
views.get("ivtrackcolor4").vw.setTop((int)(Double.parseDouble(trctopid)));
//BA.debugLine="ivtrackcolor4.Left = ivtrackcolor3.Left + ivtrackcolor3.Width + trcsep";
views.get("ivtrackcolor4").vw.setLeft((int)(views.get("ivtrackcolor3").vw.getLeft()+views.get("ivtrackcolor3").vw.getWidth()+Double.parseDouble(trcsep)));
//BA.debugLine="ivtrackcolor5.Width = trcsize";
views.get("ivtrackcolor5").vw.setWidth((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor5.Height = trcsize";
views.get("ivtrackcolor5").vw.setHeight((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor5.Top = trctopid";
views.get("ivtrackcolor5").vw.setTop((int)(Double.parseDouble(trctopid)));
//BA.debugLine="ivtrackcolor5.Left = ivtrackcolor4.Left + ivtrackcolor4.Width + trcsep";
views.get("ivtrackcolor5").vw.setLeft((int)(views.get("ivtrackcolor4").vw.getLeft()+views.get("ivtrackcolor4").vw.getWidth()+Double.parseDouble(trcsep)));
//BA.debugLine="ivtrackcolor6.Width = trcsize";
views.get("ivtrackcolor6").vw.setWidth((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor6.Height = trcsize";
views.get("ivtrackcolor6").vw.setHeight((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor6.Top = trctopid";
views.get("ivtrackcolor6").vw.setTop((int)(Double.parseDouble(trctopid)));
//BA.debugLine="ivtrackcolor6.Left = ivtrackcolor5.Left + ivtrackcolor5.Width + trcsep";
views.get("ivtrackcolor6").vw.setLeft((int)(views.get("ivtrackcolor5").vw.getLeft()+views.get("ivtrackcolor5").vw.getWidth()+Double.parseDouble(trcsep)));
//BA.debugLine="ivtrackcolor7.Width = trcsize";
views.get("ivtrackcolor7").vw.setWidth((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor7.Height = trcsize";
views.get("ivtrackcolor7").vw.setHeight((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor7.Top = trctopid";
views.get("ivtrackcolor7").vw.setTop((int)(Double.parseDouble(trctopid)));
//BA.debugLine="ivtrackcolor7.Left = ivtrackcolor6.Left + ivtrackcolor6.Width + trcsep";
views.get("ivtrackcolor7").vw.setLeft((int)(views.get("ivtrackcolor6").vw.getLeft()+views.get("ivtrackcolor6").vw.getWidth()+Double.parseDouble(trcsep)));
//BA.debugLine="ivtrackcolor8.Width = trcsize";
views.get("ivtrackcolor8").vw.setWidth((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor8.Height = trcsize";
views.get("ivtrackcolor8").vw.setHeight((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor8.Top = trctopid";
views.get("ivtrackcolor8").vw.setTop((int)(Double.parseDouble(trctopid)));
//BA.debugLine="ivtrackcolor8.Left = ivtrackcolor7.Left + ivtrackcolor7.Width + trcsep";
views.get("ivtrackcolor8").vw.setLeft((int)(views.get("ivtrackcolor7").vw.getLeft()+views.get("ivtrackcolor7").vw.getWidth()+Double.parseDouble(trcsep)));
//BA.debugLine="ivtrackcolor9.Width = trcsize";
views.get("ivtrackcolor9").vw.setWidth((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor9.Height = trcsize";
views.get("ivtrackcolor9").vw.setHeight((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor9.Top = trctopid";
views.get("ivtrackcolor9").vw.setTop((int)(Double.parseDouble(trctopid)));
//BA.debugLine="ivtrackcolor9.Left = ivtrackcolor8.Left + ivtrackcolor8.Width + trcsep";
views.get("ivtrackcolor9").vw.setLeft((int)(views.get("ivtrackcolor8").vw.getLeft()+views.get("ivtrackcolor8").vw.getWidth()+Double.parseDouble(trcsep)));
//BA.debugLine="ivtrackcolor10.Width = trcsize";
views.get("ivtrackcolor10").vw.setWidth((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor10.Height = trcsize";
views.get("ivtrackcolor10").vw.setHeight((int)(Double.parseDouble(trcsize)));
//BA.debugLine="ivtrackcolor10.Top = trctopid";
views.get("ivtrackcolor10").vw.setTop((int)(Double.parseDouble(trctopid)));
//BA.debugLine="ivtrackcolor10.Left = ivtrackcolor9.Left + ivtrackcolor9.Width + trcsep";
views.get("ivtrackcolor10").vw.setLeft((int)(views.get("ivtrackcolor9").vw.getLeft()+views.get("ivtrackcolor9").vw.getWidth()+Double.parseDouble(trcsep)));
//BA.debugLine="ivcommand1.Top = ivtrackcolor1.Top + ivtrackcolor1.Height + 20dip";
views.get("ivcommand1").vw.setTop((int)(views.get("ivtrackcolor1").vw.getTop()+views.get("ivtrackcolor1").vw.getHeight()+20d*scale));
//BA.debugLine="ivcommand2.Top = ivcommand1.Top + ivcommand1.Height";
views.get("ivcommand2").vw.setTop((int)(views.get("ivcommand1").vw.getTop()+views.get("ivcommand1").vw.getHeight()));
//BA.debugLine="ivcommand3.Top = ivcommand2.Top + ivcommand2.Height";
views.get("ivcommand3").vw.setTop((int)(views.get("ivcommand2").vw.getTop()+views.get("ivcommand2").vw.getHeight()));
//BA.debugLine="lblcommand1.Top = ivcommand1.Top";
views.get("lblcommand1").vw.setTop(views.get("ivcommand1").vw.getTop());
//BA.debugLine="lblcommand2.Top = ivcommand2.Top";
views.get("lblcommand2").vw.setTop(views.get("ivcommand2").vw.getTop());
//BA.debugLine="lblcommand3.Top = ivcommand3.Top";
views.get("lblcommand3").vw.setTop(views.get("ivcommand3").vw.getTop());
//BA.debugLine="pnledittrack.Height = lblcommand3.Top + lblcommand3.Height + 10dip";
views.get("pnledittrack").vw.setHeight((int)(views.get("lblcommand3").vw.getTop()+views.get("lblcommand3").vw.getHeight()+10d*scale));
//BA.debugLine="pnlsep1.height = 1";
views.get("pnlsep1").vw.setHeight((int)(1));
//BA.debugLine="pnlsep1.Top = ivtrackcolor1.Top + ivtrackcolor1.Height + 10dip";
views.get("pnlsep1").vw.setTop((int)(views.get("ivtrackcolor1").vw.getTop()+views.get("ivtrackcolor1").vw.getHeight()+10d*scale));
//BA.debugLine="pnlcomments.top = 0";
views.get("pnlcomments").vw.setTop((int)(0));
//BA.debugLine="pnlcomments.height = pnlcomments.height - 0dip";
views.get("pnlcomments").vw.setHeight((int)(views.get("pnlcomments").vw.getHeight()-0));
//BA.debugLine="btncommentscancel.Left = 15dip";
views.get("btncommentscancel").vw.setLeft((int)(15d*scale));
//BA.debugLine="btncommentscancel.Width =  pnlcomments.Width / 2 - 10dip - 15dip";
views.get("btncommentscancel").vw.setWidth((int)(views.get("pnlcomments").vw.getWidth()/2d-10d*scale-15d*scale));
//BA.debugLine="btncommentsaccept.Left = pnlcomments.Width / 2 + 10dip";
views.get("btncommentsaccept").vw.setLeft((int)(views.get("pnlcomments").vw.getWidth()/2d+10d*scale));
//BA.debugLine="btncommentsaccept.Width =  pnlcomments.Width - 15dip - (pnlcomments.Width / 2 + 10dip)";
views.get("btncommentsaccept").vw.setWidth((int)(views.get("pnlcomments").vw.getWidth()-15d*scale-(views.get("pnlcomments").vw.getWidth()/2d+10d*scale)));
//BA.debugLine="pnllocationclipboard2.Top = ivcommand1.Top";
views.get("pnllocationclipboard2").vw.setTop(views.get("ivcommand1").vw.getTop());
}
}
