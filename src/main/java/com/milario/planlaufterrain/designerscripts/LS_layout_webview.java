/*
 * Centres the overlay views and then builds the pnledittrack block from top to bottom, after
 * LayoutBuilder has scaled the whole view map at rate 0.3. lblprogresswebview and ivviewportcenter
 * are centred on width and height, and the label is then moved so its centre sits at 45%y. A
 * square size derived from the scaled width of pnledittrack is given to ten views, ivtrackcolor13d
 * to ivtrackcolor103d, which are laid left to right under lbltrackinfo3d. The separator, the
 * command rows and pnledittrack's own height then stack below them. Each step reads positions
 * written by an earlier one, so the order of the statements cannot be changed freely.
 */
package com.milario.planlaufterrain.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

/**
 * Stateless holder of the single static layout entry point; every call recomputes all positions
 * from the current view geometry.
 */
public class LS_layout_webview {
/**
 * views must contain every name looked up here: views.get returns null for a missing key, and the
 * .vw access after it then throws NullPointerException. width and height act as 100%x and 100%y,
 * and scale multiplies each dip constant. The halves in the centring lines are integer divisions
 * of int sizes. Only the later 45%y top of lblprogresswebview remains in effect. The width of
 * pnledittrack is read for the square size before its height is rewritten at the end, and that
 * height depends on the whole vertical chain.
 */
public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
//SetScaleRate(0.3)
LayoutBuilder.setScaleRate(0.3);
//SetScaleAll(Views)
LayoutBuilder.scaleAll(views);
//lblprogresswebview.Top = 100%y / 2 -  lblprogresswebview.Height/2
views.get("lblprogresswebview").vw.setTop((int) (0.5 * height-views.get("lblprogresswebview").vw.getHeight()/2));
//ivviewportcenter.Left = 100%x / 2 -  ivviewportcenter.Width/2
views.get("ivviewportcenter").vw.setLeft((int) (0.5 * width-views.get("ivviewportcenter").vw.getWidth()/2));
//ivviewportcenter.Top = 100%y / 2 -  ivviewportcenter.Height/2
views.get("ivviewportcenter").vw.setTop((int) (0.5 * height-views.get("ivviewportcenter").vw.getHeight()/2));
//pnlsep13d.Height = 1
views.get("pnlsep13d").vw.setHeight(1);
//lblprogresswebview.Top = 45%y -  lblprogresswebview.Height/2
views.get("lblprogresswebview").vw.setTop((int) (0.45 * height-views.get("lblprogresswebview").vw.getHeight()/2));
//Dim dpi_spacer As String = 2dip
final String _dpi_spacer = BA.NumberToString(2.0 * scale);
//Dim dpi_iv As String = (pnledittrack.Width - 10dip - 10dip - 9*dpi_spacer) / 10 - 1
String _dpi_iv = BA.NumberToString((views.get("pnledittrack").vw.getWidth()-10.0 * scale-10.0 * scale-9.0*(double)(Double.parseDouble(_dpi_spacer))) / 10.0-1.0);
//If dpi_iv < 10dip Then dpi_iv = 10dip
if ((double)(Double.parseDouble(_dpi_iv))<10.0 * scale) { 
// Lower bound for a narrow pnledittrack, where the computed size can fall below 10dip or below
// zero. Example with scale 2 and pnledittrack 720 px wide: spacer 4, size (720-20-20-36)/10-1 =
// 63.4, which passes both bounds. Each view gets width 63, ivtrackcolor13d starts at left 20, and
// every next left is (int)(left + 63 + 4), so the steps are 67 px. ivtrackcolor103d then starts at
// 623 and ends at 686, inside the 700 px left after the second 10dip that the formula reserves.
_dpi_iv = BA.NumberToString(10.0 * scale);};
//If dpi_iv > 50dip Then dpi_iv = 50dip
if ((double)(Double.parseDouble(_dpi_iv))>50.0 * scale) { 
// Upper bound, applied after the lower one, so for a positive scale the size ends between 10dip
// and 50dip; a 1500 px pnledittrack at scale 2 gives 141.4, which is cut to 100. The vertical
// chain then starts from dpi_top, the bottom of lbltrackinfo3d. With top 100 and height 40 it is
// 140, and the squares of size 63 end at 203. pnlsep13d then goes to 223 and ivcommand13d to 243.
// If each command row is 80 tall, ivcommand23d and lblcommand23d start at 323, and pnledittrack's
// height becomes 323 + 80 + 20 = 423.
_dpi_iv = BA.NumberToString(50.0 * scale);};
//Dim dpi_top As String = lbltrackinfo3d.Top + lbltrackinfo3d.Height
final String _dpi_top = BA.NumberToString(views.get("lbltrackinfo3d").vw.getTop()+views.get("lbltrackinfo3d").vw.getHeight());
//ivtrackcolor13d.Width = dpi_iv
views.get("ivtrackcolor13d").vw.setWidth((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor13d.Height = dpi_iv
views.get("ivtrackcolor13d").vw.setHeight((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor13d.Top = dpi_top
views.get("ivtrackcolor13d").vw.setTop((int) ((double)(Double.parseDouble(_dpi_top))));
//ivtrackcolor13d.Left = 10dip
views.get("ivtrackcolor13d").vw.setLeft((int) (10.0 * scale));
//ivtrackcolor23d.Width = dpi_iv
views.get("ivtrackcolor23d").vw.setWidth((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor23d.Height = dpi_iv
views.get("ivtrackcolor23d").vw.setHeight((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor23d.Top = dpi_top
views.get("ivtrackcolor23d").vw.setTop((int) ((double)(Double.parseDouble(_dpi_top))));
//ivtrackcolor23d.Left = ivtrackcolor13d.Left + ivtrackcolor13d.Width + dpi_spacer
views.get("ivtrackcolor23d").vw.setLeft((int) (views.get("ivtrackcolor13d").vw.getLeft()+views.get("ivtrackcolor13d").vw.getWidth()+(double)(Double.parseDouble(_dpi_spacer))));
//ivtrackcolor33d.Width = dpi_iv
views.get("ivtrackcolor33d").vw.setWidth((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor33d.Height = dpi_iv
views.get("ivtrackcolor33d").vw.setHeight((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor33d.Top = dpi_top
views.get("ivtrackcolor33d").vw.setTop((int) ((double)(Double.parseDouble(_dpi_top))));
//ivtrackcolor33d.Left = ivtrackcolor23d.Left + ivtrackcolor23d.Width + dpi_spacer
views.get("ivtrackcolor33d").vw.setLeft((int) (views.get("ivtrackcolor23d").vw.getLeft()+views.get("ivtrackcolor23d").vw.getWidth()+(double)(Double.parseDouble(_dpi_spacer))));
//ivtrackcolor43d.Width = dpi_iv
views.get("ivtrackcolor43d").vw.setWidth((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor43d.Height = dpi_iv
views.get("ivtrackcolor43d").vw.setHeight((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor43d.Top = dpi_top
views.get("ivtrackcolor43d").vw.setTop((int) ((double)(Double.parseDouble(_dpi_top))));
//ivtrackcolor43d.Left = ivtrackcolor33d.Left + ivtrackcolor33d.Width + dpi_spacer
views.get("ivtrackcolor43d").vw.setLeft((int) (views.get("ivtrackcolor33d").vw.getLeft()+views.get("ivtrackcolor33d").vw.getWidth()+(double)(Double.parseDouble(_dpi_spacer))));
//ivtrackcolor53d.Width = dpi_iv
views.get("ivtrackcolor53d").vw.setWidth((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor53d.Height = dpi_iv
views.get("ivtrackcolor53d").vw.setHeight((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor53d.Top = dpi_top
views.get("ivtrackcolor53d").vw.setTop((int) ((double)(Double.parseDouble(_dpi_top))));
//ivtrackcolor53d.Left = ivtrackcolor43d.Left + ivtrackcolor43d.Width + dpi_spacer
views.get("ivtrackcolor53d").vw.setLeft((int) (views.get("ivtrackcolor43d").vw.getLeft()+views.get("ivtrackcolor43d").vw.getWidth()+(double)(Double.parseDouble(_dpi_spacer))));
//ivtrackcolor63d.Width = dpi_iv
views.get("ivtrackcolor63d").vw.setWidth((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor63d.Height = dpi_iv
views.get("ivtrackcolor63d").vw.setHeight((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor63d.Top = dpi_top
views.get("ivtrackcolor63d").vw.setTop((int) ((double)(Double.parseDouble(_dpi_top))));
//ivtrackcolor63d.Left = ivtrackcolor53d.Left + ivtrackcolor53d.Width + dpi_spacer
views.get("ivtrackcolor63d").vw.setLeft((int) (views.get("ivtrackcolor53d").vw.getLeft()+views.get("ivtrackcolor53d").vw.getWidth()+(double)(Double.parseDouble(_dpi_spacer))));
//ivtrackcolor73d.Width = dpi_iv
views.get("ivtrackcolor73d").vw.setWidth((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor73d.Height = dpi_iv
views.get("ivtrackcolor73d").vw.setHeight((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor73d.Top = dpi_top
views.get("ivtrackcolor73d").vw.setTop((int) ((double)(Double.parseDouble(_dpi_top))));
//ivtrackcolor73d.Left = ivtrackcolor63d.Left + ivtrackcolor63d.Width + dpi_spacer
views.get("ivtrackcolor73d").vw.setLeft((int) (views.get("ivtrackcolor63d").vw.getLeft()+views.get("ivtrackcolor63d").vw.getWidth()+(double)(Double.parseDouble(_dpi_spacer))));
//ivtrackcolor83d.Width = dpi_iv
views.get("ivtrackcolor83d").vw.setWidth((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor83d.Height = dpi_iv
views.get("ivtrackcolor83d").vw.setHeight((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor83d.Top = dpi_top
views.get("ivtrackcolor83d").vw.setTop((int) ((double)(Double.parseDouble(_dpi_top))));
//ivtrackcolor83d.Left = ivtrackcolor73d.Left + ivtrackcolor73d.Width + dpi_spacer
views.get("ivtrackcolor83d").vw.setLeft((int) (views.get("ivtrackcolor73d").vw.getLeft()+views.get("ivtrackcolor73d").vw.getWidth()+(double)(Double.parseDouble(_dpi_spacer))));
//ivtrackcolor93d.Width = dpi_iv
views.get("ivtrackcolor93d").vw.setWidth((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor93d.Height = dpi_iv
views.get("ivtrackcolor93d").vw.setHeight((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor93d.Top = dpi_top
views.get("ivtrackcolor93d").vw.setTop((int) ((double)(Double.parseDouble(_dpi_top))));
//ivtrackcolor93d.Left = ivtrackcolor83d.Left + ivtrackcolor83d.Width + dpi_spacer
views.get("ivtrackcolor93d").vw.setLeft((int) (views.get("ivtrackcolor83d").vw.getLeft()+views.get("ivtrackcolor83d").vw.getWidth()+(double)(Double.parseDouble(_dpi_spacer))));
//ivtrackcolor103d.Width = dpi_iv
views.get("ivtrackcolor103d").vw.setWidth((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor103d.Height = dpi_iv
views.get("ivtrackcolor103d").vw.setHeight((int) ((double)(Double.parseDouble(_dpi_iv))));
//ivtrackcolor103d.Top = dpi_top
views.get("ivtrackcolor103d").vw.setTop((int) ((double)(Double.parseDouble(_dpi_top))));
//ivtrackcolor103d.Left = ivtrackcolor93d.Left + ivtrackcolor93d.Width + dpi_spacer
views.get("ivtrackcolor103d").vw.setLeft((int) (views.get("ivtrackcolor93d").vw.getLeft()+views.get("ivtrackcolor93d").vw.getWidth()+(double)(Double.parseDouble(_dpi_spacer))));
//pnlsep13d.Height = 1
views.get("pnlsep13d").vw.setHeight(1);
//pnlsep13d.Top = ivtrackcolor13d.Top + ivtrackcolor13d.Height + 10dip
views.get("pnlsep13d").vw.setTop((int) (views.get("ivtrackcolor13d").vw.getTop()+views.get("ivtrackcolor13d").vw.getHeight()+10.0 * scale));
//ivcommand13d.Top = ivtrackcolor13d.Top + ivtrackcolor13d.Height + 20dip
views.get("ivcommand13d").vw.setTop((int) (views.get("ivtrackcolor13d").vw.getTop()+views.get("ivtrackcolor13d").vw.getHeight()+20.0 * scale));
//ivcommand23d.Top = ivcommand13d.Top + ivcommand13d.Height
views.get("ivcommand23d").vw.setTop(views.get("ivcommand13d").vw.getTop()+views.get("ivcommand13d").vw.getHeight());
//lblcommand13d.Top = ivcommand13d.Top
views.get("lblcommand13d").vw.setTop(views.get("ivcommand13d").vw.getTop());
//lblcommand23d.Top = ivcommand23d.Top
views.get("lblcommand23d").vw.setTop(views.get("ivcommand23d").vw.getTop());
//pnledittrack.Height = lblcommand23d.Top + lblcommand23d.Height + 10dip
views.get("pnledittrack").vw.setHeight((int) (views.get("lblcommand23d").vw.getTop()+views.get("lblcommand23d").vw.getHeight()+10.0 * scale));
//pnllocationclipboard23d.Top = ivcommand13d.Top
views.get("pnllocationclipboard23d").vw.setTop(views.get("ivcommand13d").vw.getTop());
};
}
