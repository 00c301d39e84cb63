/*
 * Dialog button handler that forwards every click to ConfirmDialog.onDialogButton as index 1,
 * ignoring the platform's which value.
 */
package com.zalravel.tzt.android.widget;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {

    final ConfirmDialog confirmDialog;

    NegativeClickListener(ConfirmDialog dialog) {
        confirmDialog = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        confirmDialog.onDialogButton(dialog, 1);
    }
}
