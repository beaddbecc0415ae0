/*
 * A time picker that receives StartTime and EndTime, lists the hours in that span and the
 * five-minute steps, and returns the choice as "hour:minute" text. onCreate builds the hour list
 * first, then finds the views, fills the wheels, wires the clicks, and finally slides the panel
 * in. The wheel listeners keep the minute inside the span: they cap it at the end minute on the
 * last hour and raise it to the start minute on the first hour. Every way out runs the slide-out
 * animation, and tag, set just before it, decides at its end whether a result is returned.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.Util;
import cn.com.do1.freeride.view.PickerView;

import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class TimePickerActivity extends Activity {

    private Context context;

    PickerView hour_pv, minute_pv;
    String hour, minute;
    /**
     * Filled from the extras; Bundle.getLong gives 0 when a key is missing.
     */
    Long StartTime, EndTime;
    private TextView cancel, ok;
    private int requestCode = 0;
    /**
     * The only minute choices are these twelve five-minute steps; clampToStart and the minute
     * wheel index into this same order.
     */
    String[] minus = {"00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"};
    List<String> houritem = new ArrayList<>();
    private LinearLayout rootLayout, ll_empty;
    private Animation outAnim;
    private Animation inputAnim;
    private String s_time;
    private String e_time;
    private String e_trail;
    private WheelView wv_minute;
    private WheelView wv_hour;
    private int h_last;
    private int e_position;
    private int h_position;
    /**
     * 0 means confirm and return a time, and 1 means close without one. It is read only when
     * outAnim ends, so it must be set before setData starts the animation.
     */
    private int tag = 0;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_timepicker_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        context = this;
        bundle = this.getIntent().getExtras();
        StartTime = bundle.getLong("StartTime");
        EndTime = bundle.getLong("EndTime");
        //初始化界面
        houritem = new ArrayList<>();
        outAnim = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        inputAnim = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
        // Only the last two characters of these texts are used, as the start and end minute. For
        // example, an end text ending "30" gives e_trail "30".
        s_time = Util.date5(StartTime);
        e_time = Util.date5(EndTime);
        e_trail = e_time.substring(e_time.length() - 2);
        DebugLogUtil.d("xxm", "开始与结束::" + s_time + ":" + e_time + "::" + e_trail);
        // When both instants give the same date9 text, the list is that single hour; otherwise the
        // hours count up from the start hour.
        if (Util.date9(StartTime).equals(Util.date9(EndTime))) {
            String item = Util.date9(StartTime);
            houritem.add(item);
        } else {
            int x;
            // A non-zero end minute adds one entry so the partly covered final hour can be chosen.
            // For example, start hour 9 with getDiscrepantH returning 3 gives 9, 10, 11, 12 with
            // e_trail "30", but 9, 10, 11 with "00".
            if (Integer.valueOf(e_trail) > 0) {
                x = Util.getDiscrepantH(Util.transferLongToDate(StartTime), Util.transferLongToDate(EndTime)) + 1;
            } else {
                x = Util.getDiscrepantH(Util.transferLongToDate(StartTime), Util.transferLongToDate(EndTime));
            }
            DebugLogUtil.d("xxm", "时差" + x);
            for (int i = 0; i < x; i++) {
                int newH = Integer.valueOf(Util.date9(StartTime)) + i;
                // Built by String.valueOf, so these items carry no leading zero.
                String item = String.valueOf(newH);
                houritem.add(item);
            }
        }

        // houritem must be complete before initUIData copies it into the wheels, and initUI must
        // find the views before either wheel is filled.
        initUI();
        initUIData();
        uiClick();

        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // requestCode, still 0, is passed as setResult's result code, while the extra
                // "resultCode" carries 2 and "Time" carries text such as "10:30". The else branch
                // finishes without setting any result data.
                if (tag == 0) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("resultCode", 2);
                    mIntent.putExtra("Time", hour + ":" + minute);
                    TimePickerActivity.this.setResult(requestCode, mIntent);
                    TimePickerActivity.this.finish();
                } else {
                    TimePickerActivity.this.finish();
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
                rootLayout.setBackground(getResources().getDrawable(R.color.transparent));
            }
        });
        // Started after its listener is attached, so the end callback that clears the background
        // runs.
        rootLayout.startAnimation(inputAnim);
    }

    private void initUI() {
        hour_pv = (PickerView) findViewById(R.id.minute_pv);
        minute_pv = (PickerView) findViewById(R.id.second_pv);
        cancel = (TextView) findViewById(R.id.cancel);
        ok = (TextView) findViewById(R.id.ok);
        rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
        wv_minute = (WheelView) findViewById(R.id.wv_minute);
        wv_hour = (WheelView) findViewById(R.id.wv_hour);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);

    }

    private void initUIData() {

        // The wheels get copies; data is also searched by indexOf in the listeners below.
        final List<String> data = new ArrayList<>();
        final List<String> seconds = new ArrayList<>();
        for (int i = 0; i < houritem.size(); i++) {
            data.add(houritem.get(i));
        }
        for (int i = 0; i < minus.length; i++) {
            seconds.add(minus[i]);
        }

        wv_hour.setWheelAdapter(new MyWheelAdapter(context, data)); // 文本数据源
        wv_hour.setWheelData(data);  // 数据集合
        wv_hour.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                hour = (String) o;
                // The index of the first entry equal to the chosen hour.
                h_position = data.indexOf(hour);
                // On the last hour with a non-zero end minute, the minute wheel goes back to index
                // 0, "00", which is never later than the end minute.
                if (Integer.valueOf(e_trail) > 0) {
                    if (h_position == h_last) {
                        wv_minute.setSelection(0);
                    }
                }
                clampToStart();
            }
        });
        wv_hour.setSkin(WheelView.Skin.Holo); // Holo皮肤
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        wv_hour.setStyle(style);
        h_last = data.size() - 1;
        // The end minute's index among the steps; it is -1 when the end minute is not a multiple
        // of five, such as "37".
        e_position = seconds.indexOf(e_trail);
        wv_minute.setWheelAdapter(new MyWheelAdapter(context, seconds)); // 文本数据源
        wv_minute.setWheelData(seconds);  // 数据集合
        wv_minute.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                minute = (String) o;
                h_position = data.indexOf(hour);
                // Caps the minute on the last hour. With end minute "30", choosing "45" there
                // selects "30" again and re-reads it from the wheel.
                if (Integer.valueOf(minute) > Integer.valueOf(e_trail)) {
                    if (h_position == h_last && Integer.valueOf(e_trail) > 0) {
                        wv_minute.setSelection(e_position);
                        minute = (String) wv_minute.getSelectionItem();
                    }
                }
                clampToStart();

            }
        });
        wv_minute.setSkin(WheelView.Skin.Holo); // Holo皮肤
        // Both wheels share one style object: selected text 20 and other text 16.
        wv_minute.setStyle(style);
        // Looping lets the minute wheel wrap from "55" back to "00".
        wv_minute.setLoop(true);

        // The PickerView pair writes the same hour and minute fields as the wheels, so whichever
        // control fires last decides the returned text.
        hour_pv.setData(data);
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

    // On the first hour, a minute earlier than the start minute moves up to the first step at or
    // after the start minute. The wheels are read, since hour and minute stay null until touched.
    private void clampToStart() {
        // For example, s_time ending "07" gives s_min 7, so on the first hour "00" or "05" moves
        // to "10" at index 2. A start minute from 56 to 59 matches no step and leaves the
        // selection unchanged.
        int s_min = Integer.valueOf(s_time.substring(s_time.length() - 2));
        if (houritem.get(0).equals(wv_hour.getSelectionItem())
                && Integer.valueOf((String) wv_minute.getSelectionItem()) < s_min) {
            for (int i = 0; i < minus.length; i++) {
                if (Integer.valueOf(minus[i]) >= s_min) {
                    wv_minute.setSelection(i);
                    minute = (String) wv_minute.getSelectionItem();
                    break;
                }
            }
        }
    }

    private void uiClick() {
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping ll_empty acts like cancel: tag 1, then the slide-out, and no time is
                // returned.
                tag = 1;
                setData();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = 0;
                // Takes the time from the wheels when no listener has set it yet, then applies the
                // start clamp before the slide-out's end reads hour and minute.
                if (TextUtils.isEmpty(hour)) {
                    hour = (String) wv_hour.getSelectionItem();
                }
                if (TextUtils.isEmpty(minute)) {
                    minute = (String) wv_minute.getSelectionItem();
                }
                clampToStart();
                setData();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = 1;
                setData();
            }
        });
    }

    private void setData() {
        // The activity finishes only from outAnim's end listener, so the result is sent after this
        // animation completes.
        rootLayout.setBackground(getResources().getDrawable(R.color.transparent2));
        rootLayout.startAnimation(outAnim);

    }

}
