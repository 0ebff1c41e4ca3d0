// Stand-in for the Toasty library, which no registry here serves: only the members this app calls.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {
	private static Toast lastToast;

	public static Toast info(Context context, CharSequence message, int duration) {
		// A plain Toast here; the library's info toast also carries an info icon and a tinted
		// background.
		Toast toast = Toast.makeText(context, message, duration);
		// Without a queue a new toast replaces the one still showing.
		if (!Config.allowQueue && lastToast != null) {
			lastToast.cancel();
		}
		lastToast = toast;
		return toast;
	}

	public static class Config {
		private static boolean allowQueue = true;
		private boolean newAllowQueue = true;

		public static Config getInstance() {
			return new Config();
		}

		public Config allowQueue(boolean allowQueue) {
			newAllowQueue = allowQueue;
			return this;
		}

		public void apply() {
			allowQueue = newAllowQueue;
		}
	}
}
