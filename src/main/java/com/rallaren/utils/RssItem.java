/*
 * Holds one RSS entry that RssParser fills through its setters: title, link, description and
 * publication date. Dates are parsed from RFC 822 style text with a per-item formatter. Items sort
 * by date with the newest first, while equality and hashing use only the link.
 */
package com.rallaren.utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class RssItem implements Comparable {
	private String title;
	private URL link;
	private String description;
	private Date pubDate;
	final RssParser parser;
	/**
	 * Locale.US lets English day and month names parse whatever the device locale is.
	 */
	final SimpleDateFormat dateFormat;

	public RssItem(RssParser parser) {
		this.parser = parser;
		dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
	}

	/**
	 * With both dates set, the result is the other date compared to this one, so an older item
	 * compares greater and sorts later. When dates are missing: both null gives 0, only this one
	 * null gives 1, and only the other null gives -1.
	 */
	public int compareDate(RssItem another) {
		if (another == null)
			return 1; // a null item sorts before this one
		// Items without a date sort after those with one.
		if (another.pubDate == null || pubDate == null)
			return (pubDate == null ? 1 : 0) - (another.pubDate == null ? 1 : 0);
		// sort descending as date new to old
		return (another.pubDate.compareTo(pubDate));
	}

	public String getDescription() {
		return (description);
	}

	/**
	 * A malformed URL becomes an unchecked exception, which parseFeed wraps once more.
	 */
	public void setLink(String link) {
		try {
			this.link = new URL(link);
		} catch (final MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	public URL getLink() {
		return (link);
	}

	/**
	 * Appends zeros until the text ends in "00", so a zone written as "+01" becomes "+010" and
	 * then "+0100", which the Z pattern accepts. A null argument throws before parsing, and
	 * unparsable text is rethrown unchecked.
	 */
	public void setPubDate(String pubDate) {
		while (!pubDate.endsWith("00")) {
			pubDate += "0";
		}
		try {
			this.pubDate = dateFormat.parse(pubDate.trim());
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	public String getTitle() {
		return (title);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public int compareTo(Object other) {
		// Raw Comparable: an argument that isn't an RssItem throws ClassCastException.
		return compareDate((RssItem) other);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public boolean equals(Object another) {
		// Two items with null links are equal; hashCode agrees because it also uses only the link.
		return another instanceof RssItem && Objects.equals(((RssItem) another).link, this.link);

	}

	@Override
	public int hashCode() {
		return Objects.hashCode(link);
	}

	@Override
	public String toString() {
		return ("Message: " + link);
	}

}
