/*
 * Builds a title bar in code: a left button, a weighted title, a small progress spinner, a right
 * button and a bottom line, styled from three TitleBarItem objects. Callers choose a button look
 * by numeric preset type through applyLeftPreset or applyRightPreset, which only edit the style
 * objects, then push a style into its view with setLeftStyle, setRightStyle or setTitleStyle. The
 * child views exist only after init(), so setters that touch them need it to have run. Both
 * buttons share one TitleBarClickListener, and spinner visibility changes are posted to a
 * TitleBarHandler.
 */
package com.zalravel.tzt.android.widget.title;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalravel.hxscackh.R;
import com.zalravel.tzt.android.config.ResourceUtils;

/**
 * 自定义标题栏控制
 **/
public class TztTitleBarLayoutView extends LinearLayout {
    /**
     * Live style objects: the getters hand out these same instances, and the click listener reads
     * their types on every click. Each starts at type 9.
     */
    private TitleBarItem titleStyle = new TitleBarItem();
    private TitleBarItem leftStyle = new TitleBarItem();
    private TitleBarItem rightStyle = new TitleBarItem();
    private TitleBarLeftListener leftListener = null;
    private TitleBarRightListener rightListener = null;
    /**
     * These stay null until initViews runs; the click listener compares the clicked view to
     * leftButton and rightButton by identity.
     */
    protected Button leftButton;
    protected TextView titleText;
    public Button rightButton;
    public ProgressBar progressBar;
    public View bottomLine;
    /**
     * The handler is created during construction, so with the no-argument Handler constructor its
     * messages run on the Looper of the thread that builds this view.
     */
    protected View.OnClickListener clickListener = new TitleBarClickListener(this);
    protected Handler handler = new TitleBarHandler(this);

    /**
     * Delegates with no attributes, so it also gets the 50dp height; neither constructor builds
     * the child views.
     */
    public TztTitleBarLayoutView(Context context) {
        this(context, null);
        setId(10000);
    }

