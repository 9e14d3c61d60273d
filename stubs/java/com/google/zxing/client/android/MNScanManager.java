/*
 * Stand-in for MNScan's com.google.zxing.client.android.MNScanManager (a camera QR scanner, a device not
 * rebuilt here): startScan starts the plain scan screen (ScanActivity) for result through a headless
 * fragment and hands its result code and data to the callback.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.google.zxing.client.android.other.MNScanCallback;

public class MNScanManager {

    public static final String INTENT_KEY_RESULT_SUCCESS = "INTENT_KEY_RESULT_SUCCESS";
    public static final String INTENT_KEY_RESULT_ERROR = "INTENT_KEY_RESULT_ERROR";
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_CANCEL = 2;

    public static void startScan(Activity activity, MNScanCallback callback) {
        ResultFragment fragment = new ResultFragment();
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
        fragment.startActivityForResult(new Intent(activity, ScanActivity.class), 1);
    }

    /** Receives the scan screen's result for the callback, then removes itself. */
    public static class ResultFragment extends Fragment {
        MNScanCallback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (callback != null) callback.onActivityResult(resultCode, data);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
