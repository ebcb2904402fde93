/*
 * Turns an RSS XML string into a list of RssItem objects with a pull parser. An item start tag
 * begins a new entry, its link, description, pubDate and title children fill it, and its end tag
 * adds it to the list. The scan stops at the end of the channel or of the document.
 */
package com.rallaren.utils;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RssParser {
	/**
	 * One parser per instance, reset by setInput on each call, so concurrent calls on one
	 * RssParser share its state.
	 */
	private XmlPullParser parser = Xml.newPullParser();

	public List parseFeed(String content) {
		try {
			List messages = new ArrayList();
			try {

				parser.setInput(new StringReader(content));
				int eventType = parser.getEventType();
				RssItem currentMessage = null;
				boolean done = false;
				while (eventType != XmlPullParser.END_DOCUMENT && !done) {
					String name = null;
					switch (eventType) {
					case XmlPullParser.START_TAG:
						name = parser.getName();
						// Tag names match case-insensitively. Tags seen before the first item are
						// skipped because no entry exists yet.
						if (name.equalsIgnoreCase("item")) {
							currentMessage = new RssItem(this);
						} else if (currentMessage != null) {
							if (name.equalsIgnoreCase("link")) {
								// nextText leaves the parser on this tag's end tag, and next()
								// below steps past it, so the END_TAG case never sees it.
								currentMessage.setLink(parser.nextText());
							} else if (name.equalsIgnoreCase("description")) {
								currentMessage.setDescription(parser.nextText());
							} else if (name.equalsIgnoreCase("pubDate")) {
								currentMessage.setPubDate(parser.nextText());
							} else if (name.equalsIgnoreCase("title")) {
								currentMessage.setTitle(parser.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						name = parser.getName();
						if (name.equalsIgnoreCase("item") && currentMessage != null) {
							messages.add(currentMessage);
						} else if (name.equalsIgnoreCase("channel")) {
							done = true;
						}
						break;
					}
					eventType = parser.next();
				}
			} catch (XmlPullParserException e) {

			}

			// Malformed XML also ends up here, because its exception is swallowed above; the items
			// collected so far are returned.
			return messages;
		} catch (final Exception e) {
			// Bad links or dates from the setters, and read errors, surface wrapped in
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
