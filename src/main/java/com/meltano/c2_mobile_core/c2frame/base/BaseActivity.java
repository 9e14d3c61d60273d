/*
 * Activity base for data-bound screens. onCreate sets the layout, obtains and binds the ViewModel,
 * and only then runs the subclass hooks, so every hook can use both binding and viewModel. The
 * loading dialog is built once, reused, and dismissed in onDestroy.
 */
package com.meltano.c2_mobile_core.c2frame.base;

import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * @Describe MVVM Activity 基类: 内容布局 initContentView 经数据绑定, VM 类型参数对应的 ViewModel
 * 作为变量 initVariableId 绑定, 然后依次调用 initParam, initToolBar, initData, initViewObservable
 */
public abstract class BaseActivity<V extends ViewDataBinding, VM extends BaseViewModel> extends AppCompatActivity {

    protected V binding;
    protected VM viewModel;
    /**
     * 加载对话框
     */
    protected AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, initContentView(savedInstanceState));
        // create walks the subclass chain up to BaseActivity to find the VM type argument; a
        // subclass that does not declare a concrete class gets a plain BaseViewModel.
        viewModel = BaseViewModel.create(this, getApplication(), BaseActivity.class);
        // viewModel.onCreate runs before the binding variable is set and before initParam, so it
        // cannot see values read in initParam.
        viewModel.onCreate();
        binding.setVariable(initVariableId(), viewModel);
        initParam();
        initToolBar();
        initData();
        initViewObservable();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so that no showing dialog stays attached to the closing
        // window.
        dismissDialog();
        super.onDestroy();
    }

    /**
     * 内容布局 id
     */
    public abstract int initContentView(Bundle savedInstanceState);

    /**
     * ViewModel 在布局中的变量 id (BR)
     */
    public abstract int initVariableId();

    /**
     * 读取页面参数
     */
    public void initParam() {
    }

    /**
     * 状态栏与标题栏
     */
    public void initToolBar() {
    }

    public void initData() {
    }

    /**
     * 订阅 ViewModel 的事件
     */
    public void initViewObservable() {
    }

    /**
     * 显示加载对话框
     */
    public void showDialog(String title) {
        // The first call builds a dialog with a spinner that an outside tap cannot close; later
        // calls only replace the message on the same dialog.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this)
                    .setMessage(title)
                    .setView(new ProgressBar(this))
                    .create();
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialog.setMessage(title);
        }
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
