package com.joomob.listener;

/**
 * Told when a tracking report (ReportRule) reached its server.
 */
public interface OnSendReportListener {
	/**
	 * url is the address of the report that succeeded.
	 */
	void onSuccess(String url);
}
