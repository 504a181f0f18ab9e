/*
 * Shows a bare platform ProgressBar in a dialog of the caller's theme; a tap outside does not
 * dismiss it, though the back key still may.
 */
package com.obbelix.parent_lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
