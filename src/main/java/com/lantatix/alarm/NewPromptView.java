/*
 * Shows a rounded panel with the current time, an optional message and a 3x3 grid in which the
 * digits 1, 2 and 3 sit in three random cells, and calls DCallback.onCancel once they are tapped
 * in ascending order. Cells are numbered 1 to 9 row by row; numPositions[i] holds the cell of
 * digit i+1 and numSels[i] marks it as tapped in sequence. onTouchEvent shades the pressed cell
 * through selIndex and hands the released cell to touchNum. A Timer task reshuffles the digits and
 * clears progress every five seconds until destory cancels it.
 */
package com.lantatix.alarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import hz.dodo.ImgMng;
import hz.dodo.StrUtil;

import java.util.Timer;
import java.util.TimerTask;

public class NewPromptView extends View
{
	Paint paint;
	float sill;
	ImgMng im;
	Context ctx;
	Rect rect;
	RectF rectf;
	
	int fw;
	int fh;
	/**
	 * Pixel layout set once in the constructor: starth is the panel top, totalh its height,
	 * btnStartW/btnStartH the grid's top-left corner and btnw/btnh one square cell.
	 */
	int starth;
	int padding;
	int margin;
	int totalh;
	int btnw;
	int btnh;
	int btnStartW;
	int btnStartH;
	int radius;
	String content;
	boolean[] numSels;
	int[] numPositions;
	
	int dy;
	float tdx;
	/**
	 * tdx/tdy hold the press point, tux/tuy the release point, tmx/tmy the latest move sample and
	 * tlx/tly the previous one; movedx/movedy sum the absolute steps since the press.
	 */
	float tmx;
	float tux;
	float tlx;
	float tdy;
	float tmy;
	float tuy;
	float tly;
	float movedx;
	float movedy;
	
	int selIndex = -1;
	
	DCallback cb;
	
	/**
	 * Formatted once in the constructor, so the time shown does not advance while the view lives.
	 */
	String curTime;
	Timer timer;
	// Reshuffles the number positions and clears the progress every tick
	TimerTask task = new TimerTask() {
		@Override
		public void run() 
		{
			numPositions = getNumPosition();
			resetNumSels(numSels);
			// postInvalidate is used because run executes on the Timer's own thread, not the UI
			// thread.
			postInvalidate();
		}
	};
	
	public NewPromptView(Context context) 
	{
		super(context);
	}
	
