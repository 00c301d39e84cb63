/*
 * Holds the look of one title-bar element: a numeric preset type, a background resource, text and
 * text settings, which TztTitleBarLayoutView reads when it pushes a style into a view.
 */
package com.zalravel.tzt.android.widget.title;

import android.graphics.Color;
import android.view.Gravity;

/**
 * 标题栏按钮及标题的样式
 */
public class TitleBarItem {
    /**
     * Defaults to 9, which matches no preset, so a fresh item makes applyLeftPreset or
     * applyRightPreset hide its button.
     */
    private int type = 9;
    private int backgroundRes;
    private int textColor = Color.BLACK;  // 文字颜色
    private int textSize = 18;  // 字体大小
    private String text = "";  // 文字
    private int gravity = Gravity.CENTER; // 对齐方式
    private boolean singleLine = true; // 是否单行显示

    public int getTextColor() {
        return textColor;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setBackgroundRes(int resId) {
        backgroundRes = resId;
    }

    public String getText() {
        return text;
    }

    public int getGravity() {
        return gravity;
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    public int getType() {
        return type;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }
}
