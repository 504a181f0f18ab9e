/*
 * Builds, in code, a centred vertical column of a spinner over a text view inside a dialog themed
 * by ResourceIds.Style.dialog. showMessage sets the text and then shows the dialog, so one
 * instance can be reused with new messages.
 */
package com.obbelix.parent_lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbelix.parent_lib.ResourceIds;

/**
 * A spinner with a message under it.
 */
public class TextLoadingDialog extends Dialog {
    private TextView messageView;

    public TextLoadingDialog(Context context) {
        super(context, ResourceIds.Style.dialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        layout.addView(messageView);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Sets the text before show() so the dialog appears with it already in place; calling it again
     * on a showing dialog only swaps the text.
     */
    public void showMessage(String message) {
        messageView.setText(message);
        show();
    }
}