	public NewPromptView(Context ctx, int fh, int fw, String content, DCallback cb)
	{
		super(ctx);
		this.cb = cb;
		this.ctx = ctx;
		this.content = content;
		this.rect = new Rect();
		this.rectf = new RectF();
		// The shared static Paint stays null until PaintUtilExtra.getInstance has run, so that
		// must happen before this view draws.
		this.paint = PaintUtilExtra.paint;
		this.im = ImgMng.getInstance(ctx);
		this.sill = 30;
		
		// With fw 720 and fh 1200: margin 30, btnw = btnh = (576 - 60) / 3 = 172, totalh = 285 +
		// 516 = 801, starth = 600 - 400 = 200, btnStartH = 200 + 9612 / 48 = 200, btnStartW = 72 +
		// 30 = 102.
		this.margin = (30 * fw) / 720;
		this.btnw = btnh = ((8 * fw / 10) - (margin * 2)) / 3;
		this.totalh = ((285 * fh) / 1200) + (btnh * 3);
		this.starth = fh / 2 - totalh / 2;
		this.btnStartH = starth + (totalh * 12) / 48;
		this.radius = 16 * fw / 720;
		this.btnStartW = fw / 10 + margin;
		this.fh = fh;
		this.fw = fw;
		
		this.numSels = new boolean[3];
		this.numPositions = getNumPosition();
		
		this.curTime = StrUtil.formatTimer6(System.currentTimeMillis());
		this.timer = new Timer();
		// Delay 0 shuffles at once, then every 5000 ms.
		timer.schedule(task, 0, 5000);
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		canvas.setDrawFilter(PaintUtilExtra.pfd);
		canvas.drawColor(Color.TRANSPARENT);
		
		//bg
		paint.setColor(0xffeeeeee);
		rectf.set(fw / 10, (fh / 2) - totalh / 2, (fw * 9) / 10, fh / 2 + totalh / 2);
		canvas.drawRoundRect(rectf, radius, radius, paint);
		
		paint.setColor(0xffd22026);
		paint.setTextSize(PaintUtilExtra.fontS_e3);
		canvas.drawText(this.curTime, (fw / 2 - paint.measureText(this.curTime)/2), starth + margin + PaintUtilExtra.fontHH_e3 * 2, paint);
		
		paint.setColor(0xff999999);
		paint.setTextSize(PaintUtilExtra.fontS_3);
		// Null or blank content leaves the message line empty.
		if(content != null && !"".equals(content.trim()))
			canvas.drawText(content, fw / 2 - paint.measureText(content)/2, starth + totalh * 10 / 48 + PaintUtilExtra.fontHH_3, paint);

		paint.setColor(0xffffffff);
		canvas.drawRect(fw/10 + margin, btnStartH, (fw * 9)/10 - margin, btnStartH + btnh * 3, paint);
		
		paint.setColor(0xffc8c8c8);
		canvas.drawLine(fw/10 + margin, btnStartH + btnh, (fw * 9)/10 - margin, btnStartH + btnh, paint);
		canvas.drawLine(fw/10 + margin, btnStartH + btnh * 2, (fw * 9)/10 - margin, btnStartH + btnh * 2, paint);
		canvas.drawLine(fw/10 + margin + btnw, btnStartH, fw/10 + margin + btnw, btnStartH + btnh * 3, paint);
		canvas.drawLine(fw/10 + margin + btnw * 2, btnStartH, fw/10 + margin + btnw * 2, btnStartH + btnh * 3, paint);
		
		paint.setColor(0xffeeeeee);
		// selIndex is -1 when no cell is pressed.
		if(selIndex > 0 && selIndex <= 3)
		{
			// btnStartW + btnw * (2c - 1) / 2 is the centre of column c, so subtracting and adding
			// btnw / 2 gives the cell's edges; e.g. column 2 with the numbers above centres at 102
			// + 258 = 360.
			rect.set(btnStartW + (btnw * (selIndex * 2 - 1)) / 2 - btnw / 2, btnStartH, btnStartW + (btnw * (selIndex * 2 - 1)) / 2 + btnw / 2, btnStartH + btnh);
			canvas.drawRect(rect, paint);
		}else if(selIndex <= 6)
		{
			rect.set(btnStartW + (btnw * ((selIndex - 3) * 2 - 1)) / 2 - btnw / 2, btnStartH + btnh, btnStartW + (btnw * ((selIndex - 3) * 2 - 1)) / 2 + btnw / 2, btnStartH + btnh * 2);
			canvas.drawRect(rect, paint);
		}else if(selIndex <= 9)
		{
			rect.set(btnStartW + (btnw * ((selIndex - 6) * 2 - 1)) / 2 - btnw / 2, btnStartH + btnh * 2, btnStartW + (btnw * ((selIndex - 6) * 2 - 1)) / 2 + btnw / 2, btnStartH + btnh * 3);
			canvas.drawRect(rect, paint);
		}
		
		paint.setTextSize(PaintUtilExtra.fontS_e4);
		for(int i = 0; i < numPositions.length; i++)
		{
			if(numSels[i])
			{
				paint.setColor(0xffff0000);
			}else
			{
				paint.setColor(0xff000000);
			}
			
			if(numPositions[i] <= 3)
			{
				// Measuring "8" rather than the drawn digit gives every digit the same x offset;
				// btnh / 2 plus fontHH_e4 puts the digit near the row's middle.
				canvas.drawText(i + 1 + "", btnStartW + (btnw * (numPositions[i] * 2 - 1)) / 2 - paint.measureText("8")/2, btnStartH + btnh / 2 + PaintUtilExtra.fontHH_e4, paint);
			}else if(numPositions[i] <= 6)
			{
				canvas.drawText(i + 1 + "", btnStartW + (btnw * ((numPositions[i] - 3) * 2 - 1)) / 2 - paint.measureText("8")/2, btnStartH + btnh * 3 / 2 + PaintUtilExtra.fontHH_e4, paint);
			}else if(numPositions[i] <= 9)
			{
				canvas.drawText(i + 1 + "", btnStartW + (btnw * ((numPositions[i] - 6) * 2 - 1)) / 2 - paint.measureText("8")/2, btnStartH + btnh * 5 / 2 + PaintUtilExtra.fontHH_e4, paint);
			}
			
		}
		paint.setColor(0xff999999);
		paint.setTextSize(PaintUtilExtra.fontS_2);
		canvas.drawText("请按顺序点击数字", fw / 2 - paint.measureText("请按顺序点击数字")/2, starth + totalh * 535 / 560 + PaintUtilExtra.fontHH_2, paint);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			tdx = event.getX();
			tdy = event.getY();
			tlx = tdx;
			tly = tdy;
			movedx = 0;
			movedy = 0;
			// Bounds are strict, so a touch on a grid line or outside the grid leaves selIndex
			// unchanged.
			if(tdy > btnStartH && tdy < btnStartH + btnh)
			{
				if(tdx > btnStartW && tdx < btnStartW + btnw)
				{
					selIndex = 1;
				}else if(tdx > btnStartW + btnw && tdx < btnStartW + btnw * 2)
				{
					selIndex = 2;
				}else if(tdx > btnStartW + btnw * 2 && tdx < btnStartW + btnw * 3)
				{
					selIndex = 3;
				}
			}else if(tdy > btnStartH + btnh && tdy < btnStartH + btnh * 2)
			{
				if(tdx > btnStartW && tdx < btnStartW + btnw)
				{
					selIndex = 4;
				}else if(tdx > btnStartW + btnw && tdx < btnStartW + btnw * 2)
				{
					selIndex = 5;
				}else if(tdx > btnStartW + btnw * 2 && tdx < btnStartW + btnw * 3)
				{
					selIndex = 6;
				}
			}else if(tdy > btnStartH + btnh * 2 && tdy < btnStartH + btnh * 3)
			{
				if(tdx > btnStartW && tdx < btnStartW + btnw)
				{
					selIndex = 7;
				}else if(tdx > btnStartW + btnw && tdx < btnStartW + btnw * 2)
				{
					selIndex = 8;
				}else if(tdx > btnStartW + btnw * 2 && tdx < btnStartW + btnw * 3)
				{
					selIndex = 9;
				}
			}
				
			break;
		case MotionEvent.ACTION_UP:
			// The release point is hit-tested on its own, so a press that slides to another cell
			// counts for the cell where it ends.
			selIndex = -1;

			tux = event.getX();
			tuy = event.getY();

			if(tuy > btnStartH && tuy < btnStartH + btnh)
			{
				if(tux > btnStartW && tux < btnStartW + btnw)
				{
					// touchNum returns true only when digit 3 completes the sequence, the only
					// path to onCancel.
					if(touchNum(1))
						cb.onCancel();
				}else if(tux > btnStartW + btnw && tux < btnStartW + btnw * 2)
				{
					if(touchNum(2))
						cb.onCancel();
				}else if(tux > btnStartW + btnw * 2 && tux < btnStartW + btnw * 3)
				{
					if(touchNum(3))
						cb.onCancel();
				}
			}else if(tuy > btnStartH + btnh && tuy < btnStartH + btnh * 2)
			{
				if(tux > btnStartW && tux < btnStartW + btnw)
				{
					if(touchNum(4))
						cb.onCancel();
				}else if(tux > btnStartW + btnw && tux < btnStartW + btnw * 2)
				{
					if(touchNum(5))
						cb.onCancel();
				}else if(tux > btnStartW + btnw * 2 && tux < btnStartW + btnw * 3)
				{
					if(touchNum(6))
						cb.onCancel();
				}
			}else if(tuy > btnStartH + btnh * 2 && tuy < btnStartH + btnh * 3)
			{
				if(tux > btnStartW && tux < btnStartW + btnw)
				{
					if(touchNum(7))
						cb.onCancel();
				}else if(tux > btnStartW + btnw && tux < btnStartW + btnw * 2)
				{
					if(touchNum(8))
						cb.onCancel();
				}else if(tux > btnStartW + btnw * 2 && tux < btnStartW + btnw * 3)
				{
					if(touchNum(9))
						cb.onCancel();
				}
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
				tmx = event.getX();
				tmy = event.getY();
				
				movedx += Math.abs(tmx - tlx);
				movedy += Math.abs(tmy - tly);

				tlx = tmx;
				tly = tmy;			
				
			break;
		}
		invalidate();
		
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}

