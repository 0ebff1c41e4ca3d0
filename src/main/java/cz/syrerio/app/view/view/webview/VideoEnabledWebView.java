/*
 * A plain WebView with the two-argument constructor that layouts inflate through; the full-screen
 * video handling sits in VideoEnabledWebChromeClient.
 */
package cz.syrerio.app.view.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of a page whose videos VideoEnabledWebChromeClient plays full screen.
 */
public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
