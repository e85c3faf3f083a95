/*
 * Declares the callback that receives the drag event another window drops on the application.
 */
package com.samsung.spensdk.multiwindow_applistener;

import android.view.DragEvent;

/**
 * Receives the data that another window drops on this application.
 */
public interface SMultiWindowDropListener {
	void onDrop(DragEvent event);
}
