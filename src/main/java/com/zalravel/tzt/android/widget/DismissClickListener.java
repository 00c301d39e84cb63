/*
 * Dialog button handler that closes the clicked dialog directly, bypassing onDialogButton, so
 * ConfirmDialog's dismissed flag is left unchanged.
 */
package com.zalravel.tzt.android.widget;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final ConfirmDialog confirmDialog;

    DismissClickListener(ConfirmDialog dialog) {
        confirmDialog = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
