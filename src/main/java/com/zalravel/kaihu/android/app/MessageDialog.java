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

/**
 * Builds a confirm dialog in code. The title comes from the "tztkh_alertinfo" resource, not the
 * title parameter.
 */
public class MessageDialog extends ConfirmDialog {
	public MessageDialog(Context context, int flag, String title,
						 String msg, int type, int FormField,ClickYesListener id,ClickNoListener id2) {
		this.context = context;
		dialog = new Dialog(context, ResourceUtils.getStyleId(context, "edit_AlertDialog_style"));
		dialog.setCanceledOnTouchOutside(true);
		//设置标题
		String title2=ResourceUtils.getString2(context, "tztkh_alertinfo");

		dialog.setTitle(title2);

		this.requestId = flag;

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// The dialog is 4/5 of the screen width, and the margin is 10 dp in pixels.
		int ni = displayMetrics.widthPixels * 4 / 5;
		int ogrinWith = (int) (displayMetrics.density * 10F);
		int nv = 1;
		if (type == 0) {// 有确定有取消
			nv = 2;
		}
		// Example: width 1080 and density 3 give ni 864 and margin 30. Two buttons get 864/2 -
		// 2*30*2 = 312 px each.
		int buttonWith = (ni / nv) - (nv * ogrinWith * 2);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				buttonWith, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.bottomMargin = ogrinWith;
		buttonLayoutParams.topMargin = ogrinWith;
		buttonLayoutParams.leftMargin = ogrinWith;
		buttonLayoutParams.rightMargin = ogrinWith;

		LinearLayout alertMainLayout = new LinearLayout(context);
		alertMainLayout.setLayoutParams(new ViewGroup.LayoutParams(ni,
				ViewGroup.LayoutParams.FILL_PARENT));
		alertMainLayout.setGravity(Gravity.CENTER);
		alertMainLayout.setPadding(ogrinWith, 0, ogrinWith, 0);
		alertMainLayout.setBackgroundColor(Color.rgb(212, 212, 212));

		LinearLayout alertItemLayout = null;

		LinearLayout alertItemLayoutMain = new LinearLayout(context);
		alertItemLayoutMain.setLayoutParams(new ViewGroup.LayoutParams(ni,
				ViewGroup.LayoutParams.FILL_PARENT));
		alertItemLayoutMain.setGravity(Gravity.CENTER);
		alertItemLayoutMain.setOrientation(LinearLayout.VERTICAL);
		alertItemLayoutMain.setBackgroundColor(Color.rgb(205, 205, 205));

		// The title row is added only when the resource string is non-empty.
		if (title2 != null && title2.length() > 0) {
			LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
					ni, ResourceUtils.dpToPx(context, 50));
			titleLayoutParams.bottomMargin = (int) (1 * displayMetrics.density);

			alertItemLayout = new LinearLayout(context);
			alertItemLayout.setLayoutParams(titleLayoutParams);
			alertItemLayout.setPadding(ogrinWith, ogrinWith, ogrinWith, ogrinWith);
			alertItemLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			alertItemLayout.setBackgroundColor(Color.rgb(212, 212, 212));

			TextView tttView = new TextView(context);
			tttView.setText(title2);
			tttView.setTextColor(Color.BLACK);
			tttView.setTextSize(22F);
			tttView.setSingleLine();
			alertItemLayout.addView(tttView);

			alertItemLayoutMain.addView(alertItemLayout);
		}

		LinearLayout.LayoutParams tLayoutParams = new LinearLayout.LayoutParams(
				ni, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		tLayoutParams.bottomMargin = (int) (1 * displayMetrics.density);

		alertItemLayout = new LinearLayout(context);
		alertItemLayout.setLayoutParams(tLayoutParams);
		alertItemLayout.setMinimumHeight(ResourceUtils.dpToPx(context, 50));
		alertItemLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		alertItemLayout.setPadding(ogrinWith, ogrinWith, ogrinWith, ogrinWith);
		alertItemLayout.setBackgroundColor(Color.rgb(212, 212, 212));

		TextView contentLayout = new TextView(context);
		contentLayout.setText(msg);
		contentLayout.setTextColor(Color.BLACK);
		contentLayout.setTextSize(18F);
		alertItemLayout.addView(contentLayout);
		alertItemLayoutMain.addView(alertItemLayout);

		LinearLayout alertButtonLayout = new LinearLayout(context);
		alertButtonLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ni, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		alertButtonLayout.setGravity(Gravity.CENTER);
		alertButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		alertButtonLayout.setBackgroundColor(Color.rgb(212, 212, 212));

		Button buttonCube = null;

		// Type 0 shows a confirm button and cancel, 1 confirm only, 2 cancel only, and 3 close
		// only. Other types add no buttons.
		switch (type) {
			case 0:// 确定和取消
				// The confirm label depends on FormField: 0 gives "确定" and 1 gives "继续开户".
				if(FormField==0){
					buttonCube = createButton(buttonLayoutParams,id,id2, "确定", true, true);
				}else if(1==FormField){
					buttonCube = createButton(buttonLayoutParams,id,id2, "继续开户", true, true);
				}
				alertButtonLayout.addView(buttonCube);
				alertButtonLayout.addView(createButton(buttonLayoutParams,id,id2, "取消", false, false));
				break;
			case 1:// 仅确定
				buttonCube = createButton(buttonLayoutParams,id,id2, "确定", true, true);
				alertButtonLayout.addView(buttonCube);
				break;
			case 2:// 仅取消
				buttonCube = createButton(buttonLayoutParams,id,id2, "取消", false, false);
				alertButtonLayout.addView(buttonCube);
				break;
			case 3:// 仅关闭
				buttonCube = createButton(buttonLayoutParams,id,id2, "关闭", false, false);
				alertButtonLayout.addView(buttonCube);
				break;
		}
		alertItemLayoutMain.addView(alertButtonLayout);
		alertMainLayout.addView(alertItemLayoutMain);

		dialog.setContentView(alertMainLayout);
		dialog.show();
	}
}
