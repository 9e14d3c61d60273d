/*
 * Fragment base that inflates a data-bound layout in onCreateView. In onViewCreated it then
 * obtains, initializes and binds the ViewModel before calling the subclass hooks.
 */
package com.meltano.c2_mobile_core.c2frame.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

/**
 * @Describe MVVM Fragment 基类: 布局 initContentView 经数据绑定, VM 类型参数对应的 ViewModel
 * 作为变量 initVariableId 绑定, 然后调用 initData, initViewObservable
 */
public abstract class BaseFragment<V extends ViewDataBinding, VM extends BaseViewModel> extends Fragment {

    protected V binding;
    protected VM viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, initContentView(inflater, container, savedInstanceState), container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment as ViewModelStoreOwner, so the ViewModel is not shared with the
        // activity or sibling fragments.
        viewModel = BaseViewModel.create(this, requireActivity().getApplication(), BaseFragment.class);
        viewModel.onCreate();
        // binding was set in onCreateView, which runs before onViewCreated, so it is non-null
        // here.
        binding.setVariable(initVariableId(), viewModel);
        initData();
        initViewObservable();
    }

    /**
     * 布局 id
     */
    public abstract int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * ViewModel 在布局中的变量 id (BR)
     */
    public abstract int initVariableId();

    public void initData() {
    }

    /**
     * 订阅 ViewModel 的事件
     */
    public void initViewObservable() {
    }

    /**
     * 刷新页面, 由子类实现
     */
    public void refresh() {
    }
}
