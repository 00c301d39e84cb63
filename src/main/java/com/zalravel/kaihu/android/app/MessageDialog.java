/*
 * Builds and shows an alert dialog entirely in code. A grey panel four fifths of the screen wide
 * holds an optional title row, a message row and a row of buttons chosen by type. All sizes come
 * from the display metrics, so margins and row heights scale with screen density. Each button
 * comes from the inherited createButton, which gets both listeners, a label and two flags. Because
 * the constructor ends by calling show(), constructing the object is enough to display it.
 */
package com.zalravel.kaihu.android.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.tzt.android.config.ResourceUtils;
import com.zalravel.tzt.android.widget.ClickNoListener;
import com.zalravel.tzt.android.widget.ClickYesListener;
import com.zalravel.tzt.android.widget.ConfirmDialog;

public class MessageDialog extends ConfirmDialog {
	/**
	 * type selects the buttons: 0 gives confirm and cancel, 1 confirm only, 2 cancel only, 3 close
	 * only. Only type 0 counts as two buttons when the width is split, and any other type adds no
	 * button.
	 */
	public MessageDialog(Context context, int requestId, String title,
						 String msg, int type, int confirmTextType,ClickYesListener yesListener,ClickNoListener noListener) {
		this.context = context;
		dialog = new Dialog(context, ResourceUtils.getStyleId(context, "edit_AlertDialog_style"));
		// Tapping outside the dialog closes it.
		dialog.setCanceledOnTouchOutside(true);
		//设置标题
		String alertTitle=ResourceUtils.getString(context, "tztkh_alertinfo");

		// The title comes from the tztkh_alertinfo string resource. It is used both as the window
		// title and as the text of the title row below.
		dialog.setTitle(alertTitle);

		this.requestId = requestId;

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels * 4 / 5;
		// margin is 10 dp converted to pixels. It serves as the button margins and as the padding
		// of the panel and of each row.
		int margin = (int) (displayMetrics.density * 10F);
		int buttonCount = 1;
		if (type == 0) {// 有确定有取消
			buttonCount = 2;
		}
		// Example: a screen 1080 wide at density 3 gives width 864 and margin 30. Two buttons get 864/2 -
		// 2*30*2 = 312 px each.
		int buttonWidth = (width / buttonCount) - (buttonCount * margin * 2);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.bottomMargin = margin;
		buttonLayoutParams.topMargin = margin;
		buttonLayoutParams.leftMargin = margin;
		buttonLayoutParams.rightMargin = margin;

		LinearLayout alertMainLayout = new LinearLayout(context);
		// The outer and inner panels have the same width, and the outer one adds one margin of
		// padding on the left and right.
		alertMainLayout.setLayoutParams(new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.FILL_PARENT));
		alertMainLayout.setGravity(Gravity.CENTER);
		alertMainLayout.setPadding(margin, 0, margin, 0);
		alertMainLayout.setBackgroundColor(Color.rgb(212, 212, 212));

		LinearLayout alertItemLayout = null;

		LinearLayout alertItemLayoutMain = new LinearLayout(context);
		alertItemLayoutMain.setLayoutParams(new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.FILL_PARENT));
		alertItemLayoutMain.setGravity(Gravity.CENTER);
		alertItemLayoutMain.setOrientation(LinearLayout.VERTICAL);
		alertItemLayoutMain.setBackgroundColor(Color.rgb(205, 205, 205));

		// The title row is added only when the resource string is non-empty. It is a fixed 50 dp
		// tall and holds a single line of 22 sp text.
		if (alertTitle != null && alertTitle.length() > 0) {
			LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
					width, ResourceUtils.dpToPx(context, 50));
			// A 1 dp bottom margin under each row lets the slightly darker inner background (205
			// grey against 212) show through as a divider line.
			titleLayoutParams.bottomMargin = (int) (1 * displayMetrics.density);

			alertItemLayout = new LinearLayout(context);
			alertItemLayout.setLayoutParams(titleLayoutParams);
			alertItemLayout.setPadding(margin, margin, margin, margin);
			alertItemLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			alertItemLayout.setBackgroundColor(Color.rgb(212, 212, 212));

			TextView titleView = new TextView(context);
			titleView.setText(alertTitle);
			titleView.setTextColor(Color.BLACK);
			titleView.setTextSize(22F);
			titleView.setSingleLine();
			alertItemLayout.addView(titleView);

			alertItemLayoutMain.addView(alertItemLayout);
		}

		LinearLayout.LayoutParams tLayoutParams = new LinearLayout.LayoutParams(
				width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		tLayoutParams.bottomMargin = (int) (1 * displayMetrics.density);

		// The message row reuses the alertItemLayout variable. It grows with the text but is never
		// shorter than 50 dp.
		alertItemLayout = new LinearLayout(context);
		alertItemLayout.setLayoutParams(tLayoutParams);
		alertItemLayout.setMinimumHeight(ResourceUtils.dpToPx(context, 50));
		alertItemLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		alertItemLayout.setPadding(margin, margin, margin, margin);
		alertItemLayout.setBackgroundColor(Color.rgb(212, 212, 212));

		TextView messageView = new TextView(context);
		messageView.setText(msg);
		messageView.setTextColor(Color.BLACK);
		messageView.setTextSize(18F);
		alertItemLayout.addView(messageView);
		alertItemLayoutMain.addView(alertItemLayout);

		LinearLayout alertButtonLayout = new LinearLayout(context);
		alertButtonLayout.setLayoutParams(new LinearLayout.LayoutParams(
				width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		alertButtonLayout.setGravity(Gravity.CENTER);
		alertButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		alertButtonLayout.setBackgroundColor(Color.rgb(212, 212, 212));

		Button button = null;

		switch (type) {
			case 0:// 确定和取消
				// The confirm label depends on confirmTextType: 0 gives "确定" and 1 gives "继续开户".
				if(confirmTextType==0){
					button = createButton(buttonLayoutParams,yesListener,noListener, "确定", true, true);
				}else if(1==confirmTextType){
					button = createButton(buttonLayoutParams,yesListener,noListener, "继续开户", true, true);
				}
				alertButtonLayout.addView(button);
				alertButtonLayout.addView(createButton(buttonLayoutParams,yesListener,noListener, "取消", false, false));
				break;
			case 1:// 仅确定
				// The two boolean flags are true for confirm buttons and false for cancel and
				// close buttons, in every case of this switch.
				button = createButton(buttonLayoutParams,yesListener,noListener, "确定", true, true);
				alertButtonLayout.addView(button);
				break;
			case 2:// 仅取消
				button = createButton(buttonLayoutParams,yesListener,noListener, "取消", false, false);
				alertButtonLayout.addView(button);
				break;
			case 3:// 仅关闭
				button = createButton(buttonLayoutParams,yesListener,noListener, "关闭", false, false);
				alertButtonLayout.addView(button);
				break;
		}
		alertItemLayoutMain.addView(alertButtonLayout);
		alertMainLayout.addView(alertItemLayoutMain);

		// The view tree is set as content only once, after every row has been added.
		dialog.setContentView(alertMainLayout);
		dialog.show();
	}
}
