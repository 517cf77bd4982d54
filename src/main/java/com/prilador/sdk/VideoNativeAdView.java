/*
 * A video player view that takes its measured size straight from the parent's specs, falling back
 * to 1920 by 300. It repaints the video background and logs sizes on every measure pass. Layout
 * and size changes are passed to the superclass unchanged.
 */
package com.prilador.sdk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.prilador.sdk.utils.SDKLog;
import com.prilador.sdk.video.VideoPlayerView;

public class VideoNativeAdView extends VideoPlayerView{

	public VideoNativeAdView(Context context) {
		super(context); 
	}
	public VideoNativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public VideoNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		 super(context, attrs, defStyleAttr);
 
	}
	  
	/**
	 * Never calls super.onMeasure, so children are not measured here. getDefaultSize returns the
	 * spec size for AT_MOST and EXACTLY and uses the 1920 or 300 default only for UNSPECIFIED.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
 
		getVideoView().setBackgroundColor(Color.parseColor("#fedcbd"));
		SDKLog.d("videoview  W:"+getVideoView().getWidth()+"  H: "+getVideoView().getHeight());
		SDKLog.d("super  W:"+getLayoutParams().width+"  H: "+getLayoutParams().height);
		SDKLog.d("super  getChildCount:"+getChildCount()); 
 
		 setMeasuredDimension(getDefaultSize(1920, widthMeasureSpec),getDefaultSize(300, heightMeasureSpec));
	}
	

	 
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom); 
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldwidth,
			int oldheight) {
		super.onSizeChanged(width, height, oldwidth, oldheight);
	}
}
