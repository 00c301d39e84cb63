/*
 * Builds the title bar for Activity10061 as one horizontal row: a left button, a title that
 * stretches, a small spinner and a right button. initViews creates the four views and applies the
 * presets for the current left and right types. It then pushes the left, right and title styles
 * onto the views and adds them in display order. applyLeftPreset turns left type 11 into a back
 * button; every other type keeps its style as it is.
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

class Activity10061TitleBar extends TztTitleBarLayoutView
{
    final Activity10061 activity;
    Activity10061TitleBar(Activity10061 activity,Context context)
    {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void initViews(Context context)
    {
        setGravity(Gravity.CENTER_VERTICAL);
        // The background drawable is looked up by resource name when the view is built, not
        // through a compiled R id.
        setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_titlebarbackground"));

        leftButton = new Button(getContext());
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ResourceUtils.dpToPx(getContext(), 69),LinearLayout.LayoutParams.WRAP_CONTENT);
        // The white colour does not last, because setBackgroundResource(0) further down clears the
        // background again.
        leftButton.setBackgroundColor(Color.WHITE);
        leftButton.setLayoutParams(llp);
        leftButton.setGravity(Gravity.CENTER);
        // The 10dp left padding is the only layout value that differs from BaseTitleBar, which
        // uses 5dp.
        leftButton.setPadding(ResourceUtils.dpToPx(getContext(), 10), 0, 0, 0);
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
        // Weight 1 with WRAP_CONTENT width makes the title take all the width the two 69dp buttons
        // and the 25dp spinner leave free.
        tlp.weight = 1.00f;
        tlp.gravity = Gravity.CENTER;
        titleText.setLayoutParams(tlp);

        progressBar = new ProgressBar(getContext());
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(ResourceUtils.dpToPx(getContext(), 25),ResourceUtils.dpToPx(getContext(), 25));
        progressBar.setLayoutParams(plp);
        // INVISIBLE, unlike GONE, keeps the spinner's 25dp slot reserved, so the title does not
        // move when progress is shown.
        progressBar.setVisibility(View.INVISIBLE);

        // Presets run before the set*Style calls, so those calls apply the items the presets just
        // changed.
        applyRightPreset(getRightStyle().getType());
        applyLeftPreset(getLeftStyle().getType());

        setRightStyle(getRightStyle());
        setLeftStyle(getLeftStyle());
        setTitleStyle(getTitleStyle());

        // The order of addView sets the left-to-right order in the row.
        addView(leftButton);
        addView(titleText);
        addView(progressBar);
        addView(rightButton);
    }

    @Override
    public void applyLeftPreset(int left)
    {
        // Only type 11 is handled; any other value falls to default and leaves the left style
        // unchanged.
        switch (left)
        {
            case 11:
                int imgId = ResourceUtils.getDrawableId(getContext(), "tzt_titlebarbtnbackgroundshort");
                // Type 11 writes itself back into the style along with a background drawable found
                // by name and the text 返回.
                getLeftStyle().setType(left);
                getLeftStyle().setBackgroundRes(imgId);
                getLeftStyle().setText("返回");
                break;
            default:
                break;
        }
    }
}
