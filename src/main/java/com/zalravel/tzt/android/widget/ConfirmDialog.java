/*
 * Builds a confirmation dialog from views created in code and shows it at once. The dialog has a
 * header row, a message row and a row of buttons, each wired to a ButtonClickListener that runs
 * the yes or no callback and then dismisses the dialog. A separate path, onDialogButton, serves
 * the DialogInterface click wrappers for an alertDialog: it dismisses that dialog once and reports
 * index 0 to the hosting BaseActivity. All the work happens in the constructor, so creating an
 * instance shows the dialog.
 */
package com.zalravel.tzt.android.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.tzt.android.app.BaseActivity;
import com.zalravel.tzt.android.config.ResourceUtils;

public class ConfirmDialog {

	protected Context context;
	/**
	 * The shown dialog; ButtonClickListener reads this field directly to dismiss it after a click,
	 * so it must be set before any button is pressed.
	 */
	protected Dialog dialog;

	protected int requestId;
	/**
	 * When null, onDialogButton skips the activity report.
	 */
	Activity activity;
	/**
	 * Leaves context and dialog null; createButton needs context and a button click needs dialog,
	 * so both must be set before such an instance is used.
	 */
	public ConfirmDialog() {
	}

	public ConfirmDialog(Context context, int requestId, String title,
			String message, int type, ClickYesListener yesListener,
			ClickNoListener noListener) {
		this.context = context;
		dialog = new Dialog(context,
				ResourceUtils.getStyleId(context, "edit_AlertDialog_style"));
		dialog.setCanceledOnTouchOutside(true);
		// The title argument is replaced by a fixed literal, so the header row below is always
		// built.
		title = "系统提示";
		dialog.setTitle(title);
		this.requestId = requestId;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		int width = dm.widthPixels * 4 / 5; // 对话框宽度：屏幕宽度的4/5
		// Ten density-independent pixels, for example 30 px at density 3, used for padding and for
		// every button margin.
		int margin = (int) (dm.density * 10);
		// Each button gets its share of the width minus margins: at 1080 px wide and density 3,
		// width is 864 and margin 30, so two buttons are 864/2 - 2*30*2 = 312 px and one is 864 -
		// 60 = 804 px; every type except 0 is sized as one button.
		int buttonCount = type == 0 ? 2 : 1;
		LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(
				width / buttonCount - buttonCount * margin * 2,
				LayoutParams.WRAP_CONTENT);
		btParams.bottomMargin = margin;
		btParams.topMargin = margin;
		btParams.leftMargin = margin;
		btParams.rightMargin = margin;

		LinearLayout llOuter = new LinearLayout(context);
		llOuter.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
		llOuter.setGravity(Gravity.CENTER);
		llOuter.setPadding(margin, 0, margin, 0);
		llOuter.setBackgroundColor(Color.rgb(212, 212, 212));

		LinearLayout llInner = new LinearLayout(context);
		llInner.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
		llInner.setGravity(Gravity.CENTER);
		llInner.setOrientation(LinearLayout.VERTICAL);
		llInner.setBackgroundColor(Color.rgb(205, 205, 205));

		if ((title != null) && (title.length() > 0)) {
			LinearLayout llHead = new LinearLayout(context);

			LinearLayout.LayoutParams hParams = new LinearLayout.LayoutParams(width,
					ResourceUtils.dpToPx(context, 50));
			// A one-density-pixel gap under the row lets the darker inner background show through
			// as a divider line.
			hParams.bottomMargin = (int) dm.density;
			llHead.setLayoutParams(hParams);
			llHead.setPadding(margin, margin, margin, margin);
			llHead.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			llHead.setBackgroundColor(Color.rgb(212, 212, 212));
			
			TextView tvHead = new TextView(context);
			tvHead.setText(title);
			tvHead.setTextColor(Color.BLACK);
			tvHead.setTextSize(22f);
			tvHead.setSingleLine();
			llHead.addView(tvHead);
			llInner.addView(llHead);
		} 
		{
			

			// Unlike the header, the message row is always added, whatever message holds.
			LinearLayout llMsg = new LinearLayout(context);

			LinearLayout.LayoutParams hParams = new LinearLayout.LayoutParams(width,
					LayoutParams.WRAP_CONTENT);
			hParams.bottomMargin = (int) dm.density;
			llMsg.setLayoutParams(hParams);
			// The row grows with long text but never shrinks below the 50 dp header height.
			llMsg.setMinimumHeight(ResourceUtils.dpToPx(context, 50));
			llMsg.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			llMsg.setPadding(margin, margin, margin, margin);
			llMsg.setBackgroundColor(Color.rgb(212, 212, 212));
			
			
			TextView tvMsg = new TextView(context);
			tvMsg.setText(message);
			tvMsg.setTextColor(Color.BLACK);
			tvMsg.setTextSize(18f);
			
			llMsg.addView(tvMsg);
			llInner.addView(llMsg);
		}

		LinearLayout llButton = new LinearLayout(context);
		LayoutParams lParams = new LinearLayout.LayoutParams(width,
				LayoutParams.WRAP_CONTENT);

		llButton.setLayoutParams(lParams);
		llButton.setGravity(Gravity.CENTER);
		llButton.setOrientation(LinearLayout.HORIZONTAL);
		llButton.setBackgroundColor(Color.rgb(212, 212, 212));
		
		// Type 0 adds confirm and cancel, 1 confirm only, 2 cancel only, 3 close only; any other
		// value adds no button, and only the confirm button gets yes and primary styling.
		switch (type) {
		case 0:
			llButton.addView(createButton(btParams, yesListener, noListener,
					"确定", true, true));
			llButton.addView(createButton(btParams, yesListener, noListener,
					"取消", false, false));
			break;
		case 1:
			llButton.addView(createButton(btParams, yesListener, noListener,
					"确定", true, true));
			break;
		case 2:
			llButton.addView(createButton(btParams, yesListener, noListener,
					"取消", false, false));
			break;
		case 3:
			llButton.addView(createButton(btParams, yesListener, noListener,
					"关闭", false, false));
			break;
		}

		llInner.addView(llButton);
		llOuter.addView(llInner);
		dialog.setContentView(llOuter);
		dialog.show();
	}

