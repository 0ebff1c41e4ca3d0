/*
 * A WebChromeClient for full-screen web video. onShowCustomView stores the player view and its
 * callback and swaps the player into videoLayout, and onHideCustomView reverses that using the
 * stored values. The optional fullscreen callback is told about each switch.
 */
package cz.syrerio.app.view.view.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays a web view's video full screen: the video is moved into videoLayout while nonVideoLayout
 * is hidden, and back again when it leaves full screen.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
	private final View mNonVideoLayout;
	private final ViewGroup mVideoLayout;
	private final View mLoadingView;
	private View mVideoView;
	/**
	 * Held so that onHideCustomView can tell the WebView the player view is gone.
	 */
	private CustomViewCallback mVideoViewCallback;
	private ToggledFullscreenCallback mToggledFullscreenCallback;

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, WebView webView) {
		mNonVideoLayout = nonVideoLayout;
		mVideoLayout = videoLayout;
		mLoadingView = loadingView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		mToggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		mVideoView = view;
		mVideoViewCallback = callback;
		// INVISIBLE rather than GONE keeps the page's layout size while the video covers it.
		mNonVideoLayout.setVisibility(View.INVISIBLE);
		mVideoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mVideoLayout.setVisibility(View.VISIBLE);
		if (mToggledFullscreenCallback != null) {
			mToggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	@Override
	public void onHideCustomView() {
		// A hide with no video shown does nothing, which also makes a second hide harmless.
		if (mVideoView == null) {
			return;
		}
		mVideoLayout.setVisibility(View.GONE);
		mVideoLayout.removeView(mVideoView);
		mNonVideoLayout.setVisibility(View.VISIBLE);
		mVideoViewCallback.onCustomViewHidden();
		// Cleared so the guard above holds for the next hide.
		mVideoView = null;
		if (mToggledFullscreenCallback != null) {
			mToggledFullscreenCallback.toggledFullscreen(false);
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		// Without a loading view, WebChromeClient's default is used.
		return mLoadingView != null ? mLoadingView : super.getVideoLoadingProgressView();
	}
}
