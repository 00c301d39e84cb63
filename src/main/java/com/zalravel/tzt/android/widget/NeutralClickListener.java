/*
 * Dialog button handler that forwards every click to ConfirmDialog.onDialogButton as index 2,
 * ignoring the platform's which value.
 */
package com.zalravel.tzt.android.widget;

import android.content.DialogInterface;

class NeutralClickListener implements DialogInterface.OnClickListener {

    final ConfirmDialog confirmDialog;

    NeutralClickListener(ConfirmDialog dialog) {
        confirmDialog = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        confirmDialog.onDialogButton(dialog, 2);
    }
}
