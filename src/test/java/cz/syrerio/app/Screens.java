/*
 * Test helpers that move between screens as the app does. start runs the launcher activity and
 * follows into the MainActivity it starts; follow builds whatever activity a screen started last,
 * from that exact intent. tap and followLink feed touches and link messages to views and
 * fragments.
 */
package cz.syrerio.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import cz.syrerio.app.view.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opens the app's screens the way the app itself does, for the tests. */
final class Screens {

	/** Starts the app through its launcher and returns the main screen that it opens. */
	static MainActivity start() {
		// The launcher class of the other package only starts the app's MainActivity, which follow
		// then builds.
		return follow(Robolectric.buildActivity(cz.syrerio.hvd2019.MainActivity.class).setup().get(), MainActivity.class);
	}

	/** Opens the screen that the given one started last. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		ShadowLooper.idleMainLooper();
		// getNextStartedActivity removes the intent it returns, so each started screen is followed
		// once and later checks see only newer starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume, as a real start would.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** A finger's tap: down and up at one point. Returns whether the up was consumed. */
	static boolean tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The up comes 10 ms after the down, at the same point, so views see a tap, not a drag.
		return view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** Hands a tapped link's href to the owner's handler, as the web view does after requestFocusNodeHref. */
	static void followLink(Object owner, String url) {
		// The owner must have a field named mHandler holding a Handler; the reflection read fails
		// otherwise.
		Handler handler = ReflectionHelpers.getField(owner, "mHandler");
		Bundle data = new Bundle();
		// The "url" key matches the bundle WebView fills for requestFocusNodeHref.
		data.putString("url", url);
		Message message = handler.obtainMessage();
		message.setData(data);
		handler.sendMessage(message);
		// The message runs only when the looper idles, so the link is handled before this returns.
		ShadowLooper.idleMainLooper();
	}
}
