/*
 * Receives the tracking URLs raised when a web view is clicked.
 */
package com.prilador.sdk;

import java.util.ArrayList;

public interface WebViewOnClickCallBack {

	public void onWebViewClick(ArrayList<String> arrayList) ;

}
