package com.prilador.sdk.entity;

import java.io.Serializable;

/**
 * One flying word over a video ad (reply keys s, w, c): its second, its text, its colour ("#rrggbb").
 */
public class WordsEntity implements Serializable {
	private final int second;
	private final String word;
	private final String color;

	/**
	 * color is kept as the raw "#rrggbb" text; turning it into a colour is left to whoever draws
	 * the word.
	 */
	public WordsEntity(int second, String word, String color) {
		this.second = second;
		this.word = word;
		this.color = color;
	}

	public String getWord() {
		return word;
	}

	public String getColor() {
		return color;
	}
}
