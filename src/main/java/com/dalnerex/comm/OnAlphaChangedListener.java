/*
 * Callback that receives the touched index letter and its band position, from 0 to 27.
 */
package com.dalnerex.comm;

public interface OnAlphaChangedListener {
	public void onAlphaChanged(String letter, int position);
}
