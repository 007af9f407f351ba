package com.dormevan.cisdriver3.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a URL from a base and URL-encoded query parameters. The first parameter is joined with
 * "?" unless the base already has a query string, e.g. new UrlBuilder("").appendQueryParameter("a",
 * "b c") gives "?a=b+c".
 */
public class UrlBuilder {
	final StringBuilder url = new StringBuilder();

	public UrlBuilder(String url) {
		if (url != null) this.url.append(url);
	}

	/**
	 * Joins host and path with a single "/", e.g. ("https://h/DriverTrack/", "/api/is-live.htm")
	 * gives "https://h/DriverTrack/api/is-live.htm".
	 */
	public UrlBuilder(String host, String path) {
		this(StringUtil.isBlank(path) ? host
				: (host.endsWith("/") ? host.substring(0, host.length() - 1) : host)
						+ (path.startsWith("/") ? path : "/" + path));
	}

	public UrlBuilder appendQueryParameter(String name, String value) {
		url.append(url.indexOf("?") < 0 ? "?" : "&");
		url.append(encode(name)).append("=").append(encode(value == null ? "" : value));
		return this;
	}

	public UrlBuilder appendQueryParameter(String name, boolean value) {
		return appendQueryParameter(name, String.valueOf(value));
	}

	public UrlBuilder appendQueryParameter(String name, long value) {
		return appendQueryParameter(name, String.valueOf(value));
	}

	public String toUrlString() {
		return url.toString();
	}

	static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