	/**
	 * Styles one button and attaches a ButtonClickListener; primary only picks the selected
	 * drawable and white text, while yes alone decides which callback fires.
	 */
	public Button createButton(ViewGroup.LayoutParams btParams,
			final ClickYesListener yesListener,
			final ClickNoListener noListener, String text, boolean primary,
			final boolean yes) {
		Button button = new Button(context);
		button.setLayoutParams(btParams);
		button.setBackgroundResource(primary ? ResourceUtils.getDrawableId(context,
				"tztdialogbtn_sel") : ResourceUtils.getDrawableId(context, "tztdialogbtn_comm"));
		button.setText(text);
		button.setTextSize(18.f);
		if (primary) {
			button.setTextColor(Color.WHITE);
		} else {
			button.setTextColor(Color.BLACK);
		}
		button.setOnClickListener(new ButtonClickListener(this, yes,
				yesListener, noListener));
		return button;
	}

	/**
	 * Each wrapper forwards to onDialogButton with a fixed index (positive 0, negative 1, neutral
	 * 2); the dismiss wrapper only closes the clicked dialog.
	 */
	private DialogInterface.OnClickListener positiveListener = new PositiveClickListener(
			this);

	private DialogInterface.OnClickListener negativeListener = new NegativeClickListener(
			this);

	private DialogInterface.OnClickListener neutralListener = new NeutralClickListener(
			this);

	private DialogInterface.OnClickListener dismissListener = new DismissClickListener(
			this);

	/**
	 * Dismissed by onDialogButton when non-null; the dismissed flag makes that handling run once
	 * per instance.
	 */
	AlertDialog alertDialog;
	boolean dismissed = false;

	/*
	 * Handles a click on one of the dialog buttons (0 = positive)
	 */
	protected void onDialogButton(DialogInterface dialog, int which) {
		// Takes effect once; later calls do nothing after dismissed is set. Index 0 reports to the
		// activity through onPhotoChoice with -1, so activity must then be a BaseActivity or the
		// cast throws.
		if (!dismissed) {
			if (alertDialog != null)
				alertDialog.dismiss();
			// handle only the first click
			dismissed = true;
			if (which == 0) {
				if (activity != null) {
					BaseActivity ba = (BaseActivity) activity;
					ba.onPhotoChoice(requestId, -1);
				}
			}
		}
	}

}
