/*
 * Unit tests of the link, URL and colour helpers, with worked inputs and outputs. They run under
 * Robolectric so that android.util.Pair has a working equals.
 */
package cz.syrerio.app;

import android.util.Pair;

import cz.syrerio.app.service.model.appdata.Image;
import cz.syrerio.app.utils.ColorUtils;
import cz.syrerio.app.utils.URLUtils;
import cz.syrerio.app.utils.page.PageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void pageHelperFindsInternalLinksAndTheirRedirects() {
		// The part in brackets is taken from anywhere in the text, with or without a path before
		// it.
		assertEquals("12", PageHelper.getInternalLink("file:///data/files/[12]"));
		assertEquals("photo_reporter", PageHelper.getInternalLink("[photo_reporter]"));
		assertNull(PageHelper.getInternalLink("https://example.org"));
		assertNull(PageHelper.getInternalLink(null));
		// A number gives the section id with no second value; "12,3" gives both; a text name gives
		// two nulls.
		assertEquals(new Pair<>(12, null), PageHelper.getRedirectFromInternalLink("12"));
		assertEquals(new Pair<>(12, 3), PageHelper.getRedirectFromInternalLink("12,3"));
		assertEquals(new Pair<>(null, null), PageHelper.getRedirectFromInternalLink("photo_reporter"));

		Image shown = new Image(0, "a.png", false);
		// Only the image built with false in its last argument is kept.
		assertEquals(Arrays.asList(shown), PageHelper.getImagesWithoutThumbnail(Arrays.asList(shown, new Image(1, "b.png", true))));
	}

	@Test
	public void onlyWebAddressesAreValidUrls() {
		assertEquals("https://example.org/a?b=c", URLUtils.getValidUrl("https://example.org/a?b=c"));
		assertEquals("http://example.org", URLUtils.getValidUrl("example.org"));
		assertNull(URLUtils.getValidUrl("not a valid url"));
		assertNull(URLUtils.getValidUrl("file:///data/files/[12]"));
		assertNull(URLUtils.getValidUrl(null));
	}

	@Test
	public void colorsParseMergeAndTakeAlpha() {
		assertEquals(0xFF1565C0, ColorUtils.parseColor("#1565C0"));
		assertEquals(0x801565C0, ColorUtils.parseColor("#801565C0"));
		// Half-transparent white over black gives 0x80 in each channel and full alpha; an opaque
		// second colour simply wins.
		assertEquals(0xFF808080, ColorUtils.mergeColors(0xFF000000, 0x80FFFFFF));
		assertEquals(0xFF00FF00, ColorUtils.mergeColors(0xFFFF0000, 0xFF00FF00));
		// A tenth of 255 is 25.5, which becomes the alpha 0x1A, or 26.
		assertEquals(0x1A1565C0, ColorUtils.getColorWithAlpha(0xFF1565C0, 0.1f));
	}
}
