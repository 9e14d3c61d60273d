/*
 * Click callbacks for the title and four side buttons, each passing the clicked View.
 */
package com.meltano.c2_mobile_core.c2frame.ui.bar;

import android.view.View;

public interface OnTitleBarListener {
    void onFirstLeftClick(View view);
    void onFirstRightClick(View view);
    void onSecondLeftClick(View view);
    void onSecondRightClick(View view);
    void onTitleClick(View view);
}
