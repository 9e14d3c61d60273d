/*
 * Stand-in for MNScan's camera scan screen: no camera scanning here, the code's content is typed in.
 * OK gives result 0 with INTENT_KEY_RESULT_SUCCESS (or 1 with INTENT_KEY_RESULT_ERROR when empty),
 * back gives 2 (cancel).
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike MNScan's own scan screen, which decodes codes from camera frames, this one builds a plain
 * form in code, with no layout resource, and returns the entered text unchecked.
 */
public class ScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView hint = new TextView(this);
        hint.setText("无法使用相机扫码，请输入码的内容");
        final EditText input = new EditText(this);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                Intent data = new Intent();
                if (TextUtils.isEmpty(text)) {
                    data.putExtra(MNScanManager.INTENT_KEY_RESULT_ERROR, "未识别到内容");
                    setResult(MNScanManager.RESULT_FAIL, data);
                } else {
                    data.putExtra(MNScanManager.INTENT_KEY_RESULT_SUCCESS, text);
                    setResult(MNScanManager.RESULT_SUCCESS, data);
                }
                finish();
            }
        });
        layout.addView(hint);
        layout.addView(input);
        layout.addView(ok);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        setResult(MNScanManager.RESULT_CANCEL, new Intent());
        finish();
    }
}
