/*
 * Callback pair for a click and a long click on a view, each given the position and the object of
 * type T at it.
 */
package com.solmeren.harpacantorbiblia.listener;

import android.view.View;

public interface ItemClickListener<T> {

	void onClick(View view, int position, T obj);
	void onLongClick(View view, int position, T obj);

}
