/*
 * Applies progress-spinner visibility on the Looper this handler belongs to: message 1 shows the
 * owner's spinner, 2 hides it, and other codes are ignored.
 */
package com.zalravel.tzt.android.widget.title;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class TitleBarHandler extends Handler {
    final TztTitleBarLayoutView owner;

    TitleBarHandler(TztTitleBarLayoutView view) {
        owner = view;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        // Messages that arrive before init() has created the spinner are dropped, not queued
        // again.
        if (owner.progressBar != null) {
            switch (what) {
                case 1: // 显示进度条
                    owner.progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2: // 隐藏进度
                    owner.progressBar.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
}
