/*
 * Robolectric tests of the page that a main-menu tap opens over the menu. Each test starts the app
 * through Screens and opens a section page with open, then works the page's WebView through
 * Robolectric's shadows. A set hit-test result decides what a tap lands on: an image, a link or
 * nothing. Screens.followLink hands hrefs straight to the fragment's handler. The assertions read
 * the HTML the page loaded, the activities it started, and the window and view state that follow.
 */
package cz.syrerio.app;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridLayout;

import androidx.browser.customtabs.CustomTabsIntent;

import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.view.activity.ArticlePageActivity;
import cz.syrerio.app.view.activity.ImageDetailActivity;
import cz.syrerio.app.view.activity.MainActivity;
import cz.syrerio.app.view.fragment.PageFragment;
import cz.syrerio.app.view.view.LockableNestedScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageFragmentTest {
	/**
	 * JUnit makes a new instance for every test, so each test gets a freshly started app and main
	 * screen.
	 */
	private final MainActivity main = Screens.start();

	/** Taps the menu item of the section and returns the page that opens over the menu. */
	private PageFragment open(int menuItem) {
		((GridLayout) main.findViewById(R.id.menu)).getChildAt(menuItem).performClick();
		// The click's fragment change runs through the main looper; without idling,
		// findFragmentById below could still see the menu with no page in the container.
		ShadowLooper.idleMainLooper();
		return (PageFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private static WebView webView(PageFragment page) {
		return page.requireView().findViewById(R.id.page_webview);
	}

	@Test
	public void pageShowsItsContentsInOrderOverTheMenu() {
		View toolbar = main.findViewById(R.id.toolbar_container);
		PageFragment page = open(0);
		// The data of the last loadDataWithBaseURL call is the whole HTML the page built from its
		// section.
		String html = shadowOf(webView(page)).getLastLoadDataWithBaseURL().data;
		// indexOf gives -1 for a missing piece, so each marker is searched once and compared below
		// to check the text, image, video and closing line appear in that order.
		int text = html.indexOf("Welcome"), image = html.indexOf("<img"), video = html.indexOf("<video"), last = html.indexOf("More at");
		assertTrue(text < image && image < video && video < last);
		// The first and the last "<img" share one index only when the HTML has a single image tag.
		assertEquals(image, html.lastIndexOf("<img"));
		assertTrue(html.contains("background-color:#FFFFFF;color:#616161;") && html.contains("a{color:#0D47A1;}"));
		// An open page widens the toolbar's end padding; after the back press it drops to the
		// shrink padding, as checked below.
		assertEquals(main.getResources().getDimension(R.dimen.toolbar_container_padding_end), toolbar.getPaddingEnd(), 0);
		assertEquals(View.GONE, main.findViewById(R.id.menu_scroll).getVisibility());

		// Back pops the page off the container, returning to the menu.
		main.getOnBackPressedDispatcher().onBackPressed();
		ShadowLooper.idleMainLooper();
		assertNull(main.getSupportFragmentManager().findFragmentById(R.id.container));
		assertEquals(main.getResources().getDimension(R.dimen.toolbar_container_shrink_padding_end), toolbar.getPaddingEnd(), 0);
	}

	@Test
	public void tappedImageOpensImageDetail() {
		WebView webView = webView(open(0));
		// An IMAGE_TYPE hit result makes the tap look as if it landed on that image's URL.
		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "file:///android_asset/placeholder.png"));
		// The up is left unconsumed, yet the image detail screen is still started with the URL as
		// its "image" extra.
		assertFalse(Screens.tap(webView));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("file:///android_asset/placeholder.png", intent.getStringExtra("image"));
	}

	@Test
	public void hideImagesTenSwitchesTapsOffAndLockScrollStopsScrolling() {
		// One down event at (10, 10) is reused for both scroll views: downTime and eventTime 0,
		// metaState 0.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		LockableNestedScrollView scroll = open(0).requireView().findViewById(R.id.page_scroll);
		// The first section's page scrolls normally and takes the touch.
		assertTrue(scroll.onTouchEvent(down));

		// The photo_reporter section is opened by its link name. Its page, by the assertions
		// below, starts nothing for an image tap and refuses both touches and their interception.
		main.openActionFromLink("photo_reporter");
		ShadowLooper.idleMainLooper();
		PageFragment photos = (PageFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
		WebView webView = webView(photos);
		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "file:///android_asset/placeholder.png"));
		Screens.tap(webView);
		// getNextStartedActivity removes what it returns, so null means the tap started nothing at
		// all.
		assertNull(shadowOf(main).getNextStartedActivity());
		scroll = photos.requireView().findViewById(R.id.page_scroll);
		assertFalse(scroll.onTouchEvent(down));
		assertFalse(scroll.onInterceptTouchEvent(down));
	}

	@Test
	public void internalLinksOpenTheirSections() {
		PageFragment page = open(0);
		WebView webView = webView(page);
		// A SRC_ANCHOR_TYPE result makes the tap land on a link, which the page consumes.
		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "file:///data/[2]"));
		assertTrue(Screens.tap(webView));

		// The bracketed part of the href names a section. A text name such as photo_reporter opens
		// another page in the container, while a number such as 2 starts an article screen.
		Screens.followLink(page, "file:///data/[photo_reporter]");
		PageFragment photos = (PageFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
		assertEquals("Photos", ((Section) photos.requireArguments().getSerializable("section")).getName());

		Screens.followLink(photos, "file:///data/[2]");
		assertEquals("Program", Screens.follow(main, ArticlePageActivity.class).getTitle().toString());
		// An external web address handed to the link handler starts no activity.
		Screens.followLink(photos, "https://example.org");
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void externalLinksOpenInACustomTabInTheHeaderColour() {
		WebView webView = webView(open(0));
		// Returning true means the page handled the URL itself. It did so by starting a view
		// intent with the custom tab toolbar colour 0xFFFFCA28.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/hvd2019"));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.org/hvd2019", intent.getDataString());
		assertEquals(0xFFFFCA28, intent.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));

		// An address that URLUtils cannot turn into a web URL is still swallowed, but nothing is
		// started.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "not a valid url"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void videoGoesFullScreenAndBack() {
		WebView webView = webView(open(0));
		WebChromeClient client = shadowOf(webView).getWebChromeClient();
		ViewGroup videoLayout = main.findViewById(R.id.fullscreen_video);
		// A one-element array lets the lambda record the callback, since lambdas may only capture
		// effectively final locals.
		boolean[] hidden = {false};
		View video = new View(main);
		client.onShowCustomView(video, () -> hidden[0] = true);
		int flags = main.getWindow().getAttributes().flags;
		// Masking the flags checks that both fullscreen and keep-screen-on are set while ignoring
		// any other window flags.
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				flags & (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
		assertEquals(video, videoLayout.getChildAt(0));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.webview_content).getVisibility());

		client.onHideCustomView();
		assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(0, videoLayout.getChildCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.webview_content).getVisibility());
		// Hiding the custom view must call back the callback given to onShowCustomView, which lets
		// the web content know the video has left fullscreen.
		assertTrue(hidden[0]);
	}
}
