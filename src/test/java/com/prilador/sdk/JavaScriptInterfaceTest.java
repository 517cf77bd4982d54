package com.prilador.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptInterfaceTest {

    @Test
    public void pageCallsReachTheClickCallbackAndTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<String>();
        final List<ArrayList<String>> clickLists = new ArrayList<ArrayList<String>>();
        AdEntity ad = new AdEntity();
        ad.click.addAll(Arrays.asList("http://api.adservice.example/c1", "http://api.adservice.example/c2"));

        JavaScriptInterface wzad = new JavaScriptInterface(app);
        wzad.setAd(ad);
        wzad.setWebViewOnClickCallBack(new WebViewOnClickCallBack() {
            @Override
            public void onWebViewClick(ArrayList<String> list) {
                clickLists.add(list);
            }
        });
        wzad.setInterstitialAdListener(new InterstitialAdListener() {
            public void onInterstitialAdReady() { events.add("ready"); }
            public void onInterstitialAdClick() { events.add("click"); }
            public void onInterstitialAdShow() { events.add("show"); }
            public void onInterstitialAdFailed(String message) { events.add("failed"); }
            public void onInterstitialAdClose() { events.add("close"); }
        });

        // The page's script calls the bridge off the main thread; the calls land on the main looper.
        wzad.show();
        wzad.click();
        wzad.close();
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("show", "click", "close"), events);
        assertEquals(Arrays.asList(ad.click), clickLists);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.prilador.sdk.clocseInterstitialAdActivity", sent.get(sent.size() - 1).getAction());
    }
}
