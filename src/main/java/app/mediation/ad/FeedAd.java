/*
 * Wraps a loaded TTFeedAd as an MMFeedAd and copies its image list into ImageInfo objects during
 * construction. It then relays the SDK's interaction and app-download callbacks to the base class.
 * Clicks and impressions both notify listeners and record a tracking event. Each download callback
 * maps one to one onto a notify method.
 */
package app.mediation.ad;

import app.mediation.ImageInfo;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import java.util.ArrayList;
import java.util.List;

public class FeedAd extends MMFeedAd implements TTAppDownloadListener, TTNativeAd.AdInteractionListener {

    @NonNull
    public TTFeedAd feedAd;

    @Nullable
    public List<ImageInfo> images;


    public FeedAd(@NonNull TTFeedAd ttFeedAd, @NonNull Context context, @NonNull AdInternalConfig adConfig) {
        super(context, adConfig);
        this.feedAd = ttFeedAd;

        // The icon info is built but not kept
        TTImage iconImage = feedAd.getIcon();
        if (iconImage != null) {
            ImageInfo imageInfo = new ImageInfo(iconImage.getImageUrl(), iconImage.getWidth(), iconImage.getHeight());
        }

        List<TTImage> imageList = ttFeedAd.getImageList();
        // After construction, images is never null. It stays empty when the SDK returns no image
        // list, and otherwise holds one entry per TTImage in the SDK's order.
        images = new ArrayList<>();
        if (imageList != null) {
            for (TTImage image : imageList) {
                ImageInfo imageInfo = new ImageInfo(image.getImageUrl(), image.getWidth(), image.getHeight());
                images.add(imageInfo);
            }
        }
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
        notifyAdClicked();
        trackInteraction("CLICK");
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
        // A creative click is handled exactly like an ordinary click, so it is notified and
        // tracked as CLICK too.
        onAdClicked(view, ttNativeAd);
    }

    @Override
    public void onAdShow(TTNativeAd ttNativeAd) {
        notifyAdShown();
        trackInteraction("VIEW");
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Guards against a zero or negative total before dividing. For example, 500 of 2000 bytes
        // gives 500 * 100 / 2000 = 25 percent.
        if (totalBytes <= 0L) {
            notifyDownloadProgress(0);
        } else {
            // The multiplication is done in long arithmetic before the int cast, so large byte
            // counts are scaled without losing precision before truncation.
            notifyDownloadProgress((int) (currBytes * 100 / totalBytes));
        }
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        notifyDownloadFailed();
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        notifyDownloadFinished();
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        notifyDownloadPause();
    }

    @Override
    public void onIdle() {
        notifyAppIdle();
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        notifyInstalled();
    }

}
