/*
 * Contract for paired enter and exit view animations, built from a size.
 */
package com.prilador.sdk.animation;

import android.view.animation.Animation;

public abstract class SwitchAnime {
	SwitchAnime() {
	}

	public abstract Animation getSwichInAnime(int width);

	public abstract Animation getSwitchOutAnime(int width);
}
