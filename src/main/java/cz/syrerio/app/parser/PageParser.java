/*
 * Turns a section's list of SectionContent pieces into HTML and hands the result to ContentParser
 * for the full themed page. Pieces are emitted in list order, so any sorting by order has to
 * happen before the list reaches the constructor.
 */
package cz.syrerio.app.parser;

import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Image;
import cz.syrerio.app.service.model.appdata.SectionContent;
import cz.syrerio.app.service.model.appdata.Text;
import cz.syrerio.app.service.model.appdata.Video;

import java.util.List;

/**
 * Builds one page of a section's texts, images and videos, in the order given.
 */
public class PageParser {
	private final Theme mTheme;
	private final List<SectionContent> mContents;

	public PageParser(Theme theme, List<SectionContent> contents) {
		mTheme = theme;
		mContents = contents;
	}

	public String parse() {
		StringBuilder body = new StringBuilder();
		for (SectionContent content : mContents) {
			// Text content is already HTML and goes in unchanged; a piece of any other subclass
			// adds nothing.
			if (content instanceof Text) {
				body.append(((Text) content).getContent());
			} else if (content instanceof Image) {
				body.append("<p><img src=\"").append(((Image) content).getUrl()).append("\"></p>");
			} else if (content instanceof Video) {
				body.append("<p><video src=\"").append(((Video) content).getUrl()).append("\" controls></video></p>");
			}
		}
		return new ContentParser(mTheme, body.toString()).parse();
	}
}
