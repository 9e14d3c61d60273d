/*
 * View model for the web container page; it holds a UI observable whose flag starts false.
 */
package com.meltano.c2_micro_container.webview.ui;

import android.app.Application;

import androidx.databinding.ObservableBoolean;

import com.meltano.c2_mobile_core.c2frame.base.BaseViewModel;

public class WebViewModel extends BaseViewModel {

    public UIChangeObservable uiChangeLiveData;

    public WebViewModel(Application application){
        super(application);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //View事件
        uiChangeLiveData=new UIChangeObservable();
    }
    public class UIChangeObservable{
        public ObservableBoolean showWebViewObservable = new ObservableBoolean(false);
    }
}
