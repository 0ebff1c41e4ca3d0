/*
 * Opens a URL in a Custom Tab whose toolbar takes the given colour; the string is parsed with
 * Uri.parse.
 */
package cz.syrerio.app.utils;

import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

public class CustomTabs {

	public static void openUrl(Context context, String url, int toolbarColor) {
		new CustomTabsIntent.Builder()
				.setToolbarColor(toolbarColor)
				.build()
				.launchUrl(context, Uri.parse(url));
	}
}
