/*
 * Builds AlertDialogs from labels, listeners, an icon and a cancelable flag, and shows them at
 * once. createSimpleDialog forwards to createDialog with no neutral button and no icon.
 */
package com.weltetia.cloud.jbox.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class DialogUtils {
    /**
     * Shared no-op listener used in place of a null button listener. A button that has a label but
     * no handler still appears, and still closes the dialog when clicked.
     */
    private static final DialogInterface.OnClickListener emptyListener = new EmptyClickListener();

    public static AlertDialog createDialog(Context context, String title, String msg, String positiveBtnText, DialogInterface.OnClickListener positiveClickListener,
                                           String neutralBtnClickListener, DialogInterface.OnClickListener neutralClickListener,
                                           String negativeBtnText, DialogInterface.OnClickListener negativeClickListener,
                                           int iconId, boolean cancelable) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(msg);
        // A button is added only when its label is non-empty, so a null or empty label leaves that
        // button off the dialog.
        if (!TextUtils.isEmpty(positiveBtnText)) {
            alertBuilder.setPositiveButton(positiveBtnText, positiveClickListener==null? emptyListener:positiveClickListener);
        }
        if (!TextUtils.isEmpty(negativeBtnText)) {
            alertBuilder.setNegativeButton(negativeBtnText, negativeClickListener==null? emptyListener:negativeClickListener);
        }
        // The neutralBtnClickListener string is used as the neutral button's label, not as a
        // listener.
        if (!TextUtils.isEmpty(neutralBtnClickListener)) {
            alertBuilder.setNeutralButton(neutralBtnClickListener, neutralClickListener==null? emptyListener:neutralClickListener);
        }
        // Integer.MIN_VALUE means no icon; createSimpleDialog passes this value.
        if(iconId != Integer.MIN_VALUE){
            alertBuilder.setIcon(iconId);
        }
        alertBuilder.setCancelable(cancelable);
        // show() creates the dialog and displays it, so callers receive a dialog that is already
        // on screen.
        return alertBuilder.show();
    }


    public static AlertDialog createSimpleDialog(Context context, String title, String msg, String positiveBtnText, DialogInterface.OnClickListener positiveClickListener,
                                                 String negativeBtnText, DialogInterface.OnClickListener negativeClickListener,
                                                 boolean cancelable) {
        return createDialog(context, title, msg, positiveBtnText, positiveClickListener, null, null, negativeBtnText, negativeClickListener, Integer.MIN_VALUE, cancelable);
    }
}
