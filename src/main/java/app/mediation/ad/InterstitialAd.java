/*
 * Holds a TTNativeExpressAd passed in through setInsertAd and shows or destroys it for the
 * MMInterstitialAd base. The base class's click, dismiss and show notifications are exposed as
 * plain public callbacks for the SDK listener code.
 */
package app.mediation.ad;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.track.DspLoadAction;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

public class InterstitialAd extends MMInterstitialAd {

    @NonNull
    public TTNativeExpressAd expressAd;

    public InterstitialAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    @Override
    public void setInsertAd(@NonNull Object insertAd) {
        // Objects of any other type are ignored and expressAd is left as it was. show and
        // onDestroy need it to be set already.
        if (insertAd instanceof TTNativeExpressAd) {
            this.expressAd = (TTNativeExpressAd) insertAd;
        }
    }

    @Override
    public void show(@NonNull AdInsertActionListener listener) {
        // The base show runs first. The express ad is then displayed on the activity taken from
        // the config.
        super.show(listener);
        expressAd.showInteractionExpressAd(mConfig.getInsertActivity());
    }

    public void onClicked() {
        notifyAdClicked();
    }

    public void onDismissed() {
        notifyAdDismissed();
    }

    @Override
    public DspLoadAction.DspAd generateTrackAd() {
        return new DspLoadAction.DspAd();
    }

    public void onAdShow() {
        notifyAdShow();
    }

    @Override
    public void onDestroy() {
        expressAd.destroy();
    }

    @Override
    public String getDspName() {
        return "bytedance";
    }
}
