/*
 * Handles messages on the activity's thread by their what code. Codes 0 to 4 set the title, show
 * an alert, show a confirm dialog, show a toast or report a dialog result. Every other code goes
 * to onMessageReady. The data does not come from the Message but from the shared
 * activity.pendingMessage. So pendingMessage must be filled before the message is sent, and a
 * second send before handling overwrites what the first one carried.
 */
package com.zalravel.tzt.android.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalravel.tzt.android.widget.title.TitleBarItem;

class BaseActivityHandler extends Handler
{
    final BaseActivity activity;
    BaseActivityHandler(BaseActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                if(activity.titleBar != null)
                {
                    // An empty or null title falls back to the web view's page title, and that
                    // fallback is written back into pendingMessage.
                    if(activity.pendingMessage.title == null || activity.pendingMessage.title.length() <= 0)
                    {
                        activity.pendingMessage.title = activity.webView.getTitle();
                    }
                    TitleBarItem titleStyle = activity.titleBar.getTitleStyle();
                    // If the title bar has no title style, the title update is skipped.
                    if(titleStyle != null)
                    {
                        titleStyle.setText(activity.pendingMessage.title);
                        activity.titleBar.setTitleStyle(titleStyle);
                    }
                }
                break;
            case 1:
                activity.showAlertDialog(activity.pendingMessage.code, activity.pendingMessage.style, activity.pendingMessage.title, activity.pendingMessage.message);
                break;
            case 2:
                activity.showConfirmDialog(activity.pendingMessage.code, activity.pendingMessage.style, activity.pendingMessage.title, activity.pendingMessage.message);
                break;
            case 3:
                // A style of 0 gives a short toast; any other style gives a long one.
                Toast.makeText(activity, activity.pendingMessage.message, (activity.pendingMessage.style == 0) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
                break;
            case 4:
                activity.onDialogResult(activity.pendingMessage.code,activity.pendingMessage.style,activity.pendingMessage.title,activity.pendingMessage.message);
                break;
            default:
                // Codes from 5 upward, and negative codes, are passed on with the same shared
                // pendingMessage.
                activity.onMessageReady(msg.what,activity.pendingMessage);
                break;
        }
    }
}
