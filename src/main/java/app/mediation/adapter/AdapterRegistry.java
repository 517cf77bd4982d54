/*
 * A process-wide singleton that initialises the mediation layer and registers adapter classes with
 * AdRegistrar per network and ad type. init copies the debug and staging flags into an InitConfig,
 * initialises AdRegistrar and then registers the mimo adapters. The mimo SDK itself is initialised
 * separately through initMimoSdk. The bytedance adapters are registered only when
 * registerToutiaoAdapters is called.
 */
package app.mediation.adapter;

import app.mediation.AdRegistrar;
import app.mediation.InitConfig;

import android.content.Context;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.xiaomi.ad.mediation.mimo.MiMoAdBannerAdapter;
import com.xiaomi.ad.mediation.mimo.MiMoAdFullScreenInterstitialAdapter;
import com.xiaomi.ad.mediation.mimo.MiMoAdRewardVideoAdapter;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdBannerAdapter;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdFullScreenInterstitialAdapter;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdRewardVideoAdapter;

public class AdapterRegistry {

    /**
     * volatile makes a fully constructed instance visible to other threads during the
     * double-checked locking in getInstance.
     */
    public static volatile AdapterRegistry instance;

    public void init(Context context, MIMOAdSdkConfig config, String appId) {
        InitConfig sdkConfig = new InitConfig();
        sdkConfig.debug = config.isDebug();
        sdkConfig.staging = config.isStaging();
        // AdRegistrar is initialised in this method before any register call is made.
        AdRegistrar.init(context, sdkConfig, appId);

        // Mimo adapters are registered without an app id
        registerMimoAdapters("");
    }

    public void initMimoSdk(Context context, MIMOAdSdkConfig config, String appId) {
        MimoSdk.init(context, appId);
        MimoSdk.setDebugOn(config.isDebug());
        MimoSdk.setStagingOn(config.isStaging());
    }

    public void registerMimoAdapters(String appId) {
        // Each register call pairs a network name and an ad-type string with the adapter class for
        // that pair, using the given app id.
        AdRegistrar.register("mimo", "AD_TYPE_REWARD_VIDEO", appId, MiMoAdRewardVideoAdapter.class);//注册激励视频适配器
        AdRegistrar.register("mimo", "AD_TYPE_FULL_SCREEN_INTERSTITIAL", appId, MiMoAdFullScreenInterstitialAdapter.class);//注册全屏视频适配器
        AdRegistrar.register("mimo", "AD_TYPE_BANNER", appId, MiMoAdBannerAdapter.class);//注册横幅适配器
    }

    public static void registerToutiaoAdapters(String appId) {
        AdRegistrar.register("bytedance", "AD_TYPE_FULL_SCREEN_INTERSTITIAL", appId, ToutiaoAdFullScreenInterstitialAdapter.class);//注册全屏视频适配器
        AdRegistrar.register("bytedance", "AD_TYPE_REWARD_VIDEO", appId, ToutiaoAdRewardVideoAdapter.class);//注册激励视频适配器
        AdRegistrar.register("bytedance", "AD_TYPE_BANNER", appId, ToutiaoAdBannerAdapter.class);//注册横幅适配器
    }

    public static AdapterRegistry getInstance() {
        // The outer check avoids locking once the instance exists. The inner check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (AdapterRegistry.class) {
                if (instance == null) {
                    instance = new AdapterRegistry();
                }
            }
        }
        return instance;
    }
}
