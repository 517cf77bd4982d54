package com.prilador.sdk.interf;

/**
 * URL macros are literal tokens replaced before a tracking URL is sent.
 */
public interface MacroReplace {

    String KEY_TMMS = "__TMMS__";
    String KEY_TMS = "__TMS__";


    /**
     * Defined outright as 524, which coincides with ACTION_BASE + 12 and sits between IMP and VS.
     */
    int SEND_TYPE_CLICK = 524;
    String KEY_PLAYMSEC = "{_PLAYMSEC_}";

    /**
     * 根据相应的被替换的数据类型进行替换并输出
     * @param srcUrl 原始URL
     * @return 以替换完成的URL
     */
    String replaceTMS(String srcUrl);

    /**
     * 播放结束的时间进行字符串替换
     * @param srcUrl url
     * @param replaceNum html播放跳关闭时候需要多少秒后再消除。
     * @return url字符串替换之后的。
     */
    String replacePlayMsec(String srcUrl,String replaceNum);


    /**
     * 由于除了广告位上的流出坐标外，还有经过推广链接第一跳的时候的坐标：
     * @param clickUrl anchro a标签连接
     * @param downX 按压点的X坐标
     * @param downY 按压点的Y坐标
     * @param upX 抬手点的X坐标
     * @param upY 抬手点的Y坐标
     * @return 替换好数值的clickUrl
     */
    String replaceClickXY(String clickUrl,float downX, float downY, float upX, float upY);

    /**
     * Send types are offsets from 512, so SEND_TYPE_IMP is 523 and SEND_TYPE_UNKNOWN is 533.
     */
    int ACTION_BASE = 512;
    int SEND_TYPE_IMP = ACTION_BASE + 11;
    int SEND_TYPE_VS = ACTION_BASE + 13;
    int SEND_TYPE_VI = ACTION_BASE + 14;
    int SEND_TYPE_VC = ACTION_BASE + 15;
    int SEND_TYPE_ENDCARD_VC = ACTION_BASE + 16;
    int SEND_TYPE_PT = ACTION_BASE + 17;
    int SEND_TYPE_DF = ACTION_BASE + 18;
    int SEND_TYPE_DA = ACTION_BASE + 19;
    int SEND_TYPE_DI = ACTION_BASE + 20;
    int SEND_TYPE_UNKNOWN = ACTION_BASE + 21;

    // 流出坐标替换key
    String CLICKXY_UX = "IT_CLK_PNT_UP_X";
    String CLICKXY_UY = "IT_CLK_PNT_UP_Y";
    String CLICKXY_DX = "IT_CLK_PNT_DOWN_X";
    String CLICKXY_DY = "IT_CLK_PNT_DOWN_Y";
    String CLICKXY_DWXY = "__DWXY__";
    String CLICKXY_UPXY = "__UPXY__";
}
