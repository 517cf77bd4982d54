/*
 * Gathers each key as a constant so that every place that reads or puts a key uses the same
 * string. Each value equals its field's name.
 */
package com.prilador.sdk;

/**
 * Keys of the ad server's replies that are also used as Intent extras.
 */
public class ParserTags {
	/**
	 * These are compile-time constants, so callers in other classes get the text built into them;
	 * a changed value reaches those callers only when they are rebuilt.
	 */
	public static final String img2 = "img2";
	public static final String img3 = "img3";
	public static final String ismute = "ismute";
	public static final String issuona = "issuona";
	public static final String vdeltm = "vdeltm";
	public static final String islog = "islog";
	public static final String flnum = "flnum";
	public static final String ishn = "ishn";
	public static final String isblur = "isblur";
	public static final String clktype = "clktype";
	public static final String words = "words";
	public static final String clktype_data = "clktype_data";
	public static final String dstlink = "dstlink";
	public static final String clickid = "clickid";
	public static final String aid = "aid";
	public static final String rid = "rid";
	public static final String par = "par";
	public static final String ad_deeplink = "ad_deeplink";
	public static final String ad_type = "ad_type";
}
