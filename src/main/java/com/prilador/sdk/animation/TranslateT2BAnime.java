/*
 * Builds vertical slide transitions using the offset that AdSize.getAdHeight gives for the
 * argument. The incoming view starts that far above its place, and the outgoing view moves that
 * far down, so both travel top to bottom.
 */
package com.prilador.sdk.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.prilador.sdk.AdSize;
import com.prilador.sdk.Constants;

 class TranslateT2BAnime extends SwitchAnime {

    @Override
    public Animation getSwichInAnime(int height) {
        TranslateAnimation animation =
                new TranslateAnimation(0f, 0f, AdSize.getAdHeight(height) * -1, 0f);
        animation.setDuration(Constants.Anime_Duration);
        return animation;
    }

    @Override
    public Animation getSwitchOutAnime(int height) {
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, AdSize.getAdHeight(height));
        animation.setDuration(Constants.Anime_Duration);
        return animation;
    }
}
