/*
 * Callbacks for a video ad's readiness, start, failure, completion, close and playback progress.
 */
package com.prilador.sdk;

public interface VideoAdListener {
	public void onVideoAdReady();
	public void onVideoAdStart();
	public void onVideoAdFailed(String message);
	public void onVideoAdComplete();
	public void onVideoAdClose(); 
	public void onVideoAdProgress(int num,int all);

}
