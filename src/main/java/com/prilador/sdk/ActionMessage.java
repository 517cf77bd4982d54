package com.prilador.sdk;

import android.os.Message;

/**
 * A Message for a view's handler, carrying what happened and its data.
 */
public class ActionMessage {

	public static Message obtain(int what, Object obj) {
		// Taken from the shared Message pool; the Looper recycles it after dispatch.
		Message message = Message.obtain();
		message.what = what;
		message.obj = obj;
		return message;
	}
}
