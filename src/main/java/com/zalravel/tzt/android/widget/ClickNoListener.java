/*
 * Single-method callback that ButtonClickListener runs for a non-yes button.
 */
package com.zalravel.tzt.android.widget;

public interface ClickNoListener
{

    public abstract void onClickNo();
}
