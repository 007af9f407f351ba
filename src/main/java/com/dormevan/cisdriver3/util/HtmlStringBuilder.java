/*
 * Builds an HTML fragment in one internal StringBuilder, with every method returning this instance
 * so calls chain. Titled appends write a bold title and the value only when the value is not
 * blank. Break, rule and space markup come from HtmlTextUtil.HtmlCodes.
 */
package com.dormevan.cisdriver3.util;

import org.apache.commons.lang3.StringUtils;

public class HtmlStringBuilder {
	StringBuilder sb = new StringBuilder();

	public HtmlStringBuilder append(String what) {
		sb.append(what);
		return this;
	}
	
	public HtmlStringBuilder append(int what) {
		sb.append(what);
		return this;
	}
	
	public HtmlStringBuilder append(double what) {
		sb.append(what);
		return this;
	}
	
	public HtmlStringBuilder append(Object what) {
		sb.append(what);
		return this;
	}
	
	/**
	 * A null, empty or whitespace-only value skips the title too, so append("Name:", " ") adds
	 * nothing.
	 */
	public HtmlStringBuilder append(String title, String what) {
		if (StringUtils.isNotBlank(what)) {
			appendBoldTitle(title).append(what);
		}
		return this;
	}

	/**
	 * The break follows only a written value, so skipped fields leave no empty lines.
	 */
	public HtmlStringBuilder append(String title, String what, boolean endLine) {
		if (StringUtils.isNotBlank(what)) {
			appendBoldTitle(title).append(what);
			if (endLine) {
				newLine();
			}
		}
		return this;
	}
	
	public HtmlStringBuilder appendBoldTitle(String what) {
		if (StringUtils.isNotBlank(what)) {
			sb.append("<b>").append(what).append("</b>");
		}
		return this;
	}

	
	public HtmlStringBuilder newLine() {
		sb.append(HtmlTextUtil.HtmlCodes.HTML_BREAK.value);
		return this;
	}
	
	public HtmlStringBuilder newHorizontalLine() {
		sb.append(HtmlTextUtil.HtmlCodes.HTML_HORIZONTAL_LINE.value);
		return this;
	}
	
	public HtmlStringBuilder newSpace() {
		sb.append(HtmlTextUtil.HtmlCodes.HTML_SPACE.value);
		return this;
	}

	
	public StringBuilder getStringBuilder() {
		return sb;
	}
	
	@Override
	public String toString() {
		return sb.toString();
	}
}
