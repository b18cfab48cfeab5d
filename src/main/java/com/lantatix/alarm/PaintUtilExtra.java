/*
 * Lazily built singleton that fills static fields shared by the views: one anti-aliased Paint, a
 * draw filter, the display density, and text sizes with matching vertical offsets. Its constructor
 * scales each base size by density and derives fontHH_x = (size - font bottom) / 2, which callers
 * add to a centre y to place a baseline. Until getInstance runs, paint and pfd are null, the sizes
 * hold their unscaled defaults and every offset is 0.
 */
package com.lantatix.alarm;

import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class PaintUtilExtra 
{
	public static Paint paint;
	public static PaintFlagsDrawFilter pfd;

	private static PaintUtilExtra pu;
	/**
	 * Base sizes in density-independent units; construction overwrites each in place with a
	 * truncated pixel size, e.g. at density 1.5, 24 becomes 36 and 38 becomes 57.
	 */
	public static int fontS_1 = 24;
	public static int fontS_2 = 20;
	public static int fontS_3 = 18;
	public static int fontS_4 = 16; 
	public static int fontS_5 = 14;
	public static int fontS_6 = 12;
	public static int fontS_e1 = 134;
	public static int fontS_e2 = 90;
	public static int fontS_e3 = 60;
	public static int fontS_e4 = 38;
	public static int fontS_e5 = 32;
	public static int fontS_e6 = 28;
	public static int fontS_e7 = 26;
	public static int fontHH_1;
	public static int fontHH_2;
	public static int fontHH_3;
	public static int fontHH_4;
	public static int fontHH_5;
	public static int fontHH_6;
	public static int fontHH_e1;
	public static int fontHH_e2;
	public static int fontHH_e3;
	public static int fontHH_e4;
	public static int fontHH_e5;
	public static int fontHH_e6;
	public static int fontHH_e7;

	public static float density = 1f;
	
	public static PaintUtilExtra getInstance(WindowManager wm)
	{
		// The constructor multiplies the static sizes in place, so this check keeps them from
		// being scaled a second time.
		if(pu == null)
		{
			pu = new PaintUtilExtra(wm);
		}
		return pu;
	}
	
	private PaintUtilExtra(WindowManager wm)
	{
		
		// Adds anti-aliasing and bitmap filtering to every draw on a canvas given this filter, as
		// NewPromptView does first in onDraw.
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);   
		
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		
		density = dm.density;
		
		paint = new Paint();
		paint.setAntiAlias(true);
		
		fontS_1 = (int) (fontS_1 * dm.density);
		paint.setTextSize(fontS_1);
		Paint.FontMetrics fontm = paint.getFontMetrics();
		int btm = (int)fontm.bottom;
		// bottom is the font's extent below the baseline; e.g. a 48 px size with bottom 10 gives
		// (48 - 10) / 2 = 19.
		fontHH_1 = (fontS_1 - btm) / 2;

		fontS_2 = (int) (fontS_2 * dm.density);
		paint.setTextSize(fontS_2);
		btm = (int) paint.getFontMetrics().bottom;
		fontHH_2 = (fontS_2 - btm) / 2;
		
		fontS_3 = (int) (fontS_3 * dm.density);
		paint.setTextSize(fontS_3);
		btm = (int)paint.getFontMetrics().bottom;
		fontHH_3 = (fontS_3 - btm) / 2;
		
		fontS_4 = (int) (fontS_4 * dm.density);
		paint.setTextSize(fontS_4);
		btm = (int)paint.getFontMetrics().bottom;
		fontHH_4 = (fontS_4 - btm) / 2;
		
		fontS_5 = (int) (fontS_5 * dm.density);
		paint.setTextSize(fontS_5);
		btm = (int)paint.getFontMetrics().bottom;
		fontHH_5 = (fontS_5 - btm) / 2;
		
		fontS_6 = (int) (fontS_6 * dm.density);
		paint.setTextSize(fontS_6);
		btm = (int)paint.getFontMetrics().bottom;
		fontHH_6 = (fontS_6 - btm) / 2;
		
		// From here the stored density field is used, which holds the same dm.density value.
		fontS_e1 = (int) (fontS_e1 * density);
		paint.setTextSize(fontS_e1);
		btm = (int)paint.getFontMetrics().bottom;
		fontHH_e1 = (fontS_e1 - btm) / 2;
		
		fontS_e2 = (int) (fontS_e2 * density);
		paint.setTextSize(fontS_e2);
		btm = (int)paint.getFontMetrics().bottom;
		fontHH_e2 = (fontS_e2 - btm) / 2;
		
		fontS_e3 = (int) (fontS_e3 * density);
		paint.setTextSize(fontS_e3);
		btm = (int)paint.getFontMetrics().bottom;
		fontHH_e3 = (fontS_e3 - btm) / 2;
		
		fontS_e4 = (int) (fontS_e4 * density);
		paint.setTextSize(fontS_e4);
		btm = (int)paint.getFontMetrics().bottom;
		fontHH_e4 = (fontS_e4 - btm) / 2;
		
		fontS_e5 = (int) (fontS_e5 * density);
		paint.setTextSize(fontS_e5);
		btm = (int)paint.getFontMetrics().bottom;
		fontHH_e5 = (fontS_e5 - btm) / 2;
		
		fontS_e6 = (int) (fontS_e6 * density);
		paint.setTextSize(fontS_e6);
		btm = (int)paint.getFontMetrics().bottom;
		fontHH_e6 = (fontS_e6 - btm) / 2;
		
		fontS_e7 = (int) (fontS_e7 * density);
		paint.setTextSize(fontS_e7);
		btm = (int) paint.getFontMetrics().bottom;
		fontHH_e7 = (fontS_e7 - btm) / 2;
		
	}
}
