/*
 * Stand-in for MNScan's com.google.zxing.client.android.other.MNScanCallback: receives the scan
 * screen's result code (0 success, 1 fail, 2 cancel) and data.
 */
package com.google.zxing.client.android.other;

import android.content.Intent;

public interface MNScanCallback {

    void onActivityResult(int resultCode, Intent data);
}
