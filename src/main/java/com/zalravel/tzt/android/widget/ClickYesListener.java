/*
 * Single-method callback that ButtonClickListener runs for a yes button.
 */
package com.zalravel.tzt.android.widget;

public interface ClickYesListener
{
    public abstract void onClickYes();
}
