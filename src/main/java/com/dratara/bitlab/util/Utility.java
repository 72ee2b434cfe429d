/*
 * Formatting and UI helpers shared across screens, reading the static Language and
 * MeasurementUnits fields that PreferenceUtility fills. ConvertToGeo turns decimal degrees into
 * degree-minute-second text, and the localized latitude and longitude helpers add a hemisphere
 * letter. The speed and altitude helpers switch between metric and imperial based on
 * MeasurementUnits. Other helpers build loading views, show a message dialog, and apply the saved
 * language as the resource locale.
 */
package com.dratara.bitlab.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratara.bitlab.R;
import com.dratara.bitlab.fragment.MessageDialogFragment;
import com.dratara.bitlab.fragment.OnDialogClickListener;

import java.text.DecimalFormat;
import java.util.Locale;

public class Utility 
{
	/**
	 * The value "me" selects metric output; any other value selects imperial in the speed and
	 * altitude helpers.
	 */
	public static String MeasurementUnits = "me";
	public static String Language = "en";
	
	public static boolean LanguageChanged = false;
	
	 public static enum LocationAction
	 {
		 /**
		  * Each constant carries an explicit integer code: Save is 0 and Read is 1.
		  */
		 Save(0), Read(1);
		 
		 public int Value = 0;
		 private LocationAction(int value)
		 {
			 this.Value = value;
		 }
	 }
	
	public static LinearLayout GetLoadingBaseView(Activity activity, LayoutInflater inflater)
	 {
		 LinearLayout BaseLayout = new LinearLayout(activity);
		 BaseLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		 
		 BaseLayout.setGravity(Gravity.TOP);
		 
		 BaseLayout.addView(GetLoadingView(inflater, activity.getString(R.string.loading)));
		 
		 return BaseLayout;
	 }
		
		/**
		 * Inflated with no parent, so the layout params are set here by hand. The layout's root
		 * must be a LinearLayout containing messageTextView.
		 */
		public static LinearLayout GetLoadingView(LayoutInflater inflater, String message) 
		{
			LinearLayout LoadingLayout = (LinearLayout)
		            inflater.inflate(R.layout.loading, null);
			
			TextView msg = LoadingLayout.findViewById(R.id.messageTextView);
			msg.setText(message);
			
			LoadingLayout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			
			LoadingLayout.setGravity(Gravity.CENTER);
			
			return LoadingLayout;
		}
	
		public static void ShowMessage(FragmentActivity activity, String title, String message, int key)
		{
			// The activity must implement OnDialogClickListener, otherwise this cast throws
			// ClassCastException.
			OnDialogClickListener listener = (OnDialogClickListener)activity;
			MessageDialogFragment msg = new MessageDialogFragment();
			msg.showNegativeButton(true);
			msg.setDialogListener(listener);
			msg.setKey(key);
			
			// The dialog receives the title and message as arguments under the keys "title" and
			// "message".
			Bundle data = new Bundle();
			data.putString("message", message);
			data.putString("title", title);
			msg.setArguments(data);
			
			 msg.show(activity.getSupportFragmentManager(), "home");
		}
		
		/**
		 * Truncates instead of rounding at each step. For example, 48.8583 gives 48 degrees,
		 * 51.498 minutes, hence 51 minutes, and 0.498 × 60 = 29.88 seconds, so "48° 51' 29.88''".
		 * Callers pass the absolute value, so the parts are never negative.
		 */
		public static String ConvertToGeo(double coor)
		{
			long degrees = (long)coor;
			double decimalMinutes = (coor - degrees) * 60;
			long min = (long)decimalMinutes;
			double sec = (decimalMinutes - min) * 60;
			return degrees + "\u00B0 " + min + "\' " + GetTwoDecimals(sec) + "\'\'";
		}
		
		private static String GetTwoDecimals(double value)
		{
			// The format "#.##" shows at most two decimals and drops trailing zeros, so 29.880
			// becomes "29.88" and 5.0 becomes "5".
			DecimalFormat df = new DecimalFormat("#.##");
			return df.format(value);
		}
		
		public static String GetLocalizedLatitude(double coor)
		{
			String value = ConvertToGeo(Math.abs(coor));
			// The sign picks the hemisphere: negative is S, and zero or positive is N.
			return value + (coor < 0 ? " S" : " N");
		}
		
		public static String GetLocalizedLongitude(double coor)
		{
			String value = ConvertToGeo(Math.abs(coor));
			// Negative longitudes are west; German uses "O" (Ost) for east, every other language gets "E".
			if(coor < 0)
				value += " W";
			else if(Language.equals("de"))
				value += " O";
			else
				value += " E";
			
			return value;
		}
		
		/**
		 * Values below 1, including negatives, are shown as 0. The imperial factor is 0.0006214 ×
		 * 3600 ≈ 2.237, so 10 m/s shows as "22.37 mph".
		 */
		public static String GetLocalizedSpeed(Context context, double speed)
		{
			if(speed < 1)
				speed = 0;
			return (MeasurementUnits.equals("me") ? GetTwoDecimals(speed) + " m/s" : GetTwoDecimals(0.0006214 * 3600 * speed) + " mph" );
			
		}
		
		public static String GetLocalizedAltitude(Context context, double alt)
		{
			// Altitudes below 1 m, including negative ones, show as 0. In imperial mode, 100 m
			// shows as "328.08 ft".
			if(alt < 1)
				alt = 0;
			return (MeasurementUnits.equals("me") ? GetTwoDecimals(alt) + " m" : GetTwoDecimals(alt * 3.28084) + " ft" );
		}
		
		/**
		 * Reads the language through PreferenceUtility, which loads preferences on first use, then
		 * replaces the resource configuration's locale so later string lookups use that language.
		 */
		public static void SetLocalization(Context context)
		{
			Resources res = context.getResources();
	        String langCode = PreferenceUtility.getLanguage(context);
	        DisplayMetrics dm = res.getDisplayMetrics();
	        Configuration conf = res.getConfiguration();
	        conf.locale = new Locale(langCode);
	        res.updateConfiguration(conf, dm);
		}
}
