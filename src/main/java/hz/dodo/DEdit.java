/*
 * Wraps the input-method service around an edit box so callers can raise the soft keyboard for a
 * view and later hide it.
 */
package hz.dodo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入框,负责弹出和收起软键盘
 */
public class DEdit extends EditText {
	int fw, fh;
	InputMethodManager imm;

	public DEdit(Context ctx, AttributeSet attrs, int style, int fw, int fh) {
		super(ctx, attrs);
		this.fw = fw;
		this.fh = fh;
		imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void showInput(View v) {
		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}

	public void dismissInput() {
		// Hides by this view's window token, then drops focus so the box is not left active.
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		clearFocus();
	}
}
