/*
 * Builds the main screen as a RelativeLayout stacking VHome, a TimeView, four reminder-text input
 * boxes and a VolumeView, and places each child by hand in onLayout. The constructor only stores
 * sizes and creates the music list layout. setSize must run next to create and add the children,
 * because onLayout and destory dereference them. A keyboard Done action, ok() and cancel() all
 * hide the soft keyboard and move focus back to the container through update().
 */
package com.lantatix.alarm;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 主界面的容器
 */
public class VhomeContainer extends RelativeLayout {
	/**
	 * Pixel sizes scaled from a 1845-high reference frame. With fh=1845 and fw=1080: sUnith=148,
	 * starthI=810, starth=1845-150-740-45=910.
	 */
	int fw, fh, margin, padding, starth, sUnith, setUnith, setUnith_new,
			starthI;

	AlarmActivity alarmActivity;

	/**
	 * The callback is stored but not called anywhere in the code shown here.
	 */
	interface AskCallback {
		public int ok(String cell);
	}

	AskCallback callback;
	InputMethodManager imm;

	VHome vhome;
	TimeView timeView;
	EditText promptContent;
	EditText promptContentNew;
	EditText promptContentCountdown;
	EditText promptContentDownNew;
	VolumeView volumeView;
	VMyMusicInfosLay vMyMusicInfosLay;

	public VhomeContainer(Context context) {
		super(context);
	}

	/**
	 * The parameters are height then width, while the child views are built with width then
	 * height.
	 */
	public VhomeContainer(AlarmActivity alarmActivity, int fh, int fw,
			AskCallback callback) {
		super(alarmActivity);
		this.alarmActivity = alarmActivity;
		this.fh = fh;
		this.fw = fw;
		this.callback = callback;
		margin = fw / 48;
		padding = fh / 120;
		setUnith = 148 * fh / 1845;
		setUnith_new = 150 * fh / 1845;
		sUnith = 148 * fh / 1845;
		starthI = 810 * fh / 1845;
		starth = fh - 150 * fh / 1845 - sUnith * 5 - fw / 24;

		imm = (InputMethodManager) alarmActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		vMyMusicInfosLay = new VMyMusicInfosLay(alarmActivity, fw, fh);
	}

	public void setSize() {
		// TimeView is built from VHome's current hour, minute and date fields, so VHome has to be
		// created first.
		vhome = new VHome(alarmActivity, fw, fh);
		addView(vhome);

		timeView = new TimeView(alarmActivity, fw, fh,
				vhome.curHourStr + ":"
						+ vhome.curMinuteStr, vhome.dateInfos);
		addView(timeView);

		promptContent = new EditText(alarmActivity);
		// Only the first prompt box follows the activity's bHidden flag. The other three always
		// start invisible.
		if (alarmActivity.bHidden)
			promptContent.setVisibility(View.INVISIBLE);
		else {
			promptContent.setVisibility(View.VISIBLE);
		}
		promptContent = setEditText(promptContent, "请添加闹钟提示文字......", 10);
		// These width and height arguments are replaced by the explicit layout() calls in
		// onLayout.
		addView(promptContent, fw * 3 / 4 - margin * 2, sUnith);

		promptContentNew = new EditText(alarmActivity);
		promptContentNew.setVisibility(View.INVISIBLE);
		promptContentNew = setEditText(promptContentNew, "请添加闹钟提示文字......",
				10);
		addView(promptContentNew, fw * 3 / 4 - margin * 2, sUnith);

		promptContentCountdown = new EditText(alarmActivity);
		promptContentCountdown.setVisibility(View.INVISIBLE);
		promptContentCountdown = setEditText(promptContentCountdown,
				"请添加提示文字......", 10);
		addView(promptContentCountdown, fw * 3 / 4 - margin * 2, sUnith);

		promptContentDownNew = new EditText(alarmActivity);
		promptContentDownNew.setVisibility(View.INVISIBLE);
		promptContentDownNew = setEditText(promptContentDownNew,
				"请添加闹钟提示文字......", 10);
		addView(promptContentDownNew, fw * 3 / 4 - margin * 2, sUnith);

		volumeView = new VolumeView(alarmActivity, fw, fh);
		volumeView.setVisibility(View.INVISIBLE);
		addView(volumeView);
	}

	// 设置输入框
	private EditText setEditText(EditText et, String hint, int size) {
		// Every call gives a 16sp single-line box with a Done key and a character limit of size.
		// The same EditText is returned, so reassigning it at the call site changes nothing.
		et.setHintTextColor(0xff575757);
		et.setTextColor(0xff3d3d3d);
		et.setTextSize(16);
		et.setHint(hint);
		et.setPadding(0, padding, 0, padding);
		et.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		et.setGravity(Gravity.CENTER_VERTICAL);
		et.setSingleLine(true);
		et.setHorizontallyScrolling(false);
		et.setWidth(fw * 465 / 720);
		et.setImeOptions(EditorInfo.IME_ACTION_DONE); // 设置输入框右下方的按钮为Done按钮
		et.setOnEditorActionListener(onEditorActionListener);
		et.setBackgroundResource(android.R.drawable.editbox_background);

		// The transparent color set here replaces the editbox background resource set just above.
		et.setBackgroundColor(0x00ffffff);
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(size) }); // 最大输入长度

		return et;
	}

	TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Any editor action from any of the four boxes hides the keyboard using
			// promptContent's window token. It then pulls focus away and consumes the event.
			imm.hideSoftInputFromWindow(promptContent.getWindowToken(), 0);
			update();
			return true;
		}
	};

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// This changes the shared PaintUtilExtra paint that other views draw with.
		PaintUtilExtra.paint.setTextSize(20);

		volumeView.layout(0, 260 * fh / 1845 + setUnith_new * 3 + setUnith / 2
				- margin, fw, 260 * fh / 1845 + setUnith_new * 3 + setUnith * 2
				- margin);
		timeView.layout(0, 150 * fh / 1845, fw, starthI);

		promptContent.layout(margin * 2, starth, fw * 8 / 10 - margin, starth
				+ sUnith);
		// At fh=1845 this box runs from 148+592=740 down to 153+740=893.
		promptContentNew.layout(margin * 2, 148 * fh / 1845 + sUnith * 4, fw
				* 8 / 10 - margin, fh / 12 + sUnith * 5);
		promptContentCountdown.layout(margin * 2, starth, fw * 3 / 4, starth
				+ sUnith);
		// At fh=1845 this box runs from 518 down to 532+148=680, with the float products
		// truncated.
		promptContentDownNew.layout(margin * 2, (int) (sUnith * 3.5f), fw * 3
				/ 4, (int) (sUnith * 3.6f) + sUnith);
		
		vMyMusicInfosLay.layout(0, 0, fw, fh);
		// When the container's bottom edge falls above half the frame height, the keyboard is
		// hidden.
		if (b < fh / 2) {
			imm.hideSoftInputFromWindow(promptContent.getWindowToken(), 0);
		}
	}

	public void update() {
		// Making the container focusable and requesting focus takes focus away from whichever
		// input box held it.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	protected void ok() {
		imm.hideSoftInputFromWindow(promptContent.getWindowToken(), 0);
		update();

	}

	protected void cancel() {
		imm.hideSoftInputFromWindow(promptContent.getWindowToken(), 0);
		update();

	}

	/**
	 * If setSize never ran, volumeView is null; the resulting exception is caught and printed, and
	 * vhome.destory() is then skipped.
	 */
	public void destory() {
		try {
			promptContent = null;
			promptContentNew = null;
			volumeView.destory();
			vhome.destory();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

}
