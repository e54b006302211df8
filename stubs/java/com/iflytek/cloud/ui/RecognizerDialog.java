// Stand-in for the iflytek speech SDK's RecognizerDialog (a service not rebuilt here), in stubs/.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONObject;

/**
 * 听写对话框。没有麦克风：句子在输入框(android.R.id.edit)里打字，按确定(android.R.id.button1)后
 * 对话框关闭，句子作为一条听写结果(isLast 为 true)交给 listener；空句子报 onError(错误码 1：没有输入文字)。
 */
public class RecognizerDialog extends Dialog {

    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText editText = new EditText(context);
        editText.setId(android.R.id.edit);
        layout.addView(editText);
        Button ok = new Button(context);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole typed sentence becomes a single ws entry with one cw candidate, sent
                // in one onResult call, whereas the iflytek dialog recognizes recorded speech and
                // may call onResult several times before isLast.
                String text = editText.getText().toString();
                editText.setText("");
                dismiss();
                if (text.length() == 0) {
                    listener.onError(new SpeechError(1, "没有输入文字"));
                } else {
                    // 讯飞听写结果格式：ws[i].cw[0].w 是词
                    listener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":"
                            + JSONObject.quote(text) + "}]}]}"), true);
                }
            }
        });
        layout.addView(ok);
        setContentView(layout);
        initListener.onInit(ErrorCode.SUCCESS);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }
}
