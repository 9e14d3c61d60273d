/*
 * Builds a title bar in code: a RelativeLayout holding a centered title and a left and a right
 * LinearLayout with four hidden TextView slots. Setters fill a slot with text or an icon and make
 * it visible; none of them hides a slot again. The title and every slot share one click handler,
 * which maps the clicked view to the matching OnTitleBarListener method.
 */
package com.meltano.c2_mobile_core.c2frame.ui.bar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * @Describe 标题栏: 居中的标题, 左侧一级/二级按钮, 右侧二级/一级按钮 (一级在最外侧).
 * 按钮可设文字、颜色和图标, 设置后才显示; 点击回调 OnTitleBarListener. 设置方法可链式调用.
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    private final TextView titleView;
    private final TextView firstLeftView;
    private final TextView secondLeftView;
    private final TextView firstRightView;
    private final TextView secondRightView;
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 48 dp minimum matches the slot minimum height, so the buttons span the bar height.
        setMinimumHeight(dp(48));
        LinearLayout left = new LinearLayout(context);
        LinearLayout right = new LinearLayout(context);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centered in the full bar width whatever buttons show; the 200 dp cap and
        // end ellipsis bound its width.
        titleParams.addRule(CENTER_IN_PARENT);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxWidth(dp(200));
        titleView.setOnClickListener(this);
        // Creation order sets position: left is first then second, right is second then first, so
        // both first buttons sit at the outer edges.
        firstLeftView = slot(left);
        secondLeftView = slot(left);
        secondRightView = slot(right);
        firstRightView = slot(right);
        addView(left, leftParams);
        addView(right, rightParams);
        // Added last, so the title is drawn above the button groups where they meet.
        addView(titleView, titleParams);
    }

    /**
     * Each slot starts GONE and takes no space until setText or setIcon shows it.
     */
    private TextView slot(LinearLayout parent) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(dp(48));
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(Color.BLACK);
        view.setCompoundDrawablePadding(dp(4));
        view.setVisibility(GONE);
        view.setOnClickListener(this);
        parent.addView(view);
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The slot is shown even for null or empty text, leaving a blank button that can still be
     * clicked.
     */
    private TitleBar setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 图标显示在文字左侧, 高 24dp
     */
    private TitleBar setIcon(TextView view, Drawable icon) {
        if (icon != null) {
            int height = dp(24);
            // Keeps the aspect ratio at 24 dp tall: a 48x32 px drawable at density 2 gets height
            // 48 and width 48*48/32 = 72. Without an intrinsic height, the icon is square.
            int width = icon.getIntrinsicHeight() > 0 ? height * icon.getIntrinsicWidth() / icon.getIntrinsicHeight() : height;
            icon.setBounds(0, 0, width, height);
        }
        // setCompoundDrawables uses the bounds set above; a null icon clears the drawable but
        // still shows the slot.
        view.setCompoundDrawables(icon, null, null, null);
        view.setVisibility(VISIBLE);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are ignored.
        if (listener == null) {
            return;
        }
        if (v == firstLeftView) {
            listener.onFirstLeftClick(v);
        } else if (v == secondLeftView) {
            listener.onSecondLeftClick(v);
        } else if (v == firstRightView) {
            listener.onFirstRightClick(v);
        } else if (v == secondRightView) {
            listener.onSecondRightClick(v);
        } else if (v == titleView) {
            listener.onTitleClick(v);
        }
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    public TitleBar setTitleBarBgColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    /**
     * 标题和按钮文字的颜色 (之后可单独设置按钮颜色)
     */
    public TitleBar setTitleColor(int color) {
        // Recolors every slot, so it overwrites any earlier setSecondRightColor; call that
        // afterwards to give the button its own color.
        titleView.setTextColor(color);
        firstLeftView.setTextColor(color);
        secondLeftView.setTextColor(color);
        firstRightView.setTextColor(color);
        secondRightView.setTextColor(color);
        return this;
    }

    public TitleBar setFirstLeftIcon(int resId) {
        // Resource id 0 means no icon, which clears the drawable but still shows the slot.
        return setIcon(firstLeftView, resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId));
    }

    public CharSequence getSecondLeftTitle() {
        return secondLeftView.getText();
    }

    public TitleBar setSecondLeftTitle(CharSequence title) {
        return setText(secondLeftView, title);
    }

    public View getSecondLeftView() {
        return secondLeftView;
    }

    public TitleBar setFirstRightTitle(CharSequence title) {
        return setText(firstRightView, title);
    }

    public TitleBar setFirstRightIcon(Drawable icon) {
        return setIcon(firstRightView, icon);
    }

    public View getFirstRightView() {
        return firstRightView;
    }

    public TitleBar setSecondRightTitle(CharSequence title) {
        return setText(secondRightView, title);
    }

    public TitleBar setSecondRightColor(int color) {
        secondRightView.setTextColor(color);
        return this;
    }

    public TitleBar setSecondRightIcon(Drawable icon) {
        return setIcon(secondRightView, icon);
    }

    public View getSecondRightView() {
        return secondRightView;
    }
}
