/*
 * Lets the user type a fault description of up to 200 characters and returns it to the caller.
 * onCreate reads the "text" extra and prefills the editor, unless the extra equals the placeholder
 * prompt. The confirm button rejects empty input; otherwise it returns the text under
 * "EvaluateText" with result code 2 and finishes. EditChangedListener keeps the remaining-count
 * label current and trims input at the limit. The back key asks for confirmation while text is
 * present, and a tap outside the editor hides the keyboard.
 */
package cn.com.do1.CarMaintenance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.do1.R;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.view.TitleBar;

/**
 * 输入意见的页面
 */
public class EvaluateTextInPutActivity extends BaseActivity {
    private EditText opinionAutTextView;
    private TextView opinionNumberShowTextView;
	private Button okbtn;
	private Context context;
	private TitleBar EvaluateTextInPutTitle;
	private Bundle bundle;
	private int opinionSum=200;
	private String text,EvaluateText;
	/**
	 * requestCode is passed to setResult as the result code, so the caller receives 2.
	 */
	private int inputSum,requestCode=2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluatetextinput_layout);
        context=this;
		bundle = getIntent().getExtras();
		// The "text" extra must be present, because it is compared with the placeholder right
		// after initUI.
		text = bundle.getString("text");
       // initUI must run before the prefill, since it looks up opinionAutTextView.
       initUI();
		if(text.equals("请简要描述车辆故障")){
			opinionAutTextView.setText("");
		}else{
			opinionAutTextView.setText(text);
		}

   }
	
    private void initUI() {
        EvaluateTextInPutTitle = (TitleBar) findViewById(R.id.EvaluateTextInPutTitle);
        EvaluateTextInPutTitle.setTitleText(this, "故障描述");
        EvaluateTextInPutTitle.setTitleBackground(this);
        EvaluateTextInPutTitle.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        opinionNumberShowTextView=(TextView) findViewById(R.id.opinionNumberShowTextView);
        opinionAutTextView=(EditText) findViewById(R.id.opinionAutTextView2);
		opinionAutTextView.addTextChangedListener(new EditChangedListener());
		okbtn=(Button)findViewById(R.id.button6);
		uiClick();

    }
	
	private void uiClick() {
		okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(opinionAutTextView.getText().toString())){
                    MyDialog.showToast(context,"内容不能为空");
                }else{
                    EvaluateText=opinionAutTextView.getText().toString();
                    back(EvaluateText);
                }
            }
        });
	}

	private void back(String EvaluateText) {
	    Intent mIntent = new Intent();
	    mIntent.putExtra("EvaluateText", EvaluateText);
	    //设置返回数据
	    this.setResult(requestCode, mIntent);
	    //关闭Activity
	    this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Non-empty text opens a dialog where confirm closes the screen and cancel keeps
			// editing; empty text closes at once without returning a result.
			if(opinionAutTextView.getText().toString()!=null && !opinionAutTextView.getText().toString().equals("")){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("输入的故障描述还没有提交，确认退出吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}else{
				finish();
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The keyboard check runs only on ACTION_DOWN; other actions go to the window first and
		// fall back to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its
	 * on-window rectangle. Example: for an editor at left 20 and width 300, x=100 keeps the
	 * keyboard open and x=350 hides it.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = {0, 0};
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
    class EditChangedListener implements TextWatcher {
        /**
         * Captured before each edit; afterTextChanged compares its length with charMaxNum.
         */
        private CharSequence temp;//监听前的文本
        private final int charMaxNum = 200;//文本最大值
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // 这里处理显示内容
        	opinionNumberShowTextView.setText(  (charMaxNum - s.length())+"");
        }

        @Override
		public void afterTextChanged(Editable s) {
            //这里处理输入超过200个字,禁止再输入
            editStart = opinionAutTextView.getSelectionStart();
            editEnd = opinionAutTextView.getSelectionEnd();
            // Once the limit is reached, the character just before the cursor (editStart - 1 up to
            // editEnd) is removed and the cursor is moved back one place.
            if (temp.length() >= charMaxNum) {
                MyDialog.showToast(context,"你输入的字数已经超过了限制！");
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart - 1;
                // setText fires the watcher again, and the cursor is placed where the removed
                // character was afterwards.
                opinionAutTextView.setText(s);
                opinionAutTextView.setSelection(tempSelection);
            }
        }
    }
}
