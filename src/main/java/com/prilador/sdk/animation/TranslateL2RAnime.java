/*
 * Builds horizontal slide transitions using the offset that AdSize.getAdWidth gives for the
 * argument. The incoming view starts that far left of its place, and the outgoing view moves that
 * far right, so both travel left to right.
 */
package com.prilador.sdk.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.prilador.sdk.AdSize;
import com.prilador.sdk.Constants;

 class TranslateL2RAnime extends SwitchAnime {

	@Override
	public Animation getSwitchOutAnime(int width) {
		TranslateAnimation animation =
				new TranslateAnimation(0f, AdSize.getAdWidth(width), 0f, 0f);
		animation.setDuration(Constants.Anime_Duration);
		return animation;
	}

	@Override
	public Animation getSwichInAnime(int width) {
		TranslateAnimation animation =
				new TranslateAnimation(AdSize.getAdWidth(width) * -1.0f, 0f, 0f, 0f);
		animation.setDuration(Constants.Anime_Duration);
		return animation;
	}
}
