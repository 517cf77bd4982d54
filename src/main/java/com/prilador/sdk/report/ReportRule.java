/*
 * Builds and sends ad-tracking requests. A Builder collects a send type, one URL or a list of
 * URLs, click coordinates and a play position, and build() freezes them into a ReportRule.
 * sendReportTrack passes each URL through the macro replacers in a fixed chain (play position,
 * click points, timestamps) and queues it at the head of the HttpUtil queue with a ClickParser.
 * Results come back through a callback that logs them and informs the optional
 * OnSendReportListener only on success with a matching task id.
 */
package com.prilador.sdk.report;

import com.joomob.listener.OnSendReportListener;
import com.prilador.sdk.ClickParser;
import com.prilador.sdk.interf.MacroReplace;
import com.prilador.sdk.net.HttpUtil;
import com.prilador.sdk.net.TaskEntity;
import com.prilador.sdk.utils.SDKLog;
import com.prilador.sdk.utils.Utils;

import java.util.ArrayList;

/**
 * 统计上报的规则
 */
public class ReportRule implements MacroReplace {

	/**
	 * Task type handed to HttpUtil and compared with the returned task's taskId; -1 means the
	 * builder was never given one.
	 */
	private final int sendTypeId;
	private final float dx, dy, ux, uy;
	private OnSendReportListener onSendReportListener;

	private final String url;
	private boolean isArray;
	private final ArrayList<String> arrayList;
	private final int currentPosition;

	private ReportRule(Builder builder) {

		// A coordinate left at 0, including one never set on the builder, becomes -999, so a real
		// click at exactly 0 is also sent as -999.
		if (builder.dx == 0) {
			dx = -999;
		} else {
			dx = builder.dx;
		}

		if (builder.dy == 0) {
			dy = -999;
		} else {
			dy = builder.dy;
		}

		if (builder.ux == 0) {
			ux = -999;
		} else {
			ux = builder.ux;
		}

		if (builder.uy == 0) {
			uy = -999;
		} else {
			uy = builder.uy;
		}

		if (builder.mOnSendReportListener != null) {
			onSendReportListener = builder.mOnSendReportListener;
		}

		if (builder.sendTypeId == -1) {
			SDKLog.d(this.getClass().getName() + "sendTypeId is err, value -1 ");
		}
		this.sendTypeId = builder.sendTypeId;

		// A non-empty list takes precedence over the single url: isArray makes sendReportTrack
		// send every list entry and ignore url.
		if (builder.arrayList != null && !builder.arrayList.isEmpty()) {
			isArray = true;
			this.arrayList = builder.arrayList;
		} else {
			this.arrayList = new ArrayList<String>();
		}

		// Without a list, an empty or missing url is stored as an empty string.
		if (isArray || !(Utils.stringIsEmpty(builder.url))) {
			this.url = builder.url;
		} else {
			SDKLog.d(this.getClass().getName() + "url == null");
			url = "";
		}

		this.currentPosition = builder.currentPosition;

	}

	/**
	 * <p>
	 * 替换URL的上报预加宏
	 * </p>
	 * 
	 * @param url
	 * @param playMsec
	 *            用户点击的视频播放时间,单位毫秒
	 * @return
	 *         <ul>
	 *         <li>
	 *         <p>
	 *         正常返回: 执行了替换
	 *         </p>
	 *         </li>
	 *         <li>
	 *         <p>
	 *         err:未替换
	 *         </p>
	 *         <li>
	 *         </ul>
	 */
	@Override
	public String replacePlayMsec(String url, String playMsec) {
		try {
			// Replaces every occurrence of the macro; when playMsec is empty or the macro is
			// absent, the URL comes back unchanged.
			if (!Utils.stringIsEmpty(playMsec) && url.contains("{_PLAYMSEC_}")) {
				url = url.replace("{_PLAYMSEC_}", "" + playMsec);
				SDKLog.d("replace {_PLAYMSEC_} success  -->url:" + url);
			} else {
				SDKLog.i("no {_PLAYMSEC_}");
			}
		} catch (Throwable e) {
			SDKLog.e("replacePlayMsec err");
		}
		return url;
	}

