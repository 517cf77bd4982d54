/*
 * Shows the user a dialog on the main thread for each message that carries an UpdateInfo. The
 * title holds the new version and the body holds the tips. Accepting opens the download address
 * with a VIEW intent, and declining just dismisses the dialog.
 */
package com.google.extra.updater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Tells the user of a new version on the main thread (it is made on the update check's thread),
 * and opens the download address when the user accepts.
 */
public class UpdateMessageHandler extends Handler {
    private final Context context;

    public UpdateMessageHandler(Context context) {
        // Bound to the main looper, so messages sent from any thread are handled where dialogs can
        // be built.
        super(Looper.getMainLooper());
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be an UpdateInfo; any other object in a message fails this cast.
        final UpdateInfo info = (UpdateInfo) msg.obj;
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + info.version)
                .setMessage(info.tips)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.downurl));
                        // A context that is not an Activity has no task to start into, so
                        // startActivity needs FLAG_ACTIVITY_NEW_TASK; an Activity starts the
                        // viewer in its own task.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
