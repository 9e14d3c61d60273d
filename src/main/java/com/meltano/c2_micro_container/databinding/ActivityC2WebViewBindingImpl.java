/*
 * Concrete binding for activity_c2_web_view. The constructor resolves the views into a five-slot
 * array, hands slots 1 to 4 to the base class, and marks itself dirty. Only the viewModel variable
 * is accepted, and since no expression reads it, executing bindings just clears the dirty flags.
 */
package com.meltano.c2_micro_container.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meltano.c2_micro_container.BR;
import com.meltano.c2_micro_container.R;
import com.meltano.c2_micro_container.webview.ui.WebViewModel;
import com.meltano.c2_micro_container.webview.view.C2WebView;
import com.meltano.c2_mobile_core.c2frame.ui.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ActivityC2WebViewBindingImpl extends ActivityC2WebViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Maps each view id to its slot in the array built by mapBindings; slot 0 holds the root
    // LinearLayout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.view_status_bar, 1);
    sViewsWithIds.put(R.id.title_bar, 2);
    sViewsWithIds.put(R.id.refreshLayout, 3);
    sViewsWithIds.put(R.id.webView, 4);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  public ActivityC2WebViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count 5 must cover slot 0 plus the four ids mapped above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActivityC2WebViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (SmartRefreshLayout) bindings[3]
        , (TitleBar) bindings[2]
        , (View) bindings[1]
        , (C2WebView) bindings[4]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Setting the dirty flag and requesting a rebind schedules a first pass, so hasPendingBindings
    // reports true until executeBindings runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Returns false for any variable id other than BR.viewModel and leaves the binding unchanged.
    if (BR.viewModel == variableId) {
      setViewModel((WebViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Only stores the reference; it sets no dirty flag and requests no rebind, as no view reads the
   * view model.
   */
  public void setViewModel(@Nullable WebViewModel ViewModel) {
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, since the local field count passed up is 0, so field
    // changes never trigger a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): null
    flag mapping end*/
}
