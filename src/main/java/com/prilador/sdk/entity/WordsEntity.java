package com.prilador.sdk.entity;

import java.io.Serializable;

/**
 * One flying word over a video ad: s its second, w the text, c its colour ("#rrggbb").
 */
public class WordsEntity implements Serializable {
	private final int s;
	private final String w;
	private final String c;

	public WordsEntity(int s, String w, String c) {
		this.s = s;
		this.w = w;
		this.c = c;
	}

	public String getW() {
		return w;
	}

	public String getC() {
		return c;
	}
}
