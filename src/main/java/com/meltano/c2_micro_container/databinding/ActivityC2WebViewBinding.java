/*
 * Binding base for the activity_c2_web_view layout. It exposes the layout's refresh layout, title
 * bar, status-bar view and C2WebView as final fields, and holds an optional WebViewModel variable.
 * The static inflate and bind methods create or attach an instance for that layout. Overloads
 * without a component pass DataBindingUtil's default component, and the concrete subclass decides
 * how the view model is applied.
 */
package com.meltano.c2_micro_container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltano.c2_micro_container.R;
import com.meltano.c2_micro_container.webview.ui.WebViewModel;
import com.meltano.c2_micro_container.webview.view.C2WebView;
import com.meltano.c2_mobile_core.c2frame.ui.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class ActivityC2WebViewBinding extends ViewDataBinding {
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final View viewStatusBar;

  @NonNull
  public final C2WebView webView;

  /**
   * Written only through the subclass's setViewModel; it may be null, and getViewModel returns it
   * as stored.
   */
  @Bindable
  protected WebViewModel mViewModel;

  /**
   * The view references arrive already resolved from the layout, so they are assigned once here
   * and never reassigned.
   */
  protected ActivityC2WebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SmartRefreshLayout refreshLayout, TitleBar titleBar, View viewStatusBar,
      C2WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshLayout = refreshLayout;
    this.titleBar = titleBar;
    this.viewStatusBar = viewStatusBar;
    this.webView = webView;
  }

  public abstract void setViewModel(@Nullable WebViewModel viewModel);

  @Nullable
  public WebViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityC2WebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated layout is added to root; root may be null only if
    // attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityC2WebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityC2WebViewBinding>inflateInternal(inflater, R.layout.activity_c2_web_view, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityC2WebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the binding's root
    // view to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityC2WebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityC2WebViewBinding>inflateInternal(inflater, R.layout.activity_c2_web_view, null, false, component);
  }

  @NonNull
  public static ActivityC2WebViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityC2WebViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view; the cast assumes the view was inflated from
    // activity_c2_web_view.
    return (ActivityC2WebViewBinding)bind(component, view, R.layout.activity_c2_web_view);
  }
}
