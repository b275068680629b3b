/*
 * Stand-in for the GridPasswordView library's GridPasswordView (not served here): a row of cells
 * holding a fixed-length digit password (length from the layout's passwordLength attribute,
 * default 6), each typed digit shown as a dot. The view takes digits and Delete from the keyboard
 * (hardware keys or the soft keyboard, which a tap brings up); the listener hears every change
 * and, once all cells are full, onMaxLength. Built in code, without the app's resources.
 */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridPasswordView extends LinearLayout {

	/** Hears the password as it changes. */
	public interface OnPasswordChangedListener {
		/** After every digit typed or deleted, and after clearPassword. */
		void onChanged(String psw);

		/** When the last cell is filled. */
		void onMaxLength(String psw);
	}

	private static final int DEFAULT_LENGTH = 6;
	private static final String DOT = "●";

	private final int passwordLength;
	private final StringBuilder password = new StringBuilder();
	private final TextView[] cells;
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the length is read from the layout here; the library also reads its colors, sizes
		// and password look from its own attributes, which this stub fixes in code.
		passwordLength = readPasswordLength(context, attrs);
		setOrientation(HORIZONTAL);
		setFocusable(true);
		setFocusableInTouchMode(true);

		GradientDrawable frame = new GradientDrawable();
		frame.setColor(Color.WHITE);
		frame.setStroke(dp(1), Color.LTGRAY);
		setBackground(frame);

		cells = new TextView[passwordLength];
		for (int i = 0; i < passwordLength; i++) {
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(Color.LTGRAY);
				addView(line, new LayoutParams(dp(1), LayoutParams.MATCH_PARENT));
			}
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.BLACK);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			cell.setMinHeight(dp(44));
			cells[i] = cell;
			addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestFocus();
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(GridPasswordView.this, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
	}

	/** The layout's passwordLength (an attribute the app declares), found by name. */
	private static int readPasswordLength(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return DEFAULT_LENGTH;
		}
		int attr = context.getResources().getIdentifier("passwordLength", "attr", context.getPackageName());
		if (attr == 0) {
			return DEFAULT_LENGTH;
		}
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { attr });
		try {
			int length = a.getInt(0, DEFAULT_LENGTH);
			return length > 0 ? length : DEFAULT_LENGTH;
		} finally {
			a.recycle();
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	/** The digits typed so far. */
	public String getPassWord() {
		return password.toString();
	}

	/** Empties every cell. */
	public void clearPassword() {
		password.setLength(0);
		changed();
	}

	private void appendDigit(char digit) {
		if (password.length() >= passwordLength) {
			return;
		}
		password.append(digit);
		changed();
		if (password.length() == passwordLength && listener != null) {
			listener.onMaxLength(password.toString());
		}
	}

	private void deleteDigit() {
		if (password.length() == 0) {
			return;
		}
		password.setLength(password.length() - 1);
		changed();
	}

	private void changed() {
		for (int i = 0; i < passwordLength; i++) {
			cells[i].setText(i < password.length() ? DOT : "");
		}
		if (listener != null) {
			listener.onChanged(password.toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			appendDigit((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			deleteDigit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
		outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
		return new BaseInputConnection(this, false) {
			@Override
			public boolean commitText(CharSequence text, int newCursorPosition) {
				for (int i = 0; i < text.length(); i++) {
					char c = text.charAt(i);
					if (c >= '0' && c <= '9') {
						appendDigit(c);
					}
				}
				return true;
			}

			@Override
			public boolean deleteSurroundingText(int beforeLength, int afterLength) {
				for (int i = 0; i < beforeLength; i++) {
					deleteDigit();
				}
				return true;
			}
		};
	}
}
