/*
 * Wraps one shared Apache HttpClient that the private constructor tunes once and backs with a
 * thread-safe connection pool. It exposes POST and GET calls that add fixed version and package
 * headers. Each call returns the raw response body stream only for HTTP 200 and null otherwise, so
 * callers must null-check the result. releaseHttpClient tears the pool down and clears the
 * singleton, so the next getInstance rebuilds the client with current settings.
 */
package com.prilador.sdk.net;

import android.text.TextUtils;

import com.prilador.sdk.AppInfo;
import com.prilador.sdk.Constants;
import com.prilador.sdk.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 负责网络连接
 * 
 */
public class HttpManager {
    /**
     * Lazy singleton, built under the class lock so that threads calling getInstance at once
     * share one client.
     */
    private static HttpManager sHttpMgr;
    /**
     * Socket buffer size in bytes, 8192, applied in the constructor.
     */
    private int BUFFER_SIZE = 1024 * 8;

    /**
     * Timeouts in milliseconds; the pool timeout bounds how long a request waits for a free pooled
     * connection.
     */
    interface TimeOutSetting {
        long CONN_POOL_TIME_OUT = 15000;// 15s
        int CONN_TIME_OUT = 15000; // 15s
        int SO_TIME_OUT = 15000; // 15s
    }

    private static final int CONN_PER_ROUTE_NUM = 10;
    /**
     * The per-route cap is 10 but the total cap is 3, so at most 3 connections exist at once
     * whatever the route.
     */
    private static final int MAX_CONN_NUM = 3;

    private HttpClient mHttpClient = null;

    public static synchronized HttpManager getInstance() {
        if (sHttpMgr == null) {
            sHttpMgr = new HttpManager();
        }
        return sHttpMgr;
    }

    private HttpManager() {
        HttpParams params = new BasicHttpParams();
        // 设置超时和连接数
        ConnManagerParams.setTimeout(params, TimeOutSetting.CONN_POOL_TIME_OUT);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(CONN_PER_ROUTE_NUM));
        ConnManagerParams.setMaxTotalConnections(params, MAX_CONN_NUM);

        // 设置版本和字符编码
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        // Stale checks are skipped; since every request sends Connection: close, pooled
        // connections are rarely reused anyway.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // Redirects are followed automatically, so a 3xx chain ending in 200 still returns a body.
        HttpClientParams.setRedirecting(params, true);
        // The user agent is read once here, so a USER_AGENT set after the first getInstance call
        // has no effect.
        if (!TextUtils.isEmpty(DeviceInfo.USER_AGENT)) {
            HttpProtocolParams.setUserAgent(params, DeviceInfo.USER_AGENT);
        }

        HttpConnectionParams.setSoTimeout(params, TimeOutSetting.SO_TIME_OUT);
        HttpConnectionParams.setConnectionTimeout(params, TimeOutSetting.CONN_TIME_OUT);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSocketBufferSize(params, BUFFER_SIZE);

        // Expect: 100-continue makes a POST with a body wait for the server's go-ahead before
        // sending it.
        HttpProtocolParams.setUseExpectContinue(params, true);

        // Only http and https are registered, with 80 and 443 used when a URL gives no port.
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

        mHttpClient = new DefaultHttpClient(conMgr, params);
        // These override the 15 s socket and connect timeouts set above, so the effective values
        // are 5000 ms each.
        mHttpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 5000);
        mHttpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
    }

    /**
     * Shuts the client down; the next getInstance builds a new one.
     */
    public void releaseHttpClient() {
        if (mHttpClient != null) {
            mHttpClient.getConnectionManager().shutdown();
            mHttpClient = null;
        }
        sHttpMgr = null;
    }

    /**
     * POSTs the optional form entity with version, package and form-urlencoded headers; network
     * and protocol failures propagate as exceptions.
     */
    public InputStream doPost(String url, StringEntity params) throws ClientProtocolException, IOException {
        HttpPost mPost = new HttpPost(url);
        mPost.setHeader("U-Version", Constants.VERSION);
        mPost.setHeader("U-Pkg", AppInfo.packageName);
        mPost.setHeader("Content-Type","application/x-www-form-urlencoded; charset=utf-8");
        // Connection: close asks the server to end the connection after this reply instead of
        // keeping it alive.
        mPost.setHeader("Connection", "close");
        if (params != null) {
            mPost.setEntity(params);
        }
        HttpResponse response = mHttpClient.execute(mPost);
        // Only exactly 200 counts; a 204 or any other 2xx reply also yields null.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            return response.getEntity().getContent();
        }
        // Reading the reply to its end hands the pooled connection back; the pool holds only 3.
        EntityUtils.consume(response.getEntity());
        return null;
    }

    /**
     * Same headers as doPost minus Content-Type; non-200 replies return null.
     */
    public InputStream doGet(String url) throws ClientProtocolException, IOException {
        HttpGet mGet = new HttpGet(url);
        mGet.setHeader("U-Version", Constants.VERSION);
        mGet.setHeader("U-Pkg", AppInfo.packageName);
        mGet.setHeader("Connection", "close");
        HttpResponse response = mHttpClient.execute(mGet);
        // As in doPost, the caller owns the returned stream and must close it to free its pooled
        // connection.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            return response.getEntity().getContent();
        }
        // Reading the reply to its end hands the pooled connection back; the pool holds only 3.
        EntityUtils.consume(response.getEntity());
        return null;
    }

}
