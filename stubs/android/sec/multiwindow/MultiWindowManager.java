// Stand-in for the device's multi-window framework, which can't be had off the device.
// It answers from Android's own PackageManager and ActivityManager.
package android.sec.multiwindow;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.view.DragEvent;

import java.util.ArrayList;
import java.util.List;

public class MultiWindowManager {
	public static final int FLAG_STYLE_FREE = 0x1;
	public static final int FLAG_STYLE_PINUP = 0x2;
	public static final int ZONE_A = 0x4;
	public static final int ZONE_B = 0x8;
	/** The launcher category that registers an activity for multi-window. */
	public static final String CATEGORY_MULTIWINDOW_LAUNCHER = "android.sec.multiwindow.category.MULTIWINDOW_LAUNCHER";
	public static final String EXTRA_FLAGS = "android.sec.multiwindow.extra.FLAGS";
	public static final String EXTRA_RECT = "android.sec.multiwindow.extra.RECT";

	private final Context context;
	private MWOnDragListener dragListener;

	public MultiWindowManager(Context context) {
		this.context = context;
	}

	public List<ActivityInfo> getRegisteredList() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(CATEGORY_MULTIWINDOW_LAUNCHER);
		List<ActivityInfo> list = new ArrayList<ActivityInfo>();
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
			list.add(info.activityInfo);
		}
		return list;
	}

	public Intent makeIntent(int flags, Rect rect) {
		return new Intent().putExtra(EXTRA_FLAGS, flags).putExtra(EXTRA_RECT, rect);
	}

	public List<ActivityManager.RunningTaskInfo> getRunningList(int flags) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = new ArrayList<ActivityManager.RunningTaskInfo>();
		for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(Integer.MAX_VALUE)) {
			Intent base = task.baseIntent;
			if (base != null && base.hasExtra(EXTRA_FLAGS) && (base.getIntExtra(EXTRA_FLAGS, 0) & flags) == flags) {
				list.add(task);
			}
		}
		return list;
	}

	public void setOnDragListener(MWOnDragListener listener) {
		dragListener = listener;
	}

	/** Plays the device delivering a drop from another window to the registered listener. */
	public void dispatchDrop(DragEvent event) {
		if (dragListener != null) {
			dragListener.onDrop(event);
		}
	}
}
