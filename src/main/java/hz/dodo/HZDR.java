/*
 * Holds shared color values and one string as static fields, with each color packed into an ARGB
 * int by android.graphics.Color.
 */
package hz.dodo;

import android.graphics.Color;

public class HZDR {

    /**
     * Unlike most fields here, the fields on this line and the next two are not final, so any code
     * may reassign them and later readers see the new value.
     */
    public static int CLR_A = Color.BLACK;
    public static int CLR_B = Color.GRAY;
    public static int clr_white = Color.WHITE;
    /**
     * Alpha 204 of 255 gives black at about 80% opacity.
     */
    public static final int clr_dialog_bg = Color.argb(204, 0, 0, 0);
    public static final int clr_dialog_rect = Color.rgb(255, 255, 255);
    public static final int clr_dialog_title_bg = Color.rgb(71, 71, 71);

    public static final int clr_txt_white = Color.rgb(254, 250, 222);
    public static final int clr_txt_black = Color.rgb(55, 55, 55);
    public static final int clr_txt_blue = Color.rgb(71, 176, 237);

    /**
     * Sure and cancel buttons use identical normal and pressed colors.
     */
    public static final int clr_btn_sure_normal = Color.rgb(70, 185, 204);
    public static final int clr_btn_sure_press = Color.rgb(155, 155, 155);
    public static final int clr_btn_cancel_normal = Color.rgb(70, 185, 204);
    public static final int clr_btn_cancel_press = Color.rgb(155, 155, 155);

    /**
     * Alpha 127 is roughly half opacity.
     */
    public static final int clr_item_normal = Color.argb(127, 0, 0, 0);
    public static final int clr_item_select = Color.argb(127, 255, 255, 255);

    public static String b_update_complete = "b_update_complete";


    public static final int CLR_AREA_VIEW_BG = Color.rgb(250, 250, 250);
    /**
     * Alpha 102 gives black at 40% opacity.
     */
    public static final int CLR_AREA_VIEW_TRS_BG = Color.argb(102, 0, 0, 0);
    public static final int CLR_AREA_PRESS = Color.rgb(238, 238, 238);
    public static final int CLR_TXT_BLACK = Color.rgb(51, 51, 51);
    public static final int CLR_TXT_BLUE = Color.rgb(0, 128, 204);
    public static final int CLR_TXT_GRAY = Color.rgb(153, 153, 153);
    public static final int CLR_DIVIDER_LINE = Color.rgb(200, 200, 200);
}
