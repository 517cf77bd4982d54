/*
 * Dialog subclass that only mirrors the three platform Dialog constructors and keeps the context
 * it was built with; onCreate adds nothing beyond the superclass.
 */
package com.norneVio.ADAgents.MiView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class NativeExpressDialog extends Dialog {
    private static final String TAG = "NativeExpressDialog";
    /**
     * The same context that is passed to the superclass constructor.
     */
    private Context context;

    /**
     * Uses the default dialog theme.
     */
    public NativeExpressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public NativeExpressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public NativeExpressDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
