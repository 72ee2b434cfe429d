/*
 * Callback for a dialog's positive and negative buttons, carrying an integer key and extra values.
 */
package com.dratara.bitlab.fragment;

public interface OnDialogClickListener 
{
	public void OnPositiveClick(int key, Object... params);
	
	public void OnNegativeClick(int key, Object... params);
}
