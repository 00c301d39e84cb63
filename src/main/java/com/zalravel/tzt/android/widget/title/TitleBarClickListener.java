/*
 * Routes clicks from both title-bar buttons to the owner's left or right listener, telling the two
 * buttons apart by reference. The style type is read from the owner at click time: 10 calls
 * onBackClick, 11 calls onExitClick, and anything else calls onItemClick, each receiving that type
 * as position.
 */
package com.zalravel.tzt.android.widget.title;

import android.view.View;

class TitleBarClickListener implements View.OnClickListener {
    final TztTitleBarLayoutView owner;

    TitleBarClickListener(TztTitleBarLayoutView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v == owner.leftButton) {
                // A click is dropped when that side's style has been set to null or no listener is
                // registered.
                if (owner.getLeftStyle() != null && owner.getLeftListener() != null) {
                    if (owner.getLeftStyle().getType() == 10) // 对返回进行处理
                    {
                        owner.getLeftListener().onBackClick(v, owner.getLeftStyle().getType());
                    } else if (owner.getLeftStyle().getType() == 11) // 对退出进行处理
                    {
                        owner.getLeftListener().onExitClick(v, owner.getLeftStyle().getType());
                    } else {
                        // Example: a button given preset type 2 reaches onItemClick with position
                        // 2.
                        owner.getLeftListener().onItemClick(v, owner.getLeftStyle().getType());
                    }
                }
            } else if (v == owner.rightButton) {
                // Mirror of the left branch, using the right style and the right listener.
                if (owner.getRightStyle() != null && owner.getRightListener() != null) {
                    if (owner.getRightStyle().getType() == 10) // 对返回进行处理
                    {
                        owner.getRightListener().onBackClick(v, owner.getRightStyle().getType());
                    } else if (owner.getRightStyle().getType() == 11) // 对退出进行处理
                    {
                        owner.getRightListener().onExitClick(v, owner.getRightStyle().getType());
                    } else {
                        owner.getRightListener().onItemClick(v, owner.getRightStyle().getType());
                    }
                }
            }
        }

    }
}
