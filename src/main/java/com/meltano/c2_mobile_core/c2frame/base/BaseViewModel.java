/*
 * AndroidViewModel base plus a reflective factory helper. create reads the VM type argument that a
 * page class passes to its base class and asks ViewModelProvider for that class.
 */
package com.meltano.c2_mobile_core.c2frame.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * @Describe ViewModel 基类, 由 BaseActivity / BaseFragment 按其 VM 类型参数创建
 */
public class BaseViewModel extends AndroidViewModel {

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 所属页面创建时调用
     */
    public void onCreate() {
    }

    /**
     * 为 owner 创建 (或取回) 其 VM 类型参数 (base 的第二个类型参数) 对应的 ViewModel; 取不到类型时用 BaseViewModel
     */
    @SuppressWarnings("unchecked")
    static <VM extends BaseViewModel> VM create(ViewModelStoreOwner owner, Application application, Class<?> base) {
        Class<?> modelClass = BaseViewModel.class;
        // Walks up from the concrete class. For class Home extends BaseActivity<HomeBinding,
        // HomeVM>, the first step finds BaseActivity<HomeBinding, HomeVM> and picks HomeVM.
        // Reaching base or the top of the hierarchy ends the search with BaseViewModel.
        for (Class<?> c = owner.getClass(); c != null && c != base; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == base) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[1];
                // A type variable, as in an intermediate generic class, is not a Class, so the
                // default stays.
                if (arg instanceof Class) {
                    modelClass = (Class<?>) arg;
                }
                break;
            }
        }
        return (VM) new ViewModelProvider(owner, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
                .get((Class<? extends BaseViewModel>) modelClass);
    }
}
