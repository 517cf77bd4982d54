/*
 * Gathers the SDK's shared constants: version numbers, server endpoints, JSON and intent key
 * names, ad type and message codes, download status texts, and timing and layout values. A few
 * entries are public and not final: the two sent-URL lists, CLOSE_BUTTON, DebugMode,
 * video_interstitia_full and ISGDT. Any class can change these at run time, and every user sees
 * the change.
 */
package com.prilador.sdk;

import java.util.ArrayList;

public class Constants {

	/**
	 * The same version number, once as an int and once as a string.
	 */
	public static final int V_SDK = 60002;

	public static final String VERSION = "60002";

	/**
	 * The endpoints that end in "?" are built so that query parameters can be appended straight
	 * after them.
	 */
	public static final String SERVER_URL = "http://api.adsdk.example/phone/get.php";
	public static final String VIDEO_SERVER_URL = "http://v.adsdk.example/phone/video.php";
	public static final String CONFIG_URL = "http://api.adsdk.example/phone/config.php?";
	public static final String CHN_MI_URL = "http://api.adsdk.example/phone/mi.php?";
	public static final String SIGNIN = "http://api.adsdk.example/sdk/signin.php?";

	public static final String CHN = "chn";
	public static final String CHN_MI = "mi";
	public static final String MI_ID = "YOUR_MI_ID";
	/**
	 * Folder under the app's files directory that holds config.cfg (see ConfigureModule).
	 */
	public static final String Uniplay_Dir = "Uniplay";
	public static final String Uniplay_Appid = "appid";
	public static final String Uniplay_Slotid = "slotid";

	public static final String VSDK = "vsdk";
	public static final String ORIENTATION = "orientation";
	public static final String APP = "app";


	public static final String DEVICE = "device";
	public static final String DSO = "dso";
	public static final String GEO = "geo";

	// AD_HEIGHT
	public static final String AD_HEIGHT = "adh";
	public static final String AD_WIDTH = "adw";
	public static final String AD_TYPE = "adt";
	public static final String CLICKID = "__CLICK_ID__";

	// 触摸事件监听
	public static final String PLATFORM_ANDROID = "1";
	public static final String IT_CLK_PNT_DOWN_X = "IT_CLK_PNT_DOWN_X";
	public static final String IT_CLK_PNT_DOWN_Y = "IT_CLK_PNT_DOWN_Y";
	public static final String IT_CLK_PNT_UP_X = "IT_CLK_PNT_UP_X";
	public static final String IT_CLK_PNT_UP_Y = "IT_CLK_PNT_UP_Y";
	public static final String URL_ABOUT_BLANK = "about:blank";
	/**
	 * Shared mutable lists. ArrayList is not synchronized, so use from several threads needs
	 * outside locking.
	 */
	public static ArrayList<String> click_send = new ArrayList<String>();
	public static ArrayList<String> imp_send = new ArrayList<String>();

	public static final String ACTION_START_UP = "uniplay_action_start_up";
	/**
	 * The message codes below sit just above ACTION_BASE (0x100), from 0x101 to 0x10A. MSG_SUCCESS
	 * is 0.
	 */
	public static final int ACTION_BASE = 0x100;
	// 类型
	public static final int AD_TYPE_BANNER = 0;
	/**
	 * Ad type codes skip 2: banner is 0, poster is 1, then 3 through 6.
	 */
	public static final int AD_TYPE_POSTER = 1;
	public static final int AD_TYPE_VIDEO = 3;
	public static final int AD_TYPE_SPLASH = 4;
	public static final int AD_TYPE_FILL = 5;
	public static final int AD_TYPE_FVIDEO = 6;
	public static final int MSG_SUCCESS = 0x00;
	public static final int MSG_SHOW_AD = 0x101;
	public static final int MSG_DISMISS = 0x102;
	public static final int MSG_REQUES_AD = 0x103;
	public static final int MSG_LOAD_FINISH = 0x105;
	public static final int MSG_LOAD_ERROR = 0x106;
	public static final int MSG_REQUES_LPG = 0x107;

	public static final int MSG_RULE = 0x108;
	public static final int SIGNIN_RULE = 0x109;
	public static final int SIGNIN_RULE_REQUEST = 0x10A;
	// 文字显示
	public static final String MSG_DOWNLOAD_TIPS = "已下载 ";
	public static final String MSG_DOWNLOADING = "正在下载中...请稍候!";
	public static final String MSG_CONTINUE_DOWNLOADING = "继续下载中...请稍候!";
	public static final String MSG_DOWNLOAD_PAUSS = "您当前在非WIFI网络环境下，已暂停下载";
	public static final String MSG_DOWNLOADED = "已下载完成,点击请安装!";
	public static final String MSG_INSTLLED = "已安装成功,点击进入!";
	public static final long GAP = 6000;
	
	public static final long DISMISS_DELAY = 5000;
	
	
	public static final int AD_ACTIVITY_CLOSE_BUTTON = 26;
	/**
	 * Unlike the other button sizes this one is not final, so it can be changed at run time.
	 */
	public static int CLOSE_BUTTON = 23;
	public static final int CLOSE_BUTTON_PADDING = 0;
	
	public static final int CLOSE_VIDEO_BUTTON_PADDING_TOP = 12;
	public static final int CLOSE_VIDEO_BUTTON_PADDING_RIGHT = 12;
	
	public static final int Anime_Duration = 1000;
	
	// 是否debug，是否写log
	public static boolean DebugMode = false;
	/**
	 * 15 × 60 × 1000 = 900000, fifteen minutes in milliseconds.
	 */
	public static final long FIFTEEN_MINUTES = 15 * 60 * 1000;
	public static int video_interstitia_full = 0;
	//区分是否为广点通
	public static String ISGDT = "isgdt";

}
