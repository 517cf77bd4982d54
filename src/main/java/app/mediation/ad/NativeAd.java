/*
 * Wraps a loaded TTNativeAd as an MMNativeAd. The constructor turns the ad's image list into
 * ImageInfo objects. The interaction callbacks forward impressions and clicks to the base class
 * and log a VIEW or CLICK tracking event.
 */
package app.mediation.ad;

import app.mediation.ImageInfo;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.nativead.MMNativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends MMNativeAd implements TTNativeAd.AdInteractionListener {

    @NonNull
    public TTNativeAd nativeAd;

    @Nullable
    public List<ImageInfo> images;

    public NativeAd(@NonNull TTNativeAd ttNativeAd, @NonNull Context context, @NonNull AdInternalConfig adConfig) {
        super(context, adConfig);
        this.nativeAd = ttNativeAd;

        // The icon info is built but not kept
        TTImage iconImage = nativeAd.getIcon();
        if (iconImage != null) {
            ImageInfo imageInfo = new ImageInfo(iconImage.getImageUrl(), iconImage.getWidth(), iconImage.getHeight());
        }

        List<TTImage> imageList = ttNativeAd.getImageList();
        // Built unconditionally, so callers get an empty list rather than null when the SDK
        // supplies no images.
        images = new ArrayList<>();
        if (imageList != null) {
            for (TTImage image : imageList) {
                ImageInfo imageInfo = new ImageInfo(image.getImageUrl(), image.getWidth(), image.getHeight());
                images.add(imageInfo);
            }
        }
    }

    //AdInteractionListener
    @Override
    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
        notifyAdClicked();
        trackInteraction("CLICK");
    }


    @Override
    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
        // Creative clicks reuse onAdClicked, so both kinds of click produce one notification and
        // one CLICK track.
        onAdClicked(view, ttNativeAd);
    }

    @Override
    public void onAdShow(TTNativeAd ttNativeAd) {
        // The impression is notified before it is tracked, the same order used for clicks.
        notifyAdShown();
        trackInteraction("VIEW");
    }

}
