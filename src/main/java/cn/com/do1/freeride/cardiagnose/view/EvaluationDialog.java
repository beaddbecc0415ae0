/*
 * Dialog with up to three icon choices that either rates a car's condition or, when type is not 0,
 * acts as a confirm/cancel prompt. The title and type are only read in initView during onCreate,
 * so setTitle and setType must be called before the dialog is first shown. Taps are passed to the
 * registered callback.
 */
package cn.com.do1.freeride.cardiagnose.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.freeride.R;

/**
 * 车况评价
 */
public class EvaluationDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout goodRl, notGoodRl, badRl;
    private ImageView goodIv, notGoodIv, badIv;
    private EvaluationClickCallBack clickCallBack;
    private TextView evaluationText;
    private String title;
    /**
     * type==0,评价;其他值为确认/取消对话框
     */
    private int type = 0;

    public EvaluationDialog(Context context) {
        super(context, R.style.TipDialog);
    }

    public EvaluationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evaluation);
        initView();
    }

    public interface EvaluationClickCallBack {

        void chooseGood();

        void chooseNotGood();

        void chooseBad();
    }

    private void initView() {
        goodRl = (RelativeLayout) findViewById(R.id.evaluation_good_rl);
        notGoodRl = (RelativeLayout) findViewById(R.id.evaluation_notgood_rl);
        badRl = (RelativeLayout) findViewById(R.id.evaluation_bad_rl);
        goodIv = (ImageView) findViewById(R.id.evaluation_good);
        notGoodIv = (ImageView) findViewById(R.id.evaluation_notgood);
        badIv = (ImageView) findViewById(R.id.evaluation_bad);
        evaluationText = (TextView) findViewById(R.id.evaluation_text);

        // A null title shows empty text.
        evaluationText.setText(title);
        // Listeners go on the icons, not on the surrounding rows, so a tap on a row outside its
        // icon does nothing.
        goodIv.setOnClickListener(this);
        notGoodIv.setOnClickListener(this);
        badIv.setOnClickListener(this);
        // In confirm mode the middle choice is hidden and the outer icons are swapped, so
        // chooseGood means confirm and chooseBad means cancel.
        if (type != 0) {
            notGoodRl.setVisibility(View.GONE);
            goodIv.setImageResource(R.mipmap.icon_sure);
            badIv.setImageResource(R.mipmap.icon_cancel);
        }

    }

    public void setClickCallBack(EvaluationClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    /**
     * Takes a String, so calls with a String pick this overload over
     * Dialog.setTitle(CharSequence). The text is only stored for the in-layout label and is not
     * used as the window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The dialog is not dismissed here; that is left to the callback.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.evaluation_good:
                if (clickCallBack != null)
                    clickCallBack.chooseGood();
                break;
            case R.id.evaluation_notgood:
                if (clickCallBack != null)
                    clickCallBack.chooseNotGood();
                break;
            case R.id.evaluation_bad:
                if (clickCallBack != null)
                    clickCallBack.chooseBad();
                break;
            default:
                break;
        }
    }
}