	/**
	 * <p>
	 * 替换URL的上报预加宏 __DWXY__/__UPXY__, IT_CLK_PNT_DOWN_X/Y, IT_CLK_PNT_UP_X/Y
	 * </p>
	 * 
	 * @param down_x
	 *            点击按下时x
	 * @param down_y
	 *            点击按下时y
	 * @param up_x
	 * @param up_y
	 * @return
	 */
	@Override
	public String replaceClickXY(String url, float down_x, float down_y, float up_x, float up_y) {

		try {

			// Both macros must be present before either is replaced. Each becomes a pair built
			// from the floats' default text, so a down point of 12.5, 30.0 gives 12.5x30.0, and an
			// unset point gives -999.0x-999.0.
			if (url.contains("__DWXY__") && url.contains("__UPXY__")) {
				url = url.replaceAll("__DWXY__", down_x + "x" + down_y);
				url = url.replaceAll("__UPXY__", up_x + "x" + up_y);
				SDKLog.d("replace __DWXY__ success  -->url:" + url);
			} else {
				SDKLog.i("no __DWXY__ ");
			}
		} catch (Throwable e) {
			SDKLog.d("replace __DWXY__ err");
		}

		try {
			// These four macros must also all be present, and they are checked separately from the
			// __DWXY__ step, so one URL can carry both styles.
			if (url.contains("IT_CLK_PNT_DOWN_X") && url.contains("IT_CLK_PNT_DOWN_Y") && url.contains("IT_CLK_PNT_UP_X") && url.contains("IT_CLK_PNT_UP_Y")) {
				url = url.replaceAll("IT_CLK_PNT_DOWN_X", down_x + "");
				url = url.replaceAll("IT_CLK_PNT_DOWN_Y", down_y + "");
				url = url.replaceAll("IT_CLK_PNT_UP_X", up_x + "");
				url = url.replaceAll("IT_CLK_PNT_UP_Y", up_y + "");
				SDKLog.d("replace IT_CLK_PNT_*** success  -->url:" + url);
			} else {
				SDKLog.i("no IT_CLK_PNT_***:");
			}
		} catch (Throwable e) {
			SDKLog.e("replace IT_CLK_PNT_*** err");
		}

		return url;
	}

	/**
	 * 替换 URL的时间戳 __TMS__ __TMMS__
	 * 
	 * @param url
	 * @return
	 */
	@Override
	public String replaceTMS(String url) {
		try {
			// One clock reading feeds both macros so they agree: __TMS__ gets milliseconds and
			// __TMMS__ whole seconds, so a reading of 5123 gives 5123 and 5.
			long timeMillis = System.currentTimeMillis();
			if (url.contains("__TMS__")) {
				url = url.replace("__TMS__", "" + timeMillis);
			} else {
				SDKLog.i("no __TMS__  -->url:" + url);
			}

			if (url.contains("__TMMS__")) {
				url = url.replace("__TMMS__", "" + timeMillis / 1000);
			} else {
				SDKLog.i("no __TMMS__");
			}
		} catch (Throwable e) {
			SDKLog.e("replace __TMS__ err  -->url:" + url);
		}
		return url;
	}

	public void sendReportTrack() {
		// With a list, each URL is sent as its own request with the same type, coordinates and
		// play position.
		if (isArray) {
			for (String mUrl : arrayList) {
				sendTrack(mUrl);
			}
		} else {
			sendTrack(url);
		}
	}

	/**
	 * 替换宏后发送单条上报
	 * 
	 * @param finalUrl
	 */
	private void sendTrack(final String finalUrl) {
		try {
			int type = this.sendTypeId;
			SDKLog.d("sendType:" + getSendTypeString(type) + "  url:" + finalUrl);

			// Each replacer receives the previous one's output; currentPosition is turned into
			// text, so an unset position fills {_PLAYMSEC_} with 0.
			String url = replaceTMS(
					replaceClickXY(replacePlayMsec(finalUrl, "" + currentPosition), dx, dy, ux, uy));
			HttpUtil.AddTaskToQueueHead(url, type, new ClickParser(), new TaskEntity.OnResultListener() {
				@Override
				public void onResult(Object obj) {
					try {
						TaskEntity task = (TaskEntity) obj;
						// Only a task whose id equals this rule's send type counts as success, and
						// the listener receives the URL as it was before macro replacement.
						if (task.taskId == sendTypeId) {
							SDKLog.d("Send Track Success " + getSendTypeString(sendTypeId) + ":" + task.baseUrl);
							if (ReportRule.this.onSendReportListener != null)
								ReportRule.this.onSendReportListener.onSuccess(finalUrl);
						}

					} catch (Throwable e) {
						SDKLog.d("Send Track Success But onResult Parser Err :" + e.getMessage());
					}
				}

				@Override
				public void onError(Object obj) {
					try {
						TaskEntity task = (TaskEntity) obj;
						if (task.taskId == sendTypeId) {
							SDKLog.d("Send Track onError :" + getSendTypeString(sendTypeId) + " erromsg--> " + task.errorMsg);
						}
					} catch (Throwable e) {
						SDKLog.d("Send Track onError But onError Parser Err :" + e.getMessage());
					}
				}
			});
		} catch (Throwable e) {
			// Any failure while preparing or queueing is only logged, so it never reaches the
			// caller as an exception.
			SDKLog.d("Send Track Err :" + e.getMessage());
		}
	}

