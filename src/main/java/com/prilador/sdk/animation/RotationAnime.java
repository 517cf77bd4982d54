/*
 * Builds spin transitions that pivot on each view's own centre. The incoming view turns from 0 to
 * 360 degrees and the outgoing view turns from -360 to 0, so both make one clockwise turn.
 */
package com.prilador.sdk.animation;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.prilador.sdk.Constants;

 class RotationAnime extends SwitchAnime {

	@Override
	public Animation getSwichInAnime(int width) {
		// 旋转
		RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
		        Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(Constants.Anime_Duration);
		return animation;
	}

	@Override
	public Animation getSwitchOutAnime(int width) {
		// 旋转
		RotateAnimation animation =
		        new RotateAnimation(360f * -1, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
		                Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(Constants.Anime_Duration);
		return animation;
	}
}
