/*
 * A manual harness rather than an assertion test. launch starts the hvd2019 main screen, then for
 * each tap finds the visible text, clicks it and calls show. show follows started activities,
 * prints the view tree and saves a PNG. mActivity holds the screen being looked at, and screen()
 * prefers a showing dialog over it.
 */
package cz.syrerio.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would: prints what the screen shows, writes it to target/screen-N.png
 * and taps each text given in -Dtap (separated by "|"), printing the screen after each tap.
 * Run: mvn -q test -Dtest=Launcher -Dtap="Program|Opening"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	private Activity mActivity;

	@Test
	public void launch() throws Exception {
		mActivity = Robolectric.buildActivity(cz.syrerio.hvd2019.MainActivity.class).setup().get();
		show(0);
		// An unset property splits into one empty string, which is skipped below, as is an empty
		// part such as the middle of "Program||Opening".
		String[] taps = System.getProperty("tap", "").split("\\|");
		for (int i = 0; i < taps.length; i++) {
			if (taps[i].isEmpty()) {
				continue;
			}
			View view = find(screen(), taps[i]);
			System.out.println("> tap \"" + taps[i] + "\"");
			if (view == null) {
				System.out.println("no such text on the screen");
				// Stops at the first text that is not found; later taps are not tried.
				return;
			}
			// Climbs to the nearest clickable ancestor, such as the clickable row around a label,
			// or stops at the root.
			while (!view.isClickable() && view.getParent() instanceof View) {
				view = (View) view.getParent();
			}
			view.performClick();
			show(i + 1);
		}
	}

	/** Follows any screen the last one started, then prints and draws what shows. */
	private void show(int number) throws Exception {
		// Runs posted work, such as fragment commits, before looking for started screens.
		ShadowLooper.idleMainLooper();
		Intent next;
		while ((next = shadowOf(mActivity).getNextStartedActivity()) != null) {
			// No component means an implicit intent, such as a Custom Tab link, so it is only
			// printed and not followed.
			if (next.getComponent() == null) {
				System.out.println("opens outside the app: " + next.getData());
				continue;
			}
			// The new screen gets the started intent, so its extras reach BaseActivity; the loop
			// then checks whether it started another screen.
			mActivity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			ShadowLooper.idleMainLooper();
		}
		System.out.println("=== screen " + number + ": " + mActivity.getClass().getSimpleName());
		print(screen(), "");
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		View root = screen();
		// NATIVE graphics mode makes draw render real pixels; the file goes under target, relative
		// to the working directory.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen-" + number + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private View screen() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : mActivity.getWindow().getDecorView();
	}

	private static void print(View view, String indent) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
			String html = shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
			// Strips styles, turns media into [img url] or [video url] and links into [link url],
			// then drops the remaining tags and squeezes spaces. For example, <p><img
			// src="a.png"></p> prints as [img a.png].
			System.out.println(indent + "[web] " + html.replaceAll("(?s)<style>.*</style>", "")
					.replaceAll("<(img|video) src=\"([^\"]*)\"[^>]*>", "[$1 $2]").replaceAll("<a href=\"([^\"]*)\">", "[link $1] ").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	private static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		// An exact, case-sensitive match; the first hit in depth-first order wins.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
