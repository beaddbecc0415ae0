/*
 * Shows a bottom sheet with two wheels and returns the choice as a "year-MM" string under "Time"
 * with result code 1. One wheel lists years from 1970 to the current year and the other lists
 * months 01 to 12. The sheet slides in on start. OK or cancel sets tag and starts the slide-out
 * animation, whose end listener decides whether to return a result or just finish. Wheel choices
 * are captured in hour and minute through select listeners, and OK falls back to the wheels'
 * reported selected indices when those are still empty.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.view.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 类ClassName：cn.com.do1.freeride.CarMaintenance.DatePickerActivity
 * <p/>
 * 类所完成的功能描述 ：选择年份和月份的页面
 */
public class DatePickerActivity extends BaseActivity {
    /**
     * Bound to the layout view minute_pv and filled with years; minute_pv below is bound to
     * second_pv and filled with months.
     */
    PickerView hour_pv; //年份
    PickerView minute_pv; //月份
    private TextView cancel;
    private TextView ok;
    private Context context;
    private LinearLayout rootLayout;
    private Animation outAnim;
    private Animation inputAnim;
    /**
     * Year text from hour_pv and month text from minute_pv. Each stays null until its wheel
     * reports a selection or OK fills it.
     */
    String hour;
    String minute;
    Bundle bundle;
    private int requestCode = 0;
    /**
     * Zero-padded, so the returned string always has a two-digit month such as "03".
     */
    String[] months = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11","12"};
    List<String> yearitem = new ArrayList<String>();

    private int minYear = 1970;

    private int year;
    private int month;
    /**
     * 0 means OK was pressed and a result is returned, and 1 means cancel. It is set just before
     * outAnim starts and read when it ends.
     */
    private int tag = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datepicker_layout);

        context = this;
        bundle = getIntent().getExtras();
        yearitem = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        // The upper bound year + 1 makes the current year the last item, so the list holds year -
        // 1969 entries, all as strings.
        for (int i = minYear; i < year + 1; i++) {
            yearitem.add(String.valueOf(i));
        }


        initUI();
        initUIData();
        uiClick();
    }

    private void initUI() {
        rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
        hour_pv = (PickerView) findViewById(R.id.minute_pv);
        minute_pv = (PickerView) findViewById(R.id.second_pv);
        cancel = (TextView) findViewById(R.id.cancel);
        ok = (TextView) findViewById(R.id.ok);
        outAnim = AnimationUtils.loadAnimation(DatePickerActivity.this, R.anim.slide_down_out);
        inputAnim = AnimationUtils.loadAnimation(DatePickerActivity.this, R.anim.push_up_in);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finishing in the animation-end listener rather than in the click handlers lets
                // the slide-out play fully. The cancel path finishes without calling setResult.
                if (tag == 0) {
                    DebugLogUtil.d("xxm", "tag" + tag);
                    Intent mIntent = new Intent();
                    mIntent.putExtra("Time", hour + "-" + minute);
                    DatePickerActivity.this.setResult(1, mIntent);
                    finish();
                } else {
                    DebugLogUtil.d("xxm", "tag" + tag);
                    finish();
                }
            }
        });
        inputAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Once the slide-in ends, the backdrop turns transparent. The dismiss handlers
                // switch it to transparent2 before sliding out.
                rootLayout.setBackground(getResources().getDrawable(R.color.transparent));
            }
        });

        rootLayout.startAnimation(inputAnim);

    }

    private void initUIData() {
        List<String> data = new ArrayList<String>();
        List<String> seconds = new ArrayList<String>();

        for (int i = 0; i < yearitem.size(); i++) {
            data.add(yearitem.get(i));
        }

            for (int i = 0; i < months.length; i++) {
                seconds.add(months[i]);
            }

            hour_pv.setData(data);
            // Preselects the last entry, which is the current year.
            hour_pv.setSelected(yearitem.size() - 1);
            hour_pv.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    hour = text;
                }
            });
            minute_pv.setData(seconds);
            minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    minute = text;
                }
            });

    }


    private void uiClick() {
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tag = 0;
                // Looks the reported index up in yearitem, the list the wheel was filled from, so
                // index and text stay in step.
                if (TextUtils.isEmpty(hour)) {
                    hour = yearitem.get(hour_pv.getsetSelected());
                }
                if (TextUtils.isEmpty(minute)) {
                    // Same fallback for the month wheel, indexing months, the array that wheel's
                    // data was copied from.
                    minute = months[minute_pv.getsetSelected()];
                }
                rootLayout.setBackground(getResources().getDrawable(R.color.transparent2));
                rootLayout.startAnimation(outAnim);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = 1;

                rootLayout.setBackground(getResources().getDrawable(R.color.transparent2));
                rootLayout.startAnimation(outAnim);
            }
        });
    }
}
