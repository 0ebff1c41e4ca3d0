/*
 * Wraps an HTML fragment in a complete UTF-8 page for a WebView and styles the body with the
 * theme's content colours. PageParser and ImageDetailActivity both build their pages through it.
 */
package cz.syrerio.app.parser;

import cz.syrerio.app.service.model.Theme;

/**
 * Puts HTML content into one page in the theme's content colours, with the theme's css.
 */
public class ContentParser {
	private final Theme mTheme;
	private final String mContent;

	public ContentParser(Theme theme, String content) {
		mTheme = theme;
		mContent = content;
	}

	public String parse() {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<style>body{background-color:" + mTheme.getContentColor() + ";color:" + mTheme.getContentTextColor() + ";}"
				+ "img,video{max-width:100%;}"
				+ (mTheme.getCss() != null ? mTheme.getCss() : "")
				+ "</style></head><body>" + mContent + "</body></html>";
	}
}
