/*
 * Wraps an AlertDialog with a title, a message and two buttons, where each button runs a View
 * click listener instead of a DialogInterface one. create builds the dialog without listeners.
 * show displays it and only then attaches the listeners, so click handling exists only after show
 * has run.
 */
package com.meltano.c2_main;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * 弹窗: 标题, 可滚动的正文, 确定与取消两个按钮 (按钮收到的是被点击的 View)
 */
public class PopupDialog {

    private final AlertDialog dialog;
    private final View.OnClickListener okListener;
    private final View.OnClickListener cancelListener;
    /**
     * When true, a button click runs its listener but leaves the dialog open.
     */
    private final boolean keepOnClick;

    private PopupDialog(AlertDialog dialog, View.OnClickListener okListener, View.OnClickListener cancelListener, boolean keepOnClick) {
        this.dialog = dialog;
        this.okListener = okListener;
        this.cancelListener = cancelListener;
        this.keepOnClick = keepOnClick;
    }

    /**
     * @param cancelable             返回键可关闭
     * @param canceledOnTouchOutside 点击外部可关闭
     * @param keepOnClick            点击按钮后弹窗不关闭
     */
    public static PopupDialog create(Activity activity, String title, String content, String okText, View.OnClickListener okListener,
                                     String cancelText, View.OnClickListener cancelListener,
                                     boolean cancelable, boolean canceledOnTouchOutside, boolean keepOnClick) {
        // AlertDialog 的正文本身在 ScrollView 中, 长文本可滚动
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(okText, null)
                .setNegativeButton(cancelText, null)
                .setCancelable(cancelable)
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return new PopupDialog(dialog, okListener, cancelListener, keepOnClick);
    }

    public PopupDialog show() {
        dialog.show();
        // AlertDialog creates its buttons only when shown, so getButton would return null before
        // show.
        bind(DialogInterface.BUTTON_POSITIVE, okListener);
        bind(DialogInterface.BUTTON_NEGATIVE, cancelListener);
        return this;
    }

    /**
     * Replacing the button's own click listener also removes the dialog's automatic dismiss, which
     * is why dismissal is done by hand here.
     */
    private void bind(int which, final View.OnClickListener listener) {
        dialog.getButton(which).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs; with a null listener the click
                // just closes it.
                if (!keepOnClick) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }
}
