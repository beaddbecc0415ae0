/*
 * Dialog that shows a car type text and three touch targets. It forwards the row and confirm taps
 * to a caller-supplied callback and closes itself on cancel. Views are looked up in onCreate, so
 * text and listeners only take effect once the dialog has been shown.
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

public class AddCarTypeDialog extends Dialog implements View.OnClickListener {

    private ImageView addCarCancel;
    private AddCarCallBack addCarCallBack;
    private RelativeLayout addCarRl;
    private ImageView addCarSure;
    private TextView addCarTypeTxt;

    public AddCarTypeDialog(Context context) {
        super(context, R.style.TipDialog);
    }

    public AddCarTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or every findViewById there returns null.
        setContentView(R.layout.dialog_add_car_type);
        initView();
    }

    private void initView() {
        addCarCancel = (ImageView) findViewById(R.id.add_car_cancel);
        addCarRl = (RelativeLayout) findViewById(R.id.add_car_type_rl);
        addCarSure = (ImageView) findViewById(R.id.add_car_sure);
        addCarTypeTxt = (TextView) findViewById(R.id.add_car_text);

        addCarRl.setOnClickListener(this);
        addCarSure.setOnClickListener(this);
        addCarCancel.setOnClickListener(this);
    }

    public interface AddCarCallBack {
        void clickChooseCar();

        void clickOk();
    }

    public void setAddCarCallBack(AddCarCallBack addCarCallBack) {
        this.addCarCallBack = addCarCallBack;
    }

    /**
     * Before onCreate has run the text view is still null, so text set this early is dropped
     * rather than stored.
     */
    public void setCarText(String carText) {
        if (addCarTypeTxt != null)
            addCarTypeTxt.setText(carText);
    }

    /**
     * Row and confirm taps leave the dialog open, so the callback decides whether to dismiss.
     * Cancel dismisses without notifying the callback.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_car_type_rl:
                if (addCarCallBack != null)
                    addCarCallBack.clickChooseCar();
                break;
            case R.id.add_car_sure:
                if (addCarCallBack != null)
                    addCarCallBack.clickOk();
                break;
            case R.id.add_car_cancel:
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
