/*
 * Dialog click listener that holds a WebView JsResult and, on click, forwards it with the dialog
 * and button id to a static gb.h method chosen by mode.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.inmobi.media.gb;

public final class JsResultClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final JsResult result;

    public JsResultClickListener(JsResult result, int mode) {
        this.mode = mode;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int m = mode;
        JsResult res = result;
        // Mode 0 calls gb.h.b, mode 1 calls gb.h.c, and any other value calls gb.h.a.
        switch (m) {
            case 0: gb.h.b(res, dialog, which); return;
            case 1: gb.h.c(res, dialog, which); return;
            default: gb.h.a(res, dialog, which); return;
        }
    }
}
