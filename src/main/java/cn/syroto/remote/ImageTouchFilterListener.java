/*
 * Touch listener that gives an ImageView pressed feedback. On press its drawable gets a colour
 * filter built from MainControl.scaleMatrix, and on release one built from identityMatrix.
 */
package cn.syroto.remote;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class ImageTouchFilterListener implements View.OnTouchListener {

	final MainControl control;

	ImageTouchFilterListener(MainControl control) {
		this.control = control;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Down, up and move return false, so the event still reaches other handlers such as click
		// listeners; every other action is reported as consumed.
		boolean consumed = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			ImageView v_img = (ImageView) v;
			Drawable drawable = v_img.getDrawable();
			drawable.setColorFilter(new ColorMatrixColorFilter(MainControl.scaleMatrix));
			v_img.setImageDrawable(drawable);
			break;
		}
		case MotionEvent.ACTION_UP: {
			ImageView v_img = (ImageView) v;
			Drawable drawable = v_img.getDrawable();
			drawable.setColorFilter(new ColorMatrixColorFilter(MainControl.identityMatrix));
			v_img.setImageDrawable(drawable);
			break;
		}
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			consumed = true;
			break;
		}
		return consumed;
	}
}
