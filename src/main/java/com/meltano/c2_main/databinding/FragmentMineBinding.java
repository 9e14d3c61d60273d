/*
 * Abstract binding for fragment_mine that exposes its status bar view and web view as fields, plus
 * a bindable view model slot that subclasses fill through setViewModel.
 */
package com.meltano.c2_main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.meltano.c2_micro_container.webview.view.C2WebView;
import com.meltano.c2_mobile_core.c2frame.base.BaseViewModel;

/**
 * Binding for R.layout.fragment_mine; each final view field is taken from that layout.
 */
public abstract class FragmentMineBinding extends ViewDataBinding {
  @NonNull
  public final View viewStatusBar;

  @NonNull
  public final C2WebView webView;

  @Bindable
  protected BaseViewModel mViewModel;

  /**
   * FragmentMineBindingImpl passes 0 for _localFieldCount, so it observes no fields.
   */
  protected FragmentMineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View viewStatusBar, C2WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewStatusBar = viewStatusBar;
    this.webView = webView;
  }

  public abstract void setViewModel(@Nullable BaseViewModel viewModel);
}
