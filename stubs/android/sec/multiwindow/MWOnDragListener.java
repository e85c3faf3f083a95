// Stand-in for the device's multi-window framework, which can't be had off the device.
package android.sec.multiwindow;

import android.view.DragEvent;

public interface MWOnDragListener {
	void onDrop(DragEvent event);
}
