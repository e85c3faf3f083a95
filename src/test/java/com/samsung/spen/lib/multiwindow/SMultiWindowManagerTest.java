/*
 * Checks SMultiWindowManager under Robolectric by setting system features and package, activity
 * and task data on the shadowed services of one application, then reading the manager's answers.
 * Each test sets the features before it builds a manager. The tests cover support checks, activity
 * listing, intent flags, running-task filtering and drop delivery. The last test expects null
 * answers, and no listener stored, when no feature is present. Drops are collected in the shared
 * received list through collector.
 */
package com.samsung.spen.lib.multiwindow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.sec.multiwindow.MultiWindowManager;
import android.view.DragEvent;

import com.samsung.spensdk.multiwindow_applistener.SMultiWindowDropListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SMultiWindowManagerTest {
	/**
	 * Its shadowed PackageManager and ActivityManager supply the features, activities and tasks
	 * that every test reads back through the manager.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new instance for each test method, so this list starts empty in every test;
	 * the unsupported-device test relies on that.
	 */
	private final List<DragEvent> received = new ArrayList<DragEvent>();
	/**
	 * Keeps events in arrival order, so the drop test can compare the list directly with the
	 * events it sent.
	 */
	private final SMultiWindowDropListener collector = new SMultiWindowDropListener() {
		@Override
		public void onDrop(DragEvent event) {
			received.add(event);
		}
	};

	/**
	 * Each call overwrites all three flags. For example, features(true, true, false) turns on the
	 * base and phone features and turns off the tablet one.
	 */
	private void features(boolean base, boolean phone, boolean tablet) {
		shadowOf(app.getPackageManager()).setSystemFeature("com.sec.feature.multiwindow", base);
		shadowOf(app.getPackageManager()).setSystemFeature("com.sec.feature.multiwindow.phone", phone);
		shadowOf(app.getPackageManager()).setSystemFeature("com.sec.feature.multiwindow.tablet", tablet);
	}

	@Test
	public void supportChecksFollowSystemFeatures() {
		// With base and phone set, both multi-window and split support are expected, but
		// free-style support is not.
		features(true, true, false);
		assertTrue(SMultiWindowManager.isMultiWindowSupport(app));
		assertTrue(SMultiWindowManager.isSplitMultiWindowSupport(app));
		assertFalse(SMultiWindowManager.isFreeStyleMultiWindowSupport(app));
		// Swapping phone for tablet keeps split support and adds free-style support.
		features(true, false, true);
		assertTrue(SMultiWindowManager.isSplitMultiWindowSupport(app));
		assertTrue(SMultiWindowManager.isFreeStyleMultiWindowSupport(app));
		features(false, false, false);
		assertFalse(SMultiWindowManager.isMultiWindowSupport(app));
		assertFalse(SMultiWindowManager.isSplitMultiWindowSupport(app));
	}

	/**
	 * Registers a component whose MAIN filter carries the given category, so only the category
	 * decides whether the manager lists it.
	 */
	private void addActivity(String name, String category) {
		ComponentName component = new ComponentName("com.example", name);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(category);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	@Test
	public void listsOnlyRegisteredActivities() {
		features(true, false, true);
		addActivity("com.example.Notes", MultiWindowManager.CATEGORY_MULTIWINDOW_LAUNCHER);
		// This activity has only the standard launcher category, so it must be left out of the
		// list and the count stays 2.
		addActivity("com.example.Plain", Intent.CATEGORY_LAUNCHER);
		addActivity("com.example.Web", MultiWindowManager.CATEGORY_MULTIWINDOW_LAUNCHER);
		List<String> names = new ArrayList<String>();
		for (ActivityInfo info : new SMultiWindowManager(app).getRegisteredMultiWindowAppList()) {
			names.add(info.name);
		}
		assertEquals(2, names.size());
		// The order of the list is not fixed, so only membership is checked.
		assertTrue(names.containsAll(Arrays.asList("com.example.Notes", "com.example.Web")));
	}

	@Test
	public void intentCarriesEachModesFlagsAndRect() {
		features(true, false, true);
		SMultiWindowManager manager = new SMultiWindowManager(app);
		int free = MultiWindowManager.FLAG_STYLE_FREE, pinup = MultiWindowManager.FLAG_STYLE_PINUP;
		// Each pair maps a mode to the EXTRA_FLAGS value expected in the intent. The split zones
		// add a zone bit to the free bit; with the stub values, SPLIT_ZONE_A gives 0x1 | 0x4 =
		// 0x5. The raw mode 3 is expected to give 0.
		int[][] expected = {{SMultiWindowManager.FREE_STYLE, free}, {SMultiWindowManager.PINUP_STYLE, pinup},
				{SMultiWindowManager.FREE_AND_PINUP_STYLE, free | pinup},
				{SMultiWindowManager.SPLIT_ZONE_A, free | MultiWindowManager.ZONE_A},
				{SMultiWindowManager.SPLIT_ZONE_B, free | MultiWindowManager.ZONE_B}, {3, 0}};
		Rect rect = new Rect(10, 20, 300, 400);
		for (int[] pair : expected) {
			Intent intent = manager.makeMultiWindowAppIntent(pair[0], rect);
			// The default of -1 keeps a missing extra apart from a stored 0.
			assertEquals(pair[1], intent.getIntExtra(MultiWindowManager.EXTRA_FLAGS, -1));
			// Rect.equals compares coordinates, so a rect equal to the one passed is accepted.
			assertEquals(rect, intent.getParcelableExtra(MultiWindowManager.EXTRA_RECT));
		}
	}

	/**
	 * Only baseIntent is filled in, because the stub's running-task filter reads nothing else.
	 */
	private ActivityManager.RunningTaskInfo task(Intent baseIntent) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseIntent = baseIntent;
		return task;
	}

	@Test
	public void runningListKeepsTasksOfTheMode() {
		features(true, true, false);
		SMultiWindowManager manager = new SMultiWindowManager(app);
		// The manager builds these intents itself, so they carry exactly the flags it writes. The
		// null rect does not matter, since only flags are filtered.
		ActivityManager.RunningTaskInfo zoneA = task(manager.makeMultiWindowAppIntent(SMultiWindowManager.SPLIT_ZONE_A, null));
		ActivityManager.RunningTaskInfo zoneB = task(manager.makeMultiWindowAppIntent(SMultiWindowManager.SPLIT_ZONE_B, null));
		ActivityManager.RunningTaskInfo plain = task(new Intent(Intent.ACTION_MAIN));
		// The tasks are given in the order zoneA, plain, zoneB. The expected lists keep that order
		// with plain removed, because plain has no EXTRA_FLAGS.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(zoneA, plain, zoneB));
		// The stub keeps a task only when it has every requested bit. Zone A (0x5) has 0x4 but
		// zone B (0x9) does not. Both have the free bit 0x1, and neither has the pin-up bit 0x2.
		assertEquals(Arrays.asList(zoneA), manager.getRunningMultiWindowAppList(SMultiWindowManager.SPLIT_ZONE_A));
		assertEquals(Arrays.asList(zoneA, zoneB), manager.getRunningMultiWindowAppList(SMultiWindowManager.FREE_STYLE));
		assertTrue(manager.getRunningMultiWindowAppList(SMultiWindowManager.PINUP_STYLE).isEmpty());
	}

	@Test
	public void dropsReachTheListenerInOrder() {
		features(true, false, true);
		SMultiWindowManager manager = new SMultiWindowManager(app);
		manager.setSMultiWindowDropListener(collector);
		// DragEvent.obtain is not public API, so it is reached by reflection, which gives two
		// separate event objects.
		DragEvent first = ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain");
		DragEvent second = ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain");
		// Drops are fired through the manager's private framework instance, so the assertion
		// checks that setSMultiWindowDropListener connected the collector to that instance.
		MultiWindowManager framework = ReflectionHelpers.getField(manager, "multiWindowManager");
		framework.dispatchDrop(first);
		framework.dispatchDrop(second);
		assertEquals(Arrays.asList(first, second), received);
	}

	@Test
	public void unsupportedDeviceAnswersNullAndIgnoresListener() {
		// Every feature is off before the manager is built.
		features(false, false, false);
		SMultiWindowManager manager = new SMultiWindowManager(app);
		assertNull(manager.getRegisteredMultiWindowAppList());
		assertNull(manager.makeMultiWindowAppIntent(SMultiWindowManager.FREE_STYLE, new Rect()));
		assertNull(manager.getRunningMultiWindowAppList(SMultiWindowManager.FREE_STYLE));
		manager.setSMultiWindowDropListener(collector);
		// The manager's own dragListener is invoked directly. The test then expects no stored
		// dropListener and no delivered event.
		manager.dragListener.onDrop(ReflectionHelpers.<DragEvent>callStaticMethod(DragEvent.class, "obtain"));
		assertNull(manager.dropListener);
		assertTrue(received.isEmpty());
	}
}
