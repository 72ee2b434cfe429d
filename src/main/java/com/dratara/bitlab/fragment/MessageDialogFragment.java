/*
 * Builds an AlertDialog from the fragment's arguments and reports button presses to the listener
 * set on it, tagged with the key so one listener can tell several dialogs apart.
 */
package com.dratara.bitlab.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows the "title" and "message" of its arguments. OK answers the listener's OnPositiveClick with
 * the key; Cancel, when shown, answers OnNegativeClick.
 */
public class MessageDialogFragment extends DialogFragment
{
	/**
	 * Must be set before a button is pressed, since both click handlers call it directly.
	 */
	OnDialogClickListener listener = null;
	boolean showNegative = false;
	int key = 0;
	
	public void showNegativeButton(boolean show)
	{
		this.showNegative = show;
	}
	
	public void setDialogListener(OnDialogClickListener listener)
	{
		this.listener = listener;
	}
	
	public void setKey(int key)
	{
		this.key = key;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getArguments().getString("title"));
		builder.setMessage(getArguments().getString("message"));
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Only the key is passed; the params argument of the callback stays empty.
				listener.OnPositiveClick(key);
			}
		});
		
		// Without showNegativeButton(true) the dialog offers OK only.
		if(showNegative)
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					listener.OnNegativeClick(key);
				}
			});
		
		return builder.create();
	}
}
