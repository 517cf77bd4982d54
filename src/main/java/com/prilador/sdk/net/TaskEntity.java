/*
 * Plain data holder for one request: URL, optional form entity, request-type flag, parser and
 * result callback, all public and mutable with no logic. Fields start null or zero unless set, so
 * callers fill them before the task runs.
 */
package com.prilador.sdk.net;

import org.apache.http.entity.StringEntity;

/**
 * 在{@link HttpUtil}中待执行的任务Task对象，它包括
 * 请求方式、请求地址、请求参数等请求所需的数据，以及请求结果Callback。
 *
 */
public class TaskEntity {
    public String baseUrl; //请求的URL地址
    public ErrorMsg errorMsg;
    public String u_appid; //当前请求得appID
    public String postParams; // 区分是post还是get的请求，区分标识
    public StringEntity params = null; //对需要POST表单进行组装
    public Object entityObject = null; //保存用于发送的数据Bean，后续执行过程中只需要使用，不需要
    //关注它是啥数据。
    public Object outObject;
    /*
     *存放用于解析的目标类，实现parseInBackgroud(Object input)方法即可，
     *由后台调用执行
     */
    public ParseInfo parseInfo = null;

    /**
     * Expected to hold REQUEST_POST or REQUEST_GET; nothing here enforces that.
     */
    public int requestType; // 表示请求类型的标识，1是post，2是get.

    public static final int REQUEST_POST = 1;
    public static final int REQUEST_GET = 2;

    //请求结果回调函数接口
    public static interface OnResultListener {
        void onResult(Object object);
        void onError(Object object);
    }

    public OnResultListener resultCallBack; //对传递进来的callback进行绑定

    public int taskId; //任务ID，对任务执行的标记
}
