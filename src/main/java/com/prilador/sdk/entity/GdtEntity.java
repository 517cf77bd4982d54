package com.prilador.sdk.entity;

import com.prilador.sdk.Constants;

/**
 * The click-id server's reply (task 263): ret "0" when clickid and dstlink are given.
 */
public class GdtEntity {
	private String ret;
	private String clickid;
	private String dstlink;

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getClickid() {
		return clickid;
	}

	public void setClickid(String clickid) {
		this.clickid = clickid;
	}

	public void setDstlink(String dstlink) {
		this.dstlink = dstlink;
	}

	/**
	 * The target link; with noxy 1 its click point macros are filled with -999 (not reported).
	 */
	public String getDstlink(int noxy) {
		// Any other noxy returns the link with its macros left for the caller; a null link stays
		// null.
		if (noxy == 1 && dstlink != null) {
			// String.replace fills every occurrence of each of the four macros.
			return dstlink.replace(Constants.IT_CLK_PNT_DOWN_X, "-999").replace(Constants.IT_CLK_PNT_DOWN_Y, "-999")
					.replace(Constants.IT_CLK_PNT_UP_X, "-999").replace(Constants.IT_CLK_PNT_UP_Y, "-999");
		}
		return dstlink;
	}
}
