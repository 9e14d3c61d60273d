/*
 * Concrete binding for fragment_mine. The constructor collects the root and the two views with ids
 * into three slots, and the dirty-flag methods tell the data-binding runtime whether a rebind is
 * pending. The layout has no binding expressions, so a rebind only clears the flags, and setting
 * the view model just stores it.
 */
package com.meltano.c2_main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meltano.c2_main.BR;
import com.meltano.c2_main.R;
import com.meltano.c2_micro_container.webview.view.C2WebView;
import com.meltano.c2_mobile_core.c2frame.base.BaseViewModel;

public class FragmentMineBindingImpl extends FragmentMineBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot 0 is the root LinearLayout.
    sViewsWithIds = new SparseIntArray();
    // Slot numbers index the array that mapBindings returns, so they must match the casts in the
    // private constructor.
    sViewsWithIds.put(R.id.view_status_bar, 1);
    sViewsWithIds.put(R.id.webView, 2);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  public FragmentMineBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 3 is the slot count: the root plus the two views mapped above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FragmentMineBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (View) bindings[1]
        , (C2WebView) bindings[2]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clearing the root's layout tag after mapping, then calling setRootTag, lets the runtime tie
    // this binding to the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only the null flag is set, so hasPendingBindings reports true until executeBindings
        // runs.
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
    // Only viewModel is recognized; any other id returns false, which tells the caller the
    // variable does not belong to this binding.
    if (BR.viewModel == variableId) {
      setViewModel((BaseViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable BaseViewModel ViewModel) {
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The layout binds no expressions.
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
