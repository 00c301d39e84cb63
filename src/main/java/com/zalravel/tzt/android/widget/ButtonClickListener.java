/*
 * Handles clicks on ConfirmDialog's buttons. A yes button calls the yes callback and any other
 * button calls the no callback, each skipped when null. The owning dialog is then dismissed in
 * every case.
 */
package com.zalravel.tzt.android.widget;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

    final ConfirmDialog confirmDialog;

    ButtonClickListener(ConfirmDialog dialog, boolean yes, ClickYesListener yesListener, ClickNoListener noListener) {
        confirmDialog = dialog;
        isYes = yes;
        yesCallback = yesListener;
        noCallback = noListener;
    }

    public void onClick(View v) {
        if (isYes) {
            if (yesCallback != null) {
                yesCallback.onClickYes();
            }

        } else
        if (noCallback != null) {
            noCallback.onClickNo();
        }
        confirmDialog.dialog.dismiss();
    }

    private final boolean isYes;
    private final ClickYesListener yesCallback;
    private final ClickNoListener noCallback;


}
