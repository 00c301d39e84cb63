/*
 * Default title bar for BaseActivity, built as a horizontal row of a left button, a stretching
 * title, a small spinner and a right button. initViews creates the views and applies the presets
 * for the current left and right types. It then pushes the stored styles onto the views and adds
 * them in display order. Unlike the Activity10061 title bar, it keeps the inherited left preset
 * and gives the left button 5dp of padding.
 */
package com.zalravel.tzt.android.app;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalravel.tzt.android.config.ResourceUtils;
import com.zalravel.tzt.android.widget.title.TztTitleBarLayoutView;

public class BaseTitleBar extends TztTitleBarLayoutView
{
    final BaseActivity activity;
    public BaseTitleBar(BaseActivity activity, Context context)
    {
        super(context);
        // The activity is stored only after super(context) returns.
        this.activity = activity;
    }

    @Override
    protected void initViews(Context context)
    {
        setGravity(Gravity.CENTER_VERTICAL);
        // The background drawable is looked up by its resource name at runtime.
        setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_titlebarbackground"));

        leftButton = new Button(getContext());
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ResourceUtils.dpToPx(getContext(), 69),LinearLayout.LayoutParams.WRAP_CONTENT);
        // The later call to setBackgroundResource(0) clears this white colour, so the button ends
        // up with no background.
        leftButton.setBackgroundColor(Color.WHITE);
        leftButton.setLayoutParams(llp);
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setPadding(ResourceUtils.dpToPx(getContext(), 5), 0, 0, 0);
        leftButton.setBackgroundResource(0);
        leftButton.setOnClickListener(clickListener);

        rightButton = new Button(getContext());
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(ResourceUtils.dpToPx(getContext(), 69),LinearLayout.LayoutParams.WRAP_CONTENT);
        rightButton.setLayoutParams(rlp);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setBackgroundResource(0);
        rightButton.setOnClickListener(clickListener);

        titleText = new TextView(getContext());
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the title fill whatever width the 69dp buttons and the 25dp spinner leave
        // free, and the title is centred in that space.
        tlp.weight = 1.00f;
        tlp.gravity = Gravity.CENTER;
        titleText.setLayoutParams(tlp);

        progressBar = new ProgressBar(getContext());
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(ResourceUtils.dpToPx(getContext(), 25),ResourceUtils.dpToPx(getContext(), 25));
        progressBar.setLayoutParams(plp);
        // INVISIBLE keeps the spinner's slot, so showing progress does not shift the title.
        progressBar.setVisibility(View.INVISIBLE);

        // The presets change the style items first, and the set*Style calls below then apply those
        // items to the views.
        applyRightPreset(getRightStyle().getType());
        applyLeftPreset(getLeftStyle().getType());

        setRightStyle(getRightStyle());
        setLeftStyle(getLeftStyle());
        setTitleStyle(getTitleStyle());

        // The order of the views in the row follows the order of these addView calls.
        addView(leftButton);
        addView(titleText);
        addView(progressBar);
        addView(rightButton);
    }
}
