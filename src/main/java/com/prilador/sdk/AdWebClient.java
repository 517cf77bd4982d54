/*
 * Watches navigation in the banner web views. A finished load is passed to the callback so AdView
 * can switch pages, and any page start other than about:blank is treated as a click on the current
 * AdEntity. A click reports the ad's click trackers, then for http or https URLs either records an
 * APK download and starts the download services, or opens AdActivity with the URL and the ad's
 * follow-up tracking data. AdView sets the callback and calls setAdEntity before each load, so the
 * entity must be in place before a page starts.
 */
package com.prilador.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilador.sdk.report.ReportRule;
import com.prilador.sdk.utils.DatabaseUtils;
import com.prilador.sdk.utils.PreferencesHelper;
import com.prilador.sdk.utils.Record;
import com.prilador.sdk.utils.SDKLog;
import com.prilador.sdk.utils.Utils;

public class AdWebClient extends WebViewClient
{
    /**
     * Send type id given to ReportRule when click trackers are reported.
     */
    private static final int SEND_CLICK_CALLBACK = 524;

    /**
     * Null means page events are not passed on; AdView sets it to its AdViewCallback.
     */
    public WZAdWebViewCallback callback;
    private Context context;

    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * Read by onPageStarted without a null check, inside the try, whose catch then ends the click
     * handling.
     */
    private AdEntity adEntity;

    public void setAdEntity(AdEntity entity)
    {
        this.adEntity = entity;
    }

    public AdWebClient(Context context)
    {
        this.context = context;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        if (callback != null)
        {
            // This is what makes AdView add or flip the switcher child.
            callback.onWebViewLoadFinish(view);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        SDKLog.e("AdWebClient onPageStarted", " " + url);
        // about:blank starts trigger no callback and no click report.
        if (url.equals("about:blank"))
            return;
        if (callback != null)
        {
            // Called before the click is processed, so AdView queues a new ad request.
            callback.onPageStarted();
        }
        try
        {
            ReportRule.Builder builder = new ReportRule.Builder();
            builder.arrayList(adEntity.click).sendTypeId(SEND_CLICK_CALLBACK).build().sendReportTrack();
            // Kept in a static Constants field, so the last click list is visible outside this
            // client.
            Constants.click_send = adEntity.click;

            Uri uri = Uri.parse(url);
            SDKLog.e("AdWebClient onPageStarted " + uri.getPath(), uri.getScheme() + " " + url);
            // A URL without a scheme makes getScheme return null and the exception ends the
            // handling; schemes other than http and https only get the click report.
            String scheme = uri.getScheme().toLowerCase();
            if (scheme.equals("http") || scheme.equals("https"))
            {
                // A URL counts as an APK if its path ends in ".apk" in any case or Utils.isAPK
                // accepts it.
                if (uri.getPath().toLowerCase().endsWith(".apk") || Utils.isAPK(url))
                {
                    // 存到本地数据库
                    long id = insertDownloadRecord(context, adEntity);
                    // 跳转到Service
                    Intent intent = new Intent(context.getApplicationContext(),
                            DownloadService.class);
                    // The extras carry the database row id returned by insertDownloadRecord and
                    // the ad's dtimes.
                    intent.putExtra("action", "b");
                    intent.putExtra("id", id);
                    intent.putExtra("dtimes", adEntity.dtimes);
                    context.getApplicationContext().startService(intent);
                    try
                    {
                        // When DownloadService is not found running after the start call, the same
                        // extras are sent to gdService instead.
                        if (!Utils.isServiceExisted(context, DownloadService.class.getName()))
                        {
                            intent = new Intent(
                                    context.getApplicationContext(),
                                    gdService.class);
                            intent.putExtra("action", "b");
                            intent.putExtra("id", id);
                            intent.putExtra("dtimes", adEntity.dtimes);
                            context.getApplicationContext().startService(intent);
                        }
                    }
                    catch (Throwable e)
                    {
                        Log.d(getClass().getName(), "start download err.", e);
                    }

                    Utils.showToast(context, "正在下载中...请稍候!");
                }
                else
                {
                    // Non-APK links open AdActivity; the optional extras are only added when the
                    // ad supplies them, while st, url and dtimes are always set.
                    Intent intent = new Intent(context, AdActivity.class);
                    intent.putExtra("st", adEntity.st);
                    intent.putExtra("url", url);
                    if (!TextUtils.isEmpty(adEntity.dplink))
                    {
                        intent.putExtra("dplink", adEntity.dplink);
                    }
                    if (!adEntity.downsucc.isEmpty())
                    {
                        intent.putExtra("downsucc ", adEntity.downsucc);
                    }
                    if (!adEntity.installsucc.isEmpty())
                    {
                        intent.putExtra("installsucc", adEntity.installsucc);
                    }
                    if (!adEntity.appactive.isEmpty())
                    {
                        intent.putExtra("appactive", adEntity.appactive);
                    }
                    //添加 周期播放参数
                    if (adEntity.kt.size() > 0)
                    {
                        intent.putExtra("kt", adEntity.kt);
                    }
                    if (!Utils.stringIsEmpty(adEntity.ad_type))
                    {
                        intent.putExtra(ParserTags.ad_type, adEntity.ad_type);
                    }
                    intent.putExtra("dtimes", adEntity.dtimes);
                    context.startActivity(intent);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onPageStarted(view, url, favicon);
    }

    /**
     * Builds a Record from the ad, joining list fields with Utils.list2String, and returns the row
     * id from DatabaseUtils.insertRecord. Non-empty installsucc and appactive lists are also saved
     * in preferences keyed by the landing URL; a failure there is ignored and the record is still
     * inserted, possibly without those two fields.
     */
    public long insertDownloadRecord(Context context,
                                     AdEntity adData)
    {
        Record record = new Record();
        record.setUrl(adData.lpg);
        record.setPkgName(adData.pkg);
        record.setCname(Utils.list2String(adData.cname));
        record.setIaction(adData.iaction);
        record.setDownsucc(Utils.list2String(adData.downsucc));
        try
        {
            if (!Utils.stringIsEmpty(Utils.list2String(adData.installsucc)))
            {
                PreferencesHelper.getInstance(context).savaInstallsucc(
                        record.getUrl(), Utils.list2String(adData.installsucc));
                record.setInstallsucc(Utils.list2String(adData.installsucc));
            }
            if (!Utils.stringIsEmpty(Utils.list2String(adData.appactive)))
            {
                PreferencesHelper.getInstance(context).savaAppactive(
                        record.getUrl(), Utils.list2String(adData.appactive));
                record.setAppactive(Utils.list2String(adData.appactive));
            }
        }
        catch (Throwable e)
        {
        }
        record.setApkmd5(adData.md5);
        record.setSin(adData.sin);
        record.setRpt(adData.rpt);
        record.setAppname(adData.appname);
        record.setAppicon(adData.appicon);
        return DatabaseUtils.insertRecord(context, record);
    }

    @Override
    public void onLoadResource(WebView view, String url)
    {
        super.onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Returning false lets the web view load every URL itself, so each navigation reaches
        // onPageStarted, where clicks are handled.
        return false;
    }
}