    public TztTitleBarLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setId(10000);
        // Full width, with a fixed height of 50dp converted by dpToPx.
        setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(getContext(), 50)));
    }

    /**
     * Changes made through the returned object show only after setTitleStyle is called again.
     */
    public TitleBarItem getTitleStyle() {
        return titleStyle;
    }

    /**
     * 设置左边按钮的预设样式，未知类型时隐藏左边按钮
     *
     * @param type 设置的类型
     */
    public void applyLeftPreset(int type) {
        int resDrawable = 0;
        String text = "";

        // Only the shared style object changes here, and a button init() hid is shown again. The
        // button is not redrawn until setLeftStyle is called with that style.
        switch (type) {
            // Example: type 0 sets only the search drawable with empty text, while type 2 sets the
            // generic button drawable with the text 订阅.
            case 0:
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebarsearchbackground");
                break;
            case 1:
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebarmodifytextsizebg");
                break;
            case 2: // 订阅
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebarbtnbackground");
                text = "订阅";
                break;
            case 3:
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebareditbackground");
                text = "";
                break;
            case 4:
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebarbtnbackground");
                text = "我要开户";
                break;
            case 5:
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebarbtnbackground");
                text = "在线客服";
                break;
            case 6: // 筛选
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebarbtnbackground");
                text = "筛选";
                break;
            case 10:
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebarbtnbackground");
                text = "返回";
                break;
            case 11:
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebarbtnbackground");
                text = "退出";
                break;
            // Types 12 to 14 keep drawable 0 and empty text, yet still show the button and record
            // the type.
            case 12:
            case 13:
            case 14:
                break;
            case 15:
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebarbtnbackground");
                text = "查看地图";
                break;
            // Any other type, including the default 9 used by initViews, hides the button and
            // returns before touching the style, so the style keeps its previous type, text and
            // background.
            default:
                leftButton.setVisibility(View.INVISIBLE);
                return;
        }

        if (leftButton != null)
            leftButton.setVisibility(View.VISIBLE);
        getLeftStyle().setType(type);
        getLeftStyle().setBackgroundRes(resDrawable);
        getLeftStyle().setText(text);

    }

    /**
     * Presets run only after both buttons exist, because an unknown type makes a preset hide its
     * button.
     */
    protected void initViews(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        // 设置背景
        this.setBackgroundResource(ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebarbackground"));
        // 左边按钮设置
        leftButton = new Button(getContext());

        // Both buttons are 69dp wide with content height; their final backgrounds are set later by
        // setLeftStyle and setRightStyle.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
                ResourceUtils.dpToPx(getContext(), 69), LayoutParams.WRAP_CONTENT);
        leftButton.setBackgroundColor(Color.WHITE);
        leftButton.setLayoutParams(leftParams);
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setBackgroundResource(0);
        leftButton.setOnClickListener(clickListener);

        // 右边按钮设置
        rightButton = new Button(getContext());
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
                ResourceUtils.dpToPx(getContext(), 69), LayoutParams.WRAP_CONTENT);
        rightButton.setLayoutParams(rightParams);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setBackgroundResource(0);
        rightButton.setOnClickListener(clickListener);
        rightButton.getPaint().setFakeBoldText(true);

        // 标题设置
        titleText = new TextView(getContext());
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the title all the width left after the fixed-size children, pushing the
        // spinner and right button to the far end.
        titleParams.weight = 1f;
        titleParams.gravity = Gravity.CENTER;
        titleText.setLayoutParams(titleParams);

        // 进度条设置
        progressBar = new ProgressBar(getContext());
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(ResourceUtils
                .dpToPx(getContext(), 25), ResourceUtils.dpToPx(getContext(), 25)));
        // INVISIBLE rather than GONE keeps the spinner's 25dp slot, so showing or hiding it does
        // not shift the title.
        progressBar.setVisibility(View.INVISIBLE);

        // 底部横线设置
        bottomLine = new View(getContext());
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
                , ResourceUtils.dpToPx(getContext(), 69));
        lineParams.gravity = Gravity.BOTTOM;
        bottomLine.setBackgroundColor(Color.BLACK);
        bottomLine.setLayoutParams(lineParams);

        // 设置样式
        applyRightPreset(getRightStyle().getType());
        applyLeftPreset(getLeftStyle().getType());

        // A known preset chosen before init() survives: its type is stored in the style, so the
        // calls above re-apply it and these calls draw it.
        setRightStyle(getRightStyle());
        setLeftStyle(getLeftStyle());
        setTitleStyle(getTitleStyle());

        // With the default horizontal orientation, insertion order is the left-to-right order:
        // left button, title, spinner, right button, then the line.
        addView(leftButton);
        addView(titleText);
        addView(progressBar);
        addView(rightButton);
        addView(bottomLine);
    }

    /**
     * May be set before or after init(); the click listener looks the listener up on each click,
     * and null makes clicks on that side do nothing.
     */
    public void setLeftListener(TitleBarLeftListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setRightListener(TitleBarRightListener rightListener) {
        this.rightListener = rightListener;
    }

    /**
     * A null style is stored and skips every view update, leaving the title as it was;
     * getTitleStyle then returns null.
     */
    public void setTitleStyle(TitleBarItem titleStyle) {
        this.titleStyle = titleStyle;

        if (titleStyle != null) {
            titleText.setText(titleStyle.getText());
            titleText.setTextColor(titleStyle.getTextColor());
            // The title size is fixed at 20sp, so the style's textSize is not used for the title.
            titleText.setTextSize(20);
            titleText.setGravity(titleStyle.getGravity());
            titleText.setSingleLine(titleStyle.isSingleLine());
            // A backgroundRes of 0, the default, removes the title's background.
            titleText.setBackgroundResource(titleStyle.getBackgroundRes());
        }
    }

    /**
     * Returns null after setLeftStyle(null), which the click listener checks before dispatching.
     */
    public TitleBarItem getLeftStyle() {
        return leftStyle;
    }

    /**
     * 设置右边按钮的预设样式，未知类型时隐藏右边按钮
     *
     * @param type 设置的类型
     */
    public void applyRightPreset(int type) {
        // Uses the same table of types as applyLeftPreset; on this side the chosen drawable is
        // shown, because setRightStyle draws the style's backgroundRes while setLeftStyle draws a
        // fixed drawable.
        int resDrawable = 0;
        String text = "";

        switch (type) {
            case 0:
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebarsearchbackground");
                break;
            case 1:
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebarmodifytextsizebg");
                break;
            case 2: // 订阅
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebarbtnbackground");
                text = "订阅";
                break;
            case 3:
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebareditbackground");
                text = "";
                break;
            case 4:
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebarbtnbackground");
                text = "我要开户";
                break;
            case 5:
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebarbtnbackground");
                text = "在线客服";
                break;
            case 6: // 筛选
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebarbtnbackground");
                text = "筛选";
                break;
            case 10:
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebarbtnbackground");
                text = "返回";
                break;
            case 11:
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebarbtnbackground");
                text = "退出";
                break;
            case 12:
            case 13:
            case 14:
                break;
            case 15: // 查看地图
                resDrawable = ResourceUtils.getDrawableId(this.getContext(), "tzt_titlebarbtnbackground");
                text = "查看地图";
                break;
            // Unknown types hide the button and leave the right style unchanged; setRightStyle
            // does not touch visibility, so calling it afterwards will not reveal the button.
            default:
                rightButton.setVisibility(View.INVISIBLE);
                return;
        }

        if (rightButton != null)
            rightButton.setVisibility(View.VISIBLE);
        getRightStyle().setType(type);
        getRightStyle().setBackgroundRes(resDrawable);
        getRightStyle().setText(text);
    }

    /**
     * Text, size, gravity and single-line come from the style, but the colour is always orange and
     * the background always tzt_titlebarbtnbackground, whatever textColor and backgroundRes hold.
     * Visibility is not changed, so a button hidden by a preset stays hidden.
     */
    public void setLeftStyle(TitleBarItem leftStyle) {
        this.leftStyle = leftStyle;
        if (leftStyle != null) {
            leftButton.setText(leftStyle.getText());
            leftButton.setTextColor(Color.parseColor("#FF7F00"));
            leftButton.setTextSize(leftStyle.getTextSize());
            leftButton.setGravity(leftStyle.getGravity());
            leftButton.setSingleLine(leftStyle.isSingleLine());
            leftButton.setBackgroundResource(R.drawable.tzt_titlebarbtnbackground);
        }
    }

    public TitleBarItem getRightStyle() {
        return rightStyle;
    }

    /**
     * Same as setLeftStyle except that the background comes from the style's backgroundRes; with 0
     * the button has no background.
     */
    public void setRightStyle(TitleBarItem rightStyle) {
        this.rightStyle = rightStyle;
        if (rightStyle != null) {
            rightButton.setText(rightStyle.getText());
            rightButton.setTextColor(Color.parseColor("#FF7F00"));
            rightButton.setTextSize(rightStyle.getTextSize());
            rightButton.setGravity(rightStyle.getGravity());
            rightButton.setSingleLine(rightStyle.isSingleLine());
            rightButton.setBackgroundResource(rightStyle.getBackgroundRes());
        }
    }

    public TitleBarLeftListener getLeftListener() {
        return leftListener;
    }

    public TitleBarRightListener getRightListener() {
        return rightListener;
    }

    /**
     * Call after construction and before styling the bar; the constructors do not build the child
     * views.
     */
    public void init() {
        initViews(getContext());
    }

    /**
     * Posts message 1 instead of touching the spinner directly, so it may be called from any
     * thread; the change happens when the handler's Looper processes it.
     */
    public void showProgress()
    {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * Message 2 makes the handler hide the spinner; show and hide requests take effect in the
     * order they were sent.
     */
    public void hideProgress()
    {
        Message msg = handler.obtainMessage();
        msg.what = 2;
        handler.sendMessage(msg);
    }
}
