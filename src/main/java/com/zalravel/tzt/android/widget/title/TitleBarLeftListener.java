/*
 * Callbacks for left-button clicks; the style type picks the method and is passed as position.
 */
package com.zalravel.tzt.android.widget.title;

import android.view.View;

/**
 * 顶部Bar左边按钮事件监听
 */
public interface TitleBarLeftListener {
    void onExitClick(View v, int position);  // 退出

    void onItemClick(View v, int position);

    void onBackClick(View v, int position);  // 返回
}
