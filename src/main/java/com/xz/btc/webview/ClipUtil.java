/*
 * Puts text from a web page on the system clipboard; the overload taking a data type copies
 * through the plain overload first and then shows the same success toast for every type.
 */
package com.xz.btc.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.xz.ui.view.ToastView;

public class ClipUtil {
    public static boolean clipText(Activity activity, String dataType, String text) {
        boolean copied = clipText(activity, text);
        switch (dataType) {
            case "dd_coupons":
                ToastView.showMessage(activity, "复制成功");
                break;
            default:
                ToastView.showMessage(activity, "复制成功");
                break;
        }
        // Always true, since the plain overload has no other return path.
        return copied;
    }

    public static boolean clipText(Activity activity, String text) {
        ClipboardManager myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip;
        myClip = ClipData.newPlainText("text", text);
        myClipboard.setPrimaryClip(myClip);
        return true;
    }
}
