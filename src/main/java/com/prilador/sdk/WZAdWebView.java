/*
 * A web view set up for ad HTML that records where each touch goes down and up. It passes those
 * points to the JavaScript bridge registered as "wzad" and rewrites the ad's landing URL with them
 * on each release. When the bridge reports a click, onWebViewClick filters its tracking URLs and
 * reports them with the stored coordinates. setAd must run before any touch, because the release
 * handler rewrites ad.lpg. Downloads are only logged.
 */
package com.prilador.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;

import com.prilador.sdk.interf.MacroReplace;
import com.prilador.sdk.report.ReportRule;
import com.prilador.sdk.utils.SDKLog;
import com.prilador.sdk.utils.Utils;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class WZAdWebView extends WZWebView implements DownloadListener,WebViewOnClickCallBack {
    public AdEntity ad;
    JavaScriptInterface jsAgent;
    /**
     * dx and dy hold the last ACTION_DOWN position, and ux and uy the last ACTION_UP position, in
     * view pixels. They persist between gestures and are reused by click reports.
     */
    float dx;
    float dy;
    float ux;
    float uy;
    private WZAdWebViewCallback webClick;

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public WZAdWebView(Context context) {
        super(context);
        setAnimationCacheEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setAnimationCacheEnabled(true);
        setDrawingCacheEnabled(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(true);
        setVerticalScrollbarOverlay(true);

        CookieManager.getInstance().setAcceptCookie(true);

        WebSettings ws = getSettings();

        ws.setJavaScriptEnabled(true);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setGeolocationEnabled(true);
        ws.setAllowFileAccess(false);
        ws.setSupportZoom(false);          //设置缩放
        ws.setBuiltInZoomControls(false);
        ws.setSaveFormData(true);
        ws.setAppCacheEnabled(true);

        // LOAD_NO_CACHE sends every page load to the network.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        ws.setLightTouchEnabled(true);

        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);

        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setBlockNetworkImage(false);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ws.setDatabasePath("/data/data/" + context.getPackageName() + "/databases/");
        }

        // 10 * 1024 * 1024 * 8 is 83886080 bytes, or 80 MiB.
        ws.setAppCacheMaxSize(10 * 1024 * 1024 * 8);

        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setScrollBarSize(2);
        }

        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);

        SDKLog.e(getClass().getName(),"xxxxx-初始化JavaScriptInterface");
        jsAgent = new JavaScriptInterface(context);
        addJavascriptInterface(jsAgent, "wzad");
        jsAgent.setWebViewOnClickCallBack(this);
        setDownloadListener(this);
    }
    
    /**
     * Only down and up are recorded, and every event still goes to super so the page receives it.
     * On release the landing URL is rewritten before the coordinates are handed to the bridge.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		
		
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			dx = event.getX();
			dy = event.getY(); 
			break;

		case MotionEvent.ACTION_UP:
			ux = event.getX();
			uy = event.getY(); 
			ad.lpg = replace(ad.lpg);
			jsAgent.setTouchCoordinate(dx, dy, ux, uy);
			SDKLog.e("WZAdWebView:", "replace-lpg坐标替换:" + ad.lpg);
			break; 
		}
		
		
		return super.onTouchEvent(event);
	}
    
    /**
     * A gesture counts as a click only if it moved at most 100 px on both axes. For example, down
     * at (10,10) and up at (150,20) moves 140 px horizontally, so isClick is false. The result
     * goes to webClick when set, and the return value is the landing URL with the coordinates
     * filled in.
     */
    String replace(String lpg){
    	boolean isClick = true;
    	if(Math.abs(dx - ux)>100 ||Math.abs(dy - uy)>100){
    		isClick = false;
    	}
    	if(webClick!=null){
    		webClick.onWebViewClick(this, isClick);
    	}
    	SDKLog.e(getClass().getName(),"replace-坐标"+dx + ":" + dy + ":" + ux + ";" + uy);
    	return Utils.replaceXY(lpg, dx, dy, ux, uy, getClass().getName());
    }
    

    public void setBannerListener(AdBannerListener listener) {
        if (jsAgent != null)
            jsAgent.setBannerListener(listener);
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        if (jsAgent != null)
            jsAgent.setInterstitialAdListener(listener);
    }

    public void setSplashListener(SplashAdListener listener) {
        if (jsAgent != null)
            jsAgent.setSplashAdListener(listener);
    }

    public void setInterstitialAdStateListener(String adSign,
                                               InterstitialAdStateListener interstitialAdStateListener) {
        if (jsAgent != null)
            jsAgent.setInterstitialAdStateListener(adSign,
                    interstitialAdStateListener);
    }

    /**
     * Stores the ad only when the bridge exists, keeping this field and the bridge's ad the same.
     */
    public void setAd(AdEntity adEntity) {
        if (jsAgent != null) {
            this.ad = adEntity;
            jsAgent.setAd(adEntity);
        }
    }


	@Override
	public void onWebViewClick(ArrayList<String> urlList) {
		
		// 过滤后上报点击
		ArrayList<String> arrayList = Utils.filterClickData(urlList,Constants.click_send);
		 
		new ReportRule.Builder().arrayList(arrayList).sendTypeId(MacroReplace.SEND_TYPE_CLICK).ClickXY(dx,dy,ux,uy).build().sendReportTrack();
		
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		SDKLog.e("onDownloadStart", url + " " + userAgent +" " + contentDisposition +" " + mimetype + " " + contentLength);
	}
	/**
	 * The registered callback receives the click or drag decision made in replace.
	 */
	public void setWebClick(WZAdWebViewCallback webClick){
		this.webClick = webClick;
	}
}
