/*
 * A Dialog showing only an indeterminate spinner, with no title bar.
 */
package com.belderel.backgroundverification.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class Progress extends Dialog {

    public Progress(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView; called after it, Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
