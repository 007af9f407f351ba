/*
 * Converts plain text to minimal HTML wrapped in html tags, turning line breaks into <br/> and
 * bullets into <point/>, and converts back. Every replacement goes through StringUtils.replaceAll,
 * so search strings are regular expressions.
 */
package com.dormevan.cisdriver3.util;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class HtmlTextUtil {

	public static boolean containHtmlTag(String plain) {
		return java.util.regex.Pattern.compile("<.+?>").matcher(plain).find();
	}

	public static boolean isHtmlText(String data) {
		// Ignores case and spans newlines, and text around the tag pair does not stop a match.
		Pattern p = Pattern.compile("(" + Pattern.quote("<html>") + ")" + "[\\s\\S]*" + "(" + Pattern.quote("</html>") + ")", Pattern.CASE_INSENSITIVE);
		return p.matcher(data).find();
	}

	public static String convertToPureText(String htmlText) {
		String plainText = htmlText;
		plainText = StringUtils.replaceAll(plainText, "<html>", "");
		plainText = StringUtils.replaceAll(plainText, "</html>", "");
		plainText = StringUtils.replaceAll(plainText, "<br/>", "\n");
		plainText = StringUtils.replaceAll(plainText, "<br>", "\n");
		plainText = StringUtils.replaceAll(plainText, "<point/>", "  \u2022");
		plainText = StringUtils.replaceAll(plainText, "<point>", "  \u2022");
		return plainText;
	}

	public static String convertToHtmlContent(String plainText) {

		if (isHtmlText(plainText)) {
			return plainText;
		}
		String htmlText = "<html>" + plainText + "</html>";

		// CRLF and LFCR pairs are replaced before a lone LF, so each pair becomes one break rather
		// than a break plus a stray CR.
		htmlText = StringUtils.replaceAll(htmlText, "\r\n", "<br/>");
		htmlText = StringUtils.replaceAll(htmlText, "\n\r", "<br/>");
		htmlText = StringUtils.replaceAll(htmlText, "\n", "<br/>");
		// The two-space bullet goes first, so the "  •" written by convertToPureText maps back to
		// a single <point/>.
		htmlText = StringUtils.replaceAll(htmlText, "  \u2022", "<point/>");
		htmlText = StringUtils.replaceAll(htmlText, "\u2022", "<point/>");
		return htmlText;
	}

	public static void main(String[] args) {
		System.err.println("ss:"+containHtmlTag("sdlfkjsfdk<tdd>fjlsfdkljsdf"));
	}

	public enum HtmlCodes {
		HTML_BREAK("<br/>"), HTML_HORIZONTAL_LINE("<hr/>"), HTML_SPACE("&nbsp;");

		public final String value;

		HtmlCodes(String value) {
			this.value = value;
		}
	}
}
