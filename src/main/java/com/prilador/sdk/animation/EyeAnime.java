package com.prilador.sdk.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.prilador.sdk.Constants;

class EyeAnime extends SwitchAnime {

	/**
	 * width is not used: both animations scale only y about the view's centre (0.5, 0.5), so they
	 * run the same on any size.
	 */
	@Override
	public Animation getSwichInAnime(int width) {
		// 睁眼: opens from a line across the middle to full height
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
		        Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(Constants.Anime_Duration);
		return animation;
	}

	@Override
	public Animation getSwitchOutAnime(int width) {
		// 闭眼: closes from full height to a line across the middle
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
		        Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(Constants.Anime_Duration);
		return animation;
	}
}
