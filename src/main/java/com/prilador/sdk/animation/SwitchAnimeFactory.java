/*
 * Maps a type code to one of five transition effects and falls back to fade for any other code.
 * randomAnimeType only returns codes that this switch maps.
 */
package com.prilador.sdk.animation;

public class SwitchAnimeFactory {
	// 轮播动画时间
	private static final int Anime_Duration = 500;

	public static SwitchAnime getSwitchAnimation(int type) {
		switch (type) {
			case 65 :
				return new RotationAnime();
			case 66 :
				return new TranslateT2BAnime();
			case 67 :
				return new TranslateL2RAnime();
			case 68 :
				return new FadeAnime();
			case 69 :
				return new EyeAnime();
			// For example, type 72 or 0 still gets a FadeAnime, the same as 68.
			default :
				return new FadeAnime();
		}
	}

	public static int randomAnimeType() {
		// Yields 65 to 69, one of the five effects.
		return (int) (Math.random() * 5.0) + 65;
	}
}
