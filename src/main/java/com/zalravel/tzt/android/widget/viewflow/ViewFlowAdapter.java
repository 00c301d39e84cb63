/*
 * Supplies ViewFlow with one ImageView per configured key, with the image looked up by name
 * through ResourceUtils. A null key array gives zero pages, and getItem returns the key itself.
 */
package com.zalravel.tzt.android.widget.viewflow;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalravel.tzt.android.config.ResourceUtils;

/**
 * 引导页的页面：每个键(配置tztViewFlowKey)一屏，显示drawable "<前缀><键>"，前缀为ViewFlow的tag，
 * 没有tag时为"tztviewflow"(如tztviewflow1)。每屏至少与screen一样大；fitXY为true时图片拉伸铺满，
 * 否则按比例裁剪居中；paddingX/paddingY为图片四周的留白。
 */
public class ViewFlowAdapter extends BaseAdapter {
	private final Context context;
	private final int[] keys;
	private final Rect screen;
	private final boolean fitXY;
	private final int paddingX;
	private final int paddingY;
	private final String prefix;

	public ViewFlowAdapter(Context context, int[] viewFlowKeys, Rect screen, boolean fitXY, int paddingX, int paddingY, String tag) {
		this.context = context;
		// A null array becomes empty, so getCount returns 0 instead of throwing.
		this.keys = viewFlowKeys != null ? viewFlowKeys : new int[0];
		this.screen = screen;
		this.fitXY = fitXY;
		this.paddingX = paddingX;
		this.paddingY = paddingY;
		// An empty tag is treated like a missing one.
		this.prefix = (tag != null && tag.length() > 0) ? tag : "tztviewflow";
	}

	public int getCount() {
		return keys.length;
	}

	public Object getItem(int position) {
		return Integer.valueOf(keys[position]);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A convertView that is an ImageView is reused; ViewFlow.setAdapter always passes null, so
		// each page gets a new view.
		ImageView page = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		page.setScaleType(fitXY ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
		page.setPadding(paddingX, paddingY, paddingX, paddingY);
		if (screen != null) {
			// The minimum size is applied only when a screen rect was given.
			page.setMinimumWidth(screen.width());
			page.setMinimumHeight(screen.height());
		}
		// For example, the default prefix with key 2 asks for the drawable named "tztviewflow2".
		page.setImageResource(ResourceUtils.getDrawableId(context, prefix + keys[position]));
		return page;
	}
}
