/*
 * Lets the user pick one day between today and a limit, and returns it to the caller as epoch
 * milliseconds under the "Time" extra with RESULT_OK. The caller supplies the limit as a day count
 * in "days" and the preselected day as milliseconds in "yyday". Tapping a date returns at once,
 * while the OK button returns whatever is currently selected.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 类ClassName：cn.com.do1.freeride.CarMaintenance.DateListActivity
 * <p/>
 * 类所完成的功能描述 ：选择日期
 */
public class DateListActivity extends BaseActivity {
    public CalendarPickerView calendar;
    private TitleBar datelisttitle;
    private Button ok_button;
    private Context context;
    /**
     * Length of the selectable range in days. 0, which is also the default, means three months
     * instead.
     */
    private int daysToFinal;
    long yydayTime;
    Date yyday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datelist_layout);
        context = this;
        daysToFinal = getIntent().getIntExtra("days", 0);
        // A missing "yyday" extra gives 0, the start of the epoch, and that date is what
        // selectDate receives.
        yydayTime = getIntent().getLongExtra("yyday", 0);
        yyday = new Date(yydayTime);
        initUi();
    }

    private void initUi() {
        datelisttitle = (TitleBar) findViewById(R.id.datelisttitle);
        datelisttitle.setTitleText(this, "选择日期");
        datelisttitle.setTitleBackground(this);
        datelisttitle.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        calendar = (CalendarPickerView) findViewById(R.id.calendar_view);

        // For example, days = 7 ends the range seven days after now, and days = 0 ends it three
        // months after now. init uses the current moment as the start, so past days cannot be
        // picked.
        Calendar month = Calendar.getInstance();
        if (daysToFinal != 0) {
            month.add(Calendar.DAY_OF_MONTH, daysToFinal);
        } else {
            month.add(Calendar.MONTH, 3);
        }

        calendar.init(new Date(), month.getTime());
        calendar.selectDate(yyday);

        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime(date);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd ");
                format.format(gc.getTime());
                Intent intent = new Intent();
                DebugLogUtil.d("xxm", "gc sd " + date.getTime());
                intent.putExtra("Time", date.getTime());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onDateUnselected(Date date) {
            }

        });

        ok_button = (Button) findViewById(R.id.ok_button);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the picker's current selection as milliseconds, the same unit the
                // date-tap path puts into "Time".
                long sd = calendar.getSelectedDate().getTime();
                Date dat = new Date(sd);
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime(dat);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd ");
                format.format(gc.getTime());
                Intent intent = new Intent();
                DebugLogUtil.d("xxm", "gc sd " + sd);
                intent.putExtra("Time", sd);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
