/*
 * Host callbacks for a splash ad's show, failure, click and dismissal.
 */
package com.prilador.sdk;

public interface SplashAdListener {


	public void onSplashAdShow();
	public void onSplashAdFailed(String message);
	public void onSplashAdClick();
	public void onSplashAdDismiss();
	

}