	/**
	 * Maps a send type to its constant's name for logs, using the SEND_TYPE constants inherited
	 * from MacroReplace; any other value gives "send type err".
	 */
	public String getSendTypeString(int type) {

		if (type == SEND_TYPE_IMP) {
			return "SEND_TYPE_IMP";
		} else if (type == SEND_TYPE_CLICK) {
			return "SEND_TYPE_CLICK";
		} else if (type == SEND_TYPE_VS) {
			return "SEND_TYPE_VS";
		} else if (type == SEND_TYPE_VI) {
			return "SEND_TYPE_VI";
		} else if (type == SEND_TYPE_VC) {
			return "SEND_TYPE_VC";
		} else if (type == SEND_TYPE_ENDCARD_VC) {
			return "SEND_TYPE_ENDCARD_VC";
		} else if (type == SEND_TYPE_DF) {
			return "SEND_TYPE_DF";
		} else if (type == SEND_TYPE_DA) {
			return "SEND_TYPE_DA";
		} else if (type == SEND_TYPE_DI) {
			return "SEND_TYPE_DI";
		} else if (type == SEND_TYPE_UNKNOWN) {
			return "SEND_TYPE_UNKNOWN";
		} else
			return "send type err";
	}

	/**
	 * 构造器
	 */
	public static final class Builder {
		/**
		 * Starts at -1 so the ReportRule constructor can log a missing send type; the value is
		 * still kept as is.
		 */
		private int sendTypeId = -1;
		private String url;
		/**
		 * Play position substituted for {_PLAYMSEC_}; it defaults to 0.
		 */
		private int currentPosition;
		private float dx, dy, ux, uy;
		private ArrayList<String> arrayList;
		private OnSendReportListener mOnSendReportListener;

		public Builder() {
		}

		/**
		 * @param sendTypeId
		 *            发送URL的类型
		 * @return 构造器本身
		 */
		public Builder sendTypeId(final int sendTypeId) {
			this.sendTypeId = sendTypeId;
			return this;
		}

		/**
		 * @param arrayList
		 *            发送URL列表
		 * @return 构造器本身
		 */
		public Builder arrayList(final ArrayList<String> arrayList) {
			// The list is stored by reference and passed on to ReportRule, so later changes by the
			// caller affect which URLs are sent.
			this.arrayList = arrayList;
			return this;
		}

		/**
		 * @param currentPosition
		 *            当前点击的秒数 宏:{_PLAYMSEC_}
		 */
		public Builder currentPosition(final int currentPosition) {
			this.currentPosition = currentPosition;
			return this;
		}

		/**
		 * @param dx
		 *            点击按下时x坐标 宏:__DWXY__
		 * @param dy
		 *            点击按下时y坐标 宏:__DWXY__
		 * @param ux
		 *            点击松开时x坐标 宏:__UPXY__
		 * @param uy
		 *            点击松开时y坐标 宏:__UPXY__
		 * @return
		 */
		public Builder ClickXY(final float dx, final float dy, final float ux, final float uy) {

			this.dx = dx;
			this.dy = dy;
			this.ux = ux;
			this.uy = uy;
			return this;
		}

		/**
		 * @param url
		 *            发送URL内容
		 * @return 构造器本身
		 */
		public Builder url(final String url) {
			this.url = url;
			return this;
		}

		public ReportRule build() {
			return new ReportRule(this);
		}

		/**
		 * Optional; without it reports are still sent and only logged.
		 */
		public Builder setRequestListener(OnSendReportListener mOnSendReportListener) {
			this.mOnSendReportListener = mOnSendReportListener;
			return this;
		}
	}
}
