/*
 * Builds fade transitions for switching views. The outgoing view goes from opaque to transparent
 * and the incoming view goes from transparent to opaque, both over the shared animation duration.
 */
package com.prilador.sdk.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.prilador.sdk.Constants;

 class FadeAnime extends SwitchAnime {

	@Override
	public Animation getSwitchOutAnime(int width) {
		// 透明度
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(Constants.Anime_Duration);
		return animation;
	}

	@Override
	public Animation getSwichInAnime(int width) {
		// 透明度
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(Constants.Anime_Duration);
		return animation;
	}
}
