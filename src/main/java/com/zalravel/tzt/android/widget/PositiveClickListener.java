/*
 * Dialog button handler that forwards every click to onDialogButton as index 0, the one case that
 * reports to the activity.
 */
package com.zalravel.tzt.android.widget;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {

    final ConfirmDialog confirmDialog;

    PositiveClickListener(ConfirmDialog dialog) {
        confirmDialog = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        confirmDialog.onDialogButton(dialog, 0);
    }
}
