/*
 * Concrete CustomModule whose handleEvent does nothing, so no event it receives gets any callback.
 */
package com.meltano.c2_micro_container.webview;

import android.content.Context;

import com.meltano.c2_micro_container.webview.module.CustomModule;

public class H5SimplePlugin extends CustomModule {

    @Override
    protected void handleEvent(H5Event h5Event, Context activity) {

    }
}
