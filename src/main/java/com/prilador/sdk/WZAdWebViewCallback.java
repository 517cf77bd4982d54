/*
 * Owner callbacks for page load finished, page started and web view clicks.
 */
package com.prilador.sdk;

import android.webkit.WebView;

public interface WZAdWebViewCallback {
	public void onWebViewLoadFinish(WebView view);
	
	public void onPageStarted();
	
	public void onWebViewClick(WebView view, boolean click);

}
