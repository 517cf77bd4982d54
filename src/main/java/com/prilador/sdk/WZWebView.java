/*
 * A base web view with JavaScript and plugins switched on and a default zoom chosen from screen
 * density.
 */
package com.prilador.sdk;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

class WZWebView extends WebView {

	@SuppressWarnings("deprecation")
	WZWebView(Context context) {
		super(context);
		getSettings().setRenderPriority(WebSettings.RenderPriority.NORMAL);
 
		getSettings().setJavaScriptEnabled(true);
 
		getSettings().setPluginState(WebSettings.PluginState.ON);
  
		WebSettings.ZoomDensity zoomM = WebSettings.ZoomDensity.MEDIUM;
		// 120 dpi maps to CLOSE and 240 to FAR, while 160, 320 and any other density keep MEDIUM.
		switch (DeviceInfo.densityDpi) {
		case 120:
			zoomM = WebSettings.ZoomDensity.CLOSE;
			break;
		case 160:
			zoomM = WebSettings.ZoomDensity.MEDIUM;
			break;
		case 240:
			zoomM = WebSettings.ZoomDensity.FAR;
			break;
		case 320:
			break;
		}
		getSettings().setDefaultZoom(zoomM);
 
		 

	}
}
