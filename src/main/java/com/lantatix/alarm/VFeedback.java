/*
 * Shows a feedback form: the view paints the title bar, the separator lines and a character
 * counter itself, and two DEdit children take the message and the contact text. Text watchers keep
 * contentStr, telStr and textLength current for drawing and sending. Touches in the title bar are
 * tracked by hand: selIndex marks the pressed back or send button, and a release without much
 * travel either calls Callback.onClickBack or posts the form through the activity's postLog. Each
 * post starts a ten-second TimerTask that reports a timeout through Callback unless sendSuccess or
 * sendFail cancels it first.
 */
package com.lantatix.alarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hz.dodo.DEdit;
import hz.dodo.FileUtil;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.NetStatus;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class VFeedback extends RelativeLayout {
	AlarmActivity at;

	final int clr_line = Color.rgb(200, 200, 200);
	final int clr_body_bg = Color.rgb(255, 255, 255);
	final int clr_tit_bg = Color.rgb(247, 247, 247);
	final int clr_text_32 = Color.rgb(50, 50, 50);
	final int clr_text_3 = 0xFF333333;
	final String path_dodo = "/dodo/";

	/**
	 * Image ids resolved through ImgMng.getBmId; the _u image is drawn normally and the _d image
	 * while selIndex marks that button as pressed.
	 */
	int back_d, back_u, send_d, send_u;
	Bitmap back, send;
	/**
	 * selIndex is 1 for back pressed, 2 for send pressed and -1 for none; sill is the pixel travel
	 * beyond which a release counts as a drag; tth, parth_2 and parth_3 are the heights of the
	 * title, content and contact bands.
	 */
	int fw, fh, selIndex, sill, tth, parth_2, parth_3, textLength;

	// touch tracking: down, last, move and up positions plus accumulated movement
	float tdx, tdy, tlx, tly, tmx, tmy, tux, tuy, movedx, movedy;

	String contentStr, telStr;
	DEdit contentEdit, telEdit;
	Paint paint;
	Rect rect;
	RectF rectf;

	long nowClickTime, lastClickTime;
	/**
	 * Multiplier for the send timeout, which is 10000 ms times this value.
	 */
	int msg_delay_ten_second = 1;

	Callback cb;

	TimerTask tt;
	Timer timer;

	FileUtil fu;
	ImgMng im;
	MyTstUtil toast;
	Intent intent;

	interface Callback {
		public void onClickBack();

		public void sendTimeOut();

	}

	/**
	 * Updates the counter state on every edit and posts a redraw so the drawn count follows
	 * typing.
	 */
	TextWatcher textWatcher1 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			contentStr = s.toString();
			textLength = s.length();
			postInvalidate();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * Only stores the contact text, because nothing drawn depends on it.
	 */
	TextWatcher textWatcher2 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			telStr = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private VFeedback(Context context) {
		super(context);
	}

	public VFeedback(AlarmActivity at, int fw, int fh, int back_u, int back_d,
			int send_u, int send_d, Callback cb) {
		super(at);
		setWillNotDraw(false);
		try {

			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			this.requestFocus();
			this.at = at;
			this.fh = fh;
			this.fw = fw;
			this.back_u = back_u;
			this.back_d = back_d;
			this.send_d = send_d;
			this.send_u = send_u;
			this.cb = cb;

			timer = new Timer();
			toast = new MyTstUtil(at, Toast.LENGTH_SHORT);
			im = ImgMng.getInstance(at);

			// The shared paint is null until PaintUtilExtra has been built, so it is built here
			// from the window manager before fonts and the draw filter are read.
			paint = PaintUtilExtra.paint;
			if (paint == null) {
				WindowManager wm = (WindowManager) at
						.getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				PaintUtilExtra.getInstance(wm);
				paint = PaintUtilExtra.paint;

			}

			rect = new Rect();
			rectf = new RectF();
			fu = new FileUtil();

			// init
			tth = 150 * fh / 1845; // title height
			parth_2 = 380 * fh / 1200; // content height
			parth_3 = 92 * fh / 1200;
			sill = 30;

			// content
			contentEdit = new DEdit(at, null, 1, fw, fh);
			contentEdit.setBackgroundColor(Color.TRANSPARENT);
			contentEdit
					.setHint("请输入您宝贵的建议、意见，或是您发现的产品缺陷，我们将为您不断改进。");

			if (contentStr != null && !"".equals(contentStr.trim())) {
				contentEdit.setText(contentStr.trim());
				textLength = contentStr.trim().length();
			}
			contentEdit.setSingleLine(false);
			contentEdit.setGravity(Gravity.LEFT | Gravity.TOP);
			contentEdit.addTextChangedListener(textWatcher1);
			// The 400-character cap matches the "/400" counter painted in onDraw.
			contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(400) });
			contentEdit
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// The hint is cleared while the field is focused and restored when
							// focus leaves.
							if (hasFocus) {
								contentEdit.setHint("");
								contentEdit.showInput(v);
							} else
								contentEdit
										.setHint("请输入您宝贵的建议、意见，或是您发现的产品缺陷，我们将为您不断改进。");
						}

					});
			contentEdit
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// Any editor action only hides the keyboard and is consumed.
							contentEdit.dismissInput();
							return true;
						}
					});
			this.addView(contentEdit);

			// tel
			telEdit = new DEdit(at, null, 1, fw, fh);
			telEdit.setBackgroundColor(Color.TRANSPARENT);
			telEdit.setHint("请输入您的联系方式，如QQ或邮箱等。");

			if (telStr != null && !"".equals(telStr.trim())) {
				telEdit.setText(telStr.trim());
			}
			telEdit.setGravity(Gravity.CENTER_VERTICAL);
			telEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			telEdit.addTextChangedListener(textWatcher2);
			telEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						telEdit.setHint("");
						telEdit.showInput(v);
					} else
						telEdit.setHint("请输入您的联系方式，如QQ或邮箱等。");
				}
			});
			telEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					telEdit.dismissInput();
					return true;
				}
			});
			// Both children get their real bounds in onLayout; this size only sets the contact
			// field's layout params.
			this.addView(telEdit, new RelativeLayout.LayoutParams(fw, parth_3));

		} catch (Exception e) {
			Logger.e("VFeedback VFeedback " + e.toString());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.setDrawFilter(PaintUtilExtra.pfd);
		canvas.drawColor(clr_body_bg);

		try {
			// line
			paint.setColor(clr_line);
			// One line closes the content band and the other closes the contact band.
			canvas.drawLine(0, tth + parth_2, fw, tth + parth_2, paint);
			canvas.drawLine(0, tth + parth_2 + parth_3, fw, tth + parth_2
					+ parth_3, paint);

			// character counter
			paint.setColor(clr_line);
			paint.setTextSize(PaintUtilExtra.fontS_5);
			// The counter is right-aligned fw/24 from the edge, with its baseline about tth/3
			// above the content band's bottom line.
			canvas.drawText(textLength + "/400", fw - fw / 24
					- paint.measureText(textLength + "/400"), tth + parth_2
					- tth / 3 + PaintUtilExtra.fontHH_5, paint);

			// Painted last so the title bar lies over anything drawn above tth.
			drawTitleBar(canvas);

		} catch (Exception e) {
			Logger.e("VFeedback onDraw " + e.toString());
		}
	}

	private void drawTitleBar(Canvas canvas) {
		try {
			paint.setColor(DR.clr_title_bg);
			canvas.drawLine(0, tth, fw, tth, paint); // 分隔线
			canvas.drawRect(0, 0, fw, tth, paint); // 背景

			paint.setColor(clr_line);
			canvas.drawLine(0, tth, fw, tth, paint); // 分隔线

			// text
			paint.setColor(clr_text_3);
			paint.setTextSize(PaintUtilExtra.fontS_1);
			canvas.drawText("问题反馈",
					(fw / 2) - paint.measureText("问题反馈") / 2, tth / 2
							+ PaintUtilExtra.fontHH_1, paint);

			// imgB
			back = im.getBmId(back_u);
			// The pressed image replaces the normal one only while that button is selected.
			if (selIndex == 1)
				back = im.getBmId(back_d);
			canvas.drawBitmap(back, 60 * fw / 1080, (tth - back.getHeight()) / 2,
					paint);

			send = im.getBmId(send_u);
			if (selIndex == 2)
				send = im.getBmId(send_d);
			// The send icon is centred in the rightmost eighth: fw = 1080 and a 60 px icon give x
			// = 945 + 37 = 982.
			canvas.drawBitmap(send, fw / 8 * 7 + ((fw / 8) - send.getWidth())
					/ 2, (tth - back.getHeight()) / 2, paint);
		} catch (Exception e) {
			Logger.e("vfeedback drawTitleBar " + e.toString());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		try {
			// The content field stops tth*2/3 short of its separator to leave room for the
			// counter; with the numbers above it spans y = 156 to 660.
			contentEdit.layout(0, tth, fw, tth + parth_2 - tth * 2 / 3);
			telEdit.layout(0, tth + parth_2, fw, tth + parth_2 + parth_3);
		} catch (Exception e) {
			Logger.e("VFeedback onLayout " + e.toString());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tdx = event.getX();
				tdy = event.getY();
				tlx = tdx;
				tly = tdy;

				movedx = 0;
				movedy = 0;

				// A press in the title bar hides any open keyboard and selects back in the left
				// fifth or send in the right fifth; fw = 1080 splits at 216 and 864.
				if (tdy < tth) {
					if (contentEdit.isFocused())
						contentEdit.dismissInput();
					else if (telEdit.isFocused())
						telEdit.dismissInput();

					if (tdx < fw / 5)
						selIndex = 1;
					else if (tdx > fw * 4 / 5)
						selIndex = 2;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				tmx = event.getX();
				tmy = event.getY();
				// Movement is summed as path length, not net displacement, so jitter back and
				// forth also counts.
				movedx += Math.abs(tmx - tlx);
				movedy += Math.abs(tmy - tly);
				tlx = tmx;
				tly = tmy;

				// Dragging out of the title bar or out of the pressed button's fifth clears the
				// highlight.
				if (tdy < tth) {
					if (tmy > tth)
						selIndex = -1;
					else if (tdx < fw / 5) {
						if (tmx > fw / 5)
							selIndex = -1;
					} else if (tdx > fw * 4 / 5) {
						if (tmx < fw * 4 / 5)
							selIndex = -1;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				selIndex = -1;
				tux = event.getX();
				tuy = event.getY();
				// Travel over sill pixels on either axis makes the release a drag, so no button
				// fires.
				if (movedx > sill || movedy > sill) {
					invalidate();
					return true;
				}

				// The action depends on where the finger is released.
				if (tuy < tth) {
					if (tux < fw / 5)
						cb.onClickBack();
					else if (tux > fw * 4 / 5) {
						// Sending needs a network and non-blank content; otherwise only a toast is
						// shown.
						if (NetStatus.getNetStatus(at))
							if (contentStr == null
									|| "".equals(contentStr.trim())) {
								toast.showTst("请填写您的宝贵意见");
								return true;
							} else {
								postFeedbackInfo();

							}
						else
							toast.showTst("发送失败");
					}

				}

				break;
			}

		} catch (Exception e) {
			Logger.e("vfeedback onTouchEvent " + e.toString());
		}
		// Every event is consumed and redraws so the pressed state stays in step.
		invalidate();
		return true;
	}

	private void postFeedbackInfo() {
		try {
			nowClickTime = System.currentTimeMillis();
			// Clicks within 5000 ms of the last accepted one only toast: an accepted click at 0 ms
			// rejects one at 3000 ms but allows one at 6000 ms.
			if (nowClickTime - lastClickTime > 5000) {
				startTT();
				lastClickTime = nowClickTime;
				toast.showTst("正在发送");
				// The values are form-encoded; an unedited contact field is sent empty.
				at.postLog.post(0, "action=feedback&content=" + URLEncoder.encode(contentStr, "UTF-8") + "&tel=" + (telStr == null ? "" : URLEncoder.encode(telStr, "UTF-8"))+"&channel="+at.channel, "feedback");
			} else {
				toast.showTst("正在发送中..请不要疯狂点击");
			}
		} catch (Exception e) {
			Logger.e("vfeedback postFeedbackInfo " + e.toString());
		}
	}

	private void startTT() {
		try {
			// Cancelling first keeps at most one timeout pending.
			cancelTT();
			tt = new TimerTask() {

				@Override
				public void run() {
					toast.showTst("发送失败");
					cb.sendTimeOut();
				}
			};
			// With msg_delay_ten_second = 1 the task runs after 10000 ms.
			timer.schedule(tt, 1000 * 10 * msg_delay_ten_second);
		} catch (Exception e) {
			Logger.e("startTT_" + e.toString());
		}
	}

	private void cancelTT() {
		if (tt != null) {
			tt.cancel();
			tt = null;
		}
	}

	/**
	 * Cancelling the pending task stops it from also reporting a timeout after the result toast.
	 */
	public void sendSuccess() {
		this.cancelTT();
		toast.showTst("发送成功");
	}

	public void sendFail() {
		this.cancelTT();
		toast.showTst("发送失败");
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The view is discarded once it leaves the screen; its timer thread ends with it.
		timer.cancel();
	}

}