	// Picks three distinct cells (1..9) for the numbers 1, 2 and 3
	private int[] getNumPosition()
	{
		// A zero entry marks an unfilled slot, which works because cells start at 1.
		int[] nums = new int[3];
		boolean b = true;
		
		try
		{
			while(b)
			{
				// Truncation gives 0..9, so random is 1..10; 10 is rejected and drawn again.
				int random =  ((int) (Math.random() * 10)) + 1;  
				
				if(random <= 9)
				{
					if(nums[0] == 0)
					{
						nums[0] = random;
					}else 
					{
						if(nums[0] != random && nums[1] == 0)
							nums[1] = random;
						
						// If this pass just set nums[1], it equals random and the test fails,
						// keeping all three distinct; e.g. draws 4, 4, 7, 10, 2 give {4, 7, 2}.
						if(nums[1] != 0 && nums[0] != random && nums[1] != random)
						{
							nums[2] = random;
							b = false;
						}
					}
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return nums;
	}
	
	// Returns true once the numbers were tapped in order 1, 2, 3
	private boolean touchNum(int num)
	{
		try
		{
			// Positions are distinct, so at most one index matches; a cell holding no digit
			// changes nothing.
			for(int i = 0; i < numPositions.length; i++)
			{
				if(numPositions[i] == num)
				{
					if(i == 0)
					{
						numSels[i] = true;
					}else if(i == 1)
					{
						if(numSels[0])
						{
							numSels[i] = true;
						}
					}else
					{
						// Digit 3 after 1 and 2 completes; after 1 alone it clears progress; with
						// nothing tapped it is ignored. E.g. taps 1, 3 reset, taps 1, 2, 3 return
						// true.
						if(numSels[0] && numSels[1])
						{
							numSels[i] = true;
							return true;
						}else if(numSels[0] && !numSels[1])
						{
							this.resetNumSels(numSels);
						}
					}
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	private void resetNumSels(boolean[] selNums)
	{
		try
		{
			selNums[0] = false;
			selNums[1] = false;
			selNums[2] = false;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Nulling the timer after cancelling makes a second call do nothing.
	 */
	public void destory()
	{
		try
		{
			if(timer != null)
			{
				timer.cancel();
				timer = null;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * onCancel runs on the UI thread, from onTouchEvent.
	 */
	public interface DCallback
	{
		void onCancel();
	}
}
