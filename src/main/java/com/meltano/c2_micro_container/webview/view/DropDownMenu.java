/*
 * Shows DropMenuBean rows in a focusable PopupWindow anchored below a view. setData rebuilds the
 * rows and wires their clicks, and showPopupWindow displays them. The popup content stays empty
 * until setData is called.
 */
package com.meltano.c2_micro_container.webview.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meltano.c2_micro_container.bean.DropMenuBean;

import java.util.List;

/**
 * 标题栏下拉菜单: 弹出 DropMenuBean 列表, 点选一项后回调并收起
 */
public class DropDownMenu {

    private final int type; // 列表样式: 1 图标加文字, 其它只有文字
    private final Context context;
    private final PopupWindow popupWindow;
    private final LinearLayout listView;
    private OnItemSelectListener onItemSelectListener;

    public interface OnItemSelectListener {
        void onItemSelected(DropMenuBean dropMenuBean);
    }

    public DropDownMenu(int type, Context context) {
        this.type = type;
        this.context = context;
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        listView.setBackgroundColor(Color.WHITE);
        // The last argument makes the popup focusable, so it takes touch and back events while it
        // is open.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public DropDownMenu setData(List<DropMenuBean> data) {
        // Clearing first lets setData be called again to replace the rows rather than append to
        // them.
        listView.removeAllViews();
        int padding = dp(12);
        for (final DropMenuBean bean : data) {
            LinearLayout item = new LinearLayout(context);
            item.setGravity(Gravity.CENTER_VERTICAL);
            // The right padding is doubled: at density 2 the padding is 24, 24, 48 and 24 pixels.
            item.setPadding(padding, padding, padding * 2, padding);
            // An icon is added only for type 1 with a non-empty URL; other rows start with the
            // text.
            if (type == 1 && !TextUtils.isEmpty(bean.getIconUrl())) {
                ImageView icon = new ImageView(context);
                item.addView(icon, new LinearLayout.LayoutParams(dp(20), dp(20)));
                Glide.with(context).load(bean.getIconUrl()).into(icon);
            }
            TextView text = new TextView(context);
            text.setText(bean.getName());
            text.setTextColor(Color.BLACK);
            text.setPadding(padding / 2, 0, 0, 0);
            item.addView(text);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a listener set after setData still
                    // receives clicks; with no listener, a click only closes the menu.
                    popupWindow.dismiss();
                    if (onItemSelectListener != null) onItemSelectListener.onItemSelected(bean);
                }
            });
            listView.addView(item);
        }
        return this;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public void showPopupWindow(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    private int dp(int value) {
        // Converts dp to pixels with the display density and truncates, so 12 dp at density 2.75
        // gives 33.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
