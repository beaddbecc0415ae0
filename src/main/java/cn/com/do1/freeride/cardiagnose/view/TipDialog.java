/*
 * Dialog that tells the user the maximum number of pictures they may pick, closed by its OK
 * button. The text is built once in onCreate, so setPictureNum must be called before the first
 * show. A later call does not update a dialog that was already created, and if it is never set the
 * message shows 0.
 */
package cn.com.do1.freeride.cardiagnose.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.do1.freeride.R;

/**
 * 提示"最多只能选择N张图片"的对话框
 */
public class TipDialog extends Dialog {
    private int pictureNum;

    public TipDialog(Context context) {
        super(context, R.style.TipDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        TextView tipText = (TextView) findViewById(R.id.tip_text);
        tipText.setText("最多只能选择" + pictureNum + "张图片");
        findViewById(R.id.tip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setPictureNum(int pictureNum) {
        this.pictureNum = pictureNum;
    }
}
