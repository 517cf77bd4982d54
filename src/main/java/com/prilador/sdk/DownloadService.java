/*
 * Runs each download on its own thread, keyed by record id, so a second start for a record already
 * in flight is dropped. The worker reads the record, downloads its APK through DownLoadUtil and
 * writes the file path (and pkg) back into the record. It then posts the outcome to the main
 * thread, which frees the id, reports downsucc, shows the toast and opens the installer. The
 * service stops itself once no id is running.
 */
package com.prilador.sdk;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.prilador.sdk.interf.MacroReplace;
import com.prilador.sdk.report.ReportRule;
import com.prilador.sdk.utils.DatabaseUtils;
import com.prilador.sdk.utils.DownLoadUtil;
import com.prilador.sdk.utils.MD5;
import com.prilador.sdk.utils.Record;
import com.prilador.sdk.utils.SDKLog;
import com.prilador.sdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads the APK of a download record (extras: action "b", id of the record; pkg, hidedtip)
 * into DL_PATH, writes the file's path into the record, reports the record's downsucc URLs (530) and
 * offers the install through UniPlayFileProvider. gdService is the same service under another name.
 */
public class DownloadService extends Service {
    /** Where downloaded APKs and cached videos are kept: the download folder AdManager makes. */
    public static final String DL_PATH = Environment.getExternalStorageDirectory().toString() + File.separator
            + "Uniplay/Download/";

    /** Record ids being downloaded, by either name of the service. */
    private static final Set<Long> running = new HashSet<Long>();

    /**
     * The worker posts its result here, so the running set, the toast and the activity start
     * happen on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without action "b" carries no work, but it may be the last start, so the service
        // still stops if nothing is running.
        if (intent == null || !"b".equals(intent.getStringExtra("action"))) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        final long id = intent.getLongExtra("id", -1);
        final String pkg = intent.getStringExtra("pkg");
        // hidedtip 0 or absent shows the "done" toast; any other value hides it.
        final boolean showTip = intent.getIntExtra("hidedtip", 0) == 0;
        synchronized (running) {
            // Id -1 means the extra was missing. A failed add means this record is already
            // downloading, so the duplicate start is ignored.
            if (id == -1 || !running.add(id)) {
                return START_NOT_STICKY;
            }
        }
        new Thread("DownloadService-" + id) {
            @Override
            public void run() {
                final Record record = DatabaseUtils.getRecordById(DownloadService.this, id);
                // download returns null on any failure, a null record included, so record is only
                // dereferenced below when apk is non-null.
                final File apk = download(record, id, pkg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (running) {
                            // The id is freed before the install, so a later start for the same
                            // record can download again.
                            running.remove(id);
                        }
                        if (apk != null) {
                            // downsucc is a comma-separated URL list; for example, "a,b" sends
                            // reports to two URLs with send type SEND_TYPE_DF.
                            if (!TextUtils.isEmpty(record.getDownsucc())) {
                                new ReportRule.Builder().arrayList(new ArrayList<String>(Arrays.asList(record.getDownsucc().split(","))))
                                        .sendTypeId(MacroReplace.SEND_TYPE_DF).build().sendReportTrack();
                            }
                            if (showTip) {
                                Utils.showToast(DownloadService.this, "下载完成");
                            }
                            install(apk);
                        }
                        // Runs after every download, whether it succeeded or failed, so whichever
                        // finishes last stops the service.
                        stopIfIdle();
                    }
                });
            }
        }.start();
        // Not sticky: once its process is killed, the system does not recreate the service unless
        // starts are pending, and an interrupted download is not resumed.
        return START_NOT_STICKY;
    }

    private void stopIfIdle() {
        synchronized (running) {
            if (running.isEmpty()) {
                stopSelf();
            }
        }
    }

    /** Downloads the record's file; returns it, or null when there is no record or the download fails. */
    private File download(Record record, long id, String pkg) {
        if (record == null || TextUtils.isEmpty(record.getUrl())) {
            SDKLog.e("DownloadService", "no download record " + id);
            return null;
        }
        // The name is the URL's MD5 plus ".apk", so the same URL always maps to the same file,
        // which is then looked for under DL_PATH.
        String name = MD5.getMD5(record.getUrl()) + ".apk";
        // The expected APK MD5 goes along with the name and URL; false means there is no usable
        // file.
        if (!DownLoadUtil.downloadAd(name, record.getApkmd5(), record.getUrl())) {
            SDKLog.e("DownloadService", "download failed " + record.getUrl());
            return null;
        }
        File apk = new File(DL_PATH + name);
        record.setFilePath(apk.getPath());
        if (!TextUtils.isEmpty(pkg)) {
            record.setPkgName(pkg);
        }
        DatabaseUtils.updateRecord(this, record, id);
        return apk;
    }

    private void install(File apk) {
        try {
            // The authority must match the FileProvider declared as
            // "<package>.UniPlayFileProvider"; a file outside its paths throws, and the catch logs
            // it.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".UniPlayFileProvider", apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed to start an activity from a service; without the read grant, the
            // installer could not open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Throwable t) {
            // Any failure only logs; the APK stays on disk and the install is not retried.
            SDKLog.e("DownloadService", t);
        }
    }
}
