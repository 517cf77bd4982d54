package com.prilador.sdk.imp;

/**
 * Single no-argument callback; the handler gets no ad id and must know which video it serves.
 */
public interface OnVideoLPGListener {
    /**
     * video ad click Listener.
     */
    void onVideoLPGClickListener();
}
