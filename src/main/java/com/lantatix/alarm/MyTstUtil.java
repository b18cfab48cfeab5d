/*
 * Shows a "闹钟:"-prefixed toast on the thread that built the instance. showTst stores the text and
 * posts message 0, and handleMessage creates one top-anchored toast on first use and reuses it.
 */
package com.lantatix.alarm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

/**
 * @description 作用一个 吐司闹钟实例，供用来显示吐司闹钟
 */
public class MyTstUtil implements  Handler.Callback{
	Context ctx;
	Handler handler ;
	Toast toast;
	int duration;
	String txt;
	int th;

public static final int SHORT = 0;
public static final int LONG = 1;
	public MyTstUtil(Context ctx,int duration ){
		this.ctx=ctx;
		this.duration =duration;
		handler=new Handler(this);
	}
	
	public void showTst(String txt){
		this.txt=txt;
		// txt is read only when the message runs, so quick repeated calls all show the latest
		// text.
		handler.sendEmptyMessage(0);
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if(toast==null){
				toast=Toast.makeText(ctx, "", Toast.LENGTH_SHORT);
				toast.setDuration(duration );
				toast.setGravity(Gravity.TOP, 0, PromptView.tosastH);
			}
			toast.setText("闹钟:"+txt);
			toast.show();
			break;

		default:
			break;
		}
		return true;
	}
}
