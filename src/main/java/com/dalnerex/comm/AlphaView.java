/*
 * Draws a vertical index strip of 28 bands (an asterisk, A to Z, then #) and reports which band a
 * finger is over. Touch handling maps the y coordinate to a band, calls the registered listener
 * when the band changes, and sets a pressed flag that onDraw uses to choose the pressed or normal
 * image.
 */
package com.dalnerex.comm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.syroto.remote.R;

public class AlphaView extends ImageView {
	private String[] letters;
	private OnAlphaChangedListener listener;
	private Drawable drawable;
	/**
	 * Band last reported to the listener; -1 means none, so the first band of a new press always
	 * fires.
	 */
	private int lastIndex = -1;
	private boolean pressed;

	public AlphaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AlphaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlphaView(Context context) {
		super(context);
		init();
	}

	private void init() {
		pressed = false;
		this.lastIndex = -1;
		setImageResource(R.drawable.alpha_normal);
		drawable = getDrawable();
		// "*", A到Z, "#"
		letters = new String[28];
		letters[0] = "*";
		letters[27] = "#";
		for (int i = 0; i < 26; i++) {
			letters[i + 1] = String.valueOf((char) (i + 65));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float y = event.getY();
		final int previousIndex = lastIndex;
		final OnAlphaChangedListener listener = this.listener;
		// Splits the height into 28 equal bands: at height 560, y = 100 gives 5, the letter E. The
		// cast truncates toward zero, so y = -10 still gives 0; larger offsets fall outside 0 to
		// 27 and are skipped below.
		final int index = (int) (y / getHeight() * 28);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			if (previousIndex != index) {
				if (listener != null && index >= 0 && index < letters.length) {
					listener.onAlphaChanged(letters[index], index);
					// lastIndex only moves when a listener is set, so without one every move still
					// counts as a change.
					lastIndex = index;
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (previousIndex != index) {
				if (listener != null && index >= 0 && index < letters.length) {
					listener.onAlphaChanged(letters[index], index);
					lastIndex = index;
				}
			}
			invalidate();
			break;
		// Resetting to -1 makes the next press report its band even if it is the same letter as
		// before. A cancelled gesture ends the same way.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			pressed = false;
			lastIndex = -1;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The image is reset on each draw from the pressed flag and stretched to the full view
		// size.
		if (pressed) {
			setImageResource(R.drawable.alpha_pressed);
			drawable = this.getDrawable();
			drawable.setBounds(0, 0, getWidth(), getHeight());
		} else {
			setImageResource(R.drawable.alpha_normal);
			drawable = this.getDrawable();
			drawable.setBounds(0, 0, getWidth(), getHeight());
		}
		canvas.save();
		drawable.draw(canvas);
		canvas.restore();
	}

	public void setOnAlphaChangedListener(OnAlphaChangedListener listener) {
		this.listener = listener;
	}
}
