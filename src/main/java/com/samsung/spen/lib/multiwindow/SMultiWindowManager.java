package com.samsung.spen.lib.multiwindow;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.sec.multiwindow.MWOnDragListener;
import android.sec.multiwindow.MultiWindowManager;
import android.util.Log;
import android.view.DragEvent;

import com.samsung.spensdk.multiwindow_applistener.SMultiWindowDropListener;

import java.util.List;

/**
 * Class for support Multiwindow function.</br>
 * It includes functions to support MultiWindow. 
 *
 */
public class SMultiWindowManager {
	public static final String TAG = "SMultiWindowManager";
	
	/**
	 * It indicates Free Style window mode.</br>
	 */
	public static final int FREE_STYLE = 0;
	/**
	 * It indicates PinUp Style window mode.</br> 
	 */
	public static final int PINUP_STYLE = 1;
	/**
	 * It indicates Free and PinUp Style window mode.</br> 
	 */
	public static final int FREE_AND_PINUP_STYLE = 2;
	/**
	 * It indicates Split Zone A.
	 */
	public static final int SPLIT_ZONE_A = 4;
	/**
	 * It indicates Split Zone B.
	 */
	public static final int SPLIT_ZONE_B = 5;
	
	private static String featureMultiWindow = "com.sec.feature.multiwindow";
	private static String featureMultiWindowPhone = "com.sec.feature.multiwindow.phone";
	private static String featureMultiWindowTablet = "com.sec.feature.multiwindow.tablet";
	
	private MultiWindowManager multiWindowManager;
	private boolean supported = false;

	/**
	 * Create a MultiWindowManager for the given context.
	 * @param context The context object which needs the MultiWindowManager.
	 */
	public SMultiWindowManager(Context context) {
		// Every public method tests this flag first, because multiWindowManager stays null on
		// unsupported models.
		supported = isMultiWindowSupport(context);
		
		if (supported == false) {
			Log.e(TAG, "This Model is not supported in MultiWindow.");
			return;
		}
		
		// Created only when the feature exists, so makeIntent and getRunningList below rely on the
		// supported check to avoid a null dereference.
		multiWindowManager = new MultiWindowManager(context);
		multiWindowManager.setOnDragListener(dragListener);
	}
	
	/**
	 * Check whether this model supports MultiWindow feature or not.</br>
	 * If MultiWindow feature is not supported, it returns false.
	 * @param context The context object to use this funcion.
	 * @return It returns true, if the Multi Window feature is supported.
	 */
	public static boolean isMultiWindowSupport(Context context) {
		PackageManager pm = context.getPackageManager();
		// A missing PackageManager is treated as not supported rather than failing.
		if(pm != null) {
			return (pm.hasSystemFeature(featureMultiWindow));
		}
		return false;
	}
	
	/**
	 * Check whether this model supports Split Style of MultiWindow feature or not.</br>
	 * If You want to use SPLIT_ZONE_A or SPLIT_ZONE_B, you can check this function at first.
	 * @param context The context object to use this funcion.
	 * @return It returns true, if Split Style of MultiWindow feature is supported.
	 */
	public static boolean isSplitMultiWindowSupport(Context context) {
		PackageManager pm = context.getPackageManager();
		if(pm != null) {
			// Non-short-circuit | queries both features. Either the phone or the tablet feature
			// enables split style.
			return (pm.hasSystemFeature(featureMultiWindowPhone))|(pm.hasSystemFeature(featureMultiWindowTablet));
		}
		return false;
	}
	
	/**
	 * Check whether this model supports FreeStyle of MultiWindow feature or not.</br>
	 * If You want to use FREE_STYLE, you can check this function at first.
	 * @param context The context object to use this funcion.
	 * @return It returns true, if FREE Style of MultiWindow feature is supported.
	 */
	public static boolean isFreeStyleMultiWindowSupport(Context context) {
		PackageManager pm = context.getPackageManager();
		if(pm != null) {
			// Free style is reported only for the tablet feature. The phone feature alone does not
			// count.
			return (pm.hasSystemFeature(featureMultiWindowTablet));
		}
		return false;
	}
	
	/**
	 * It gets a list of the application which you can use MultiWindow.
	 * @return The list of the application which you can use MultiWindow.
	 */
	public List<ActivityInfo> getRegisteredMultiWindowAppList() {
		// Callers must handle null, not an empty list, when MultiWindow is unavailable.
		if (!supported)
			return null;
		
		if (multiWindowManager != null) {
			return multiWindowManager.getRegisteredList();
		}
		return null;
	}
	
	/**
	 * It makes an intent for run new Multiwindow application.
	 * @param mode Mode must be FREE_STYLE, PINUP_STYLE, FREE_AND_PINUP_STYLE, SPLIT_ZONE_A, SPLIT_ZONE_B
	 * @param rect The window area passed to the MultiWindowManager.
	 * @return null, if MultiWindow feature is not supported.
	 */
	public Intent makeMultiWindowAppIntent(int mode, Rect rect) {
		if (!supported)
			return null;
		
		return multiWindowManager.makeIntent(toMultiWindowFlags(mode), rect);
	}
	
	/**
	 * It gets a list of running MultiWindow application.
	 * @param mode Mode must be FREE_STYLE, PINUP_STYLE, FREE_AND_PINUP_STYLE, SPLIT_ZONE_A, SPLIT_ZONE_B
	 * @return It returns null of MultiWindow is not supported.
	 */
	public List<ActivityManager.RunningTaskInfo> getRunningMultiWindowAppList(int mode) {
		if (!supported)
			return null;
		
		return multiWindowManager.getRunningList(toMultiWindowFlags(mode));
	}
	
	/**
	 * Maps a public mode constant to MultiWindowManager flags. The split zones are FLAG_STYLE_FREE
	 * combined with a zone flag, not a separate style. Any other value, including the unused 3,
	 * yields 0 with no error, so callers get an unstyled intent or query.
	 */
	private int toMultiWindowFlags(int mode) {
		int flags = 0;
		if (mode == FREE_STYLE) {
			flags = MultiWindowManager.FLAG_STYLE_FREE;
		} else if (mode == PINUP_STYLE) {
			flags = MultiWindowManager.FLAG_STYLE_PINUP;
		} else if (mode == FREE_AND_PINUP_STYLE) {
			flags = MultiWindowManager.FLAG_STYLE_FREE | MultiWindowManager.FLAG_STYLE_PINUP;
		} else if (mode == SPLIT_ZONE_A) {
			flags = MultiWindowManager.FLAG_STYLE_FREE | MultiWindowManager.ZONE_A;
		} else if (mode == SPLIT_ZONE_B) {
			flags = MultiWindowManager.FLAG_STYLE_FREE | MultiWindowManager.ZONE_B;
		}
		
		return flags;
	}

	SMultiWindowDropListener dropListener = null;
	/**
	 * It sets SMultiWindowDropListener, if spen received the drop event from MultiWindow module.</br>
	 * @param listener Dropped data will be delivered to SMultiWindowDropListener.onDrop().
	 */
	public void setSMultiWindowDropListener(SMultiWindowDropListener listener) {
		// On unsupported models the listener is ignored and dropListener stays null.
		if (!supported)
			return;
		
		dropListener = listener;
	}
	
	MWOnDragListener dragListener = new MWOnDragListener() {
		@Override
		public void onDrop(DragEvent event) {
			// Drops are forwarded only when supported and a listener has been set. Otherwise the
			// event is silently discarded.
			if (!supported)
				return;
			
			if (dropListener != null)
				dropListener.onDrop(event);
		}
	};

}
