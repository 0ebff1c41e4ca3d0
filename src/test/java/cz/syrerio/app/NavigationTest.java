/*
 * Robolectric tests of moving between the packaged app's screens. Search ids and link actions open
 * page fragments in MainActivity or new ArticlePageActivity screens, unknown targets change
 * nothing, and the image screen wraps its image in the themed page.
 */
package cz.syrerio.app;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.view.activity.ArticlePageActivity;
import cz.syrerio.app.view.activity.ImageDetailActivity;
import cz.syrerio.app.view.activity.MainActivity;
import cz.syrerio.app.view.fragment.PageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	private static Section shownSection(MainActivity main) {
		// Fragment commits run on the main looper, so it is idled before the shown fragment is
		// read.
		ShadowLooper.idleMainLooper();
		Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.container);
		return (Section) fragment.requireArguments().getSerializable("section");
	}

	@Test
	public void searchAndLinkActionsOpenTheirSections() {
		MainActivity main = Screens.start();
		main.onSearch(1, -1, null, true);
		assertEquals("About", shownSection(main).getName());
		Theme theme = (Theme) main.getSupportFragmentManager().findFragmentById(R.id.container).requireArguments().getSerializable("theme");
		// MainActivity.openSection sets both flags on the theme copy it hands to page fragments.
		assertTrue(theme.getAddedFragment() && theme.getChangeToolbarOnDetach());

		main.openActionFromLink("photo_reporter");
		assertEquals("Photos", shownSection(main).getName());

		// Id 99 and the action "unknown" match nothing, so the Photos page stays and no screen
		// starts.
		main.onSearch(99, -1, null, true);
		main.openActionFromLink("unknown");
		assertEquals("Photos", shownSection(main).getName());
		assertNull(shadowOf(main).getNextStartedActivity());

		main.onSearch(2, -1, null, true);
		// Id 2 is the program section, so it starts an ArticlePageActivity instead of a fragment.
		ArticlePageActivity program = Screens.follow(main, ArticlePageActivity.class);
		assertEquals("Program", program.getTitle().toString());

		// From a program screen, id 1 starts another ArticlePageActivity, which shows About as a
		// PageFragment.
		program.openSection(1, -1, true);
		ArticlePageActivity about = Screens.follow(program, ArticlePageActivity.class);
		assertTrue(about.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PageFragment);
		about.openSection(99, -1, true);
		// An unknown id from ArticlePageActivity starts nothing either.
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void imageScreenShowsTheImageOnTheContentColour() {
		MainActivity main = Screens.start();
		// Built by hand with only the theme and image extras, since ImageDetailActivity reads
		// nothing else.
		Intent intent = new Intent(main, ImageDetailActivity.class)
				.putExtra("theme", main.getIntent().getSerializableExtra("theme"))
				.putExtra("image", "file:///android_asset/placeholder.png");
		ImageDetailActivity image = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
		WebView webView = (WebView) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0);
		String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<img src=\"file:///android_asset/placeholder.png\">"));
		// The theme's content colour, #FFFFFF in this app, becomes the body background.
		assertTrue(html.contains("background-color:#FFFFFF"));
	}
}
