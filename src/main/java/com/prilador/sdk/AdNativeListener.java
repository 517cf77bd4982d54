/*
 * Callbacks AdNative uses to deliver a received ad or a failure.
 */
package com.prilador.sdk;

public interface AdNativeListener {
	public abstract void onAdRecieved(String msg, NativeAdInfo nativeAdInfo);

	public abstract void onAdFailed(String errorMessage);
}
