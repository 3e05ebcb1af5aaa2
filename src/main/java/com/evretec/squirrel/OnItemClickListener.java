/*
 * Callback that receives only the adapter position of a tapped entry.
 */
package com.evretec.squirrel;

public interface OnItemClickListener {
	void onItemClick(int position);
}
