/*
 * Adapts draw-feed video and native interaction callbacks from the TT SDK to the MMDrawAd base
 * class. Each SDK event becomes one matching notify call.
 */
package app.mediation.ad;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.xiaomi.ad.mediation.drawad.MMDrawAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

public class DrawFeedAd extends MMDrawAd implements TTDrawFeedAd.DrawVideoListener, TTNativeAd.AdInteractionListener {

    public DrawFeedAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    /**
     * Left empty, so a draw ad becoming ready triggers no notification here.
     */
    public void onDrawAdReady(@NonNull TTDrawFeedAd ttDrawFeedAd) {

    }

    //AdInteractionListener
    @Override
    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
        notifyAdRegisterViewClicked();
    }


    @Override
    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
        notifyAdRegisterCreativeViewClicked();
    }

    @Override
    public void onAdShow(TTNativeAd ttNativeAd) {
        notifyAdShow();

    }

    @Override
    public void onClick() {
        // onClick and onClickRetry come from DrawVideoListener; the tap on the video itself is
        // reported as a self-view click, separate from clicks on registered views.
        notifyAdSelfViewClick();

    }

    @Override
    public void onClickRetry() {
        notifyAdClickRetry();
    }

}
