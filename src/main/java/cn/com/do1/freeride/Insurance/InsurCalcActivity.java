/*
 * Builds the "理赔划算吗" form: a title bar whose back button finishes the activity, a premium input,
 * and two spinners filled with fixed claim-count choices. The calculate button's handler reads the
 * premium text and shows a long toast when it is empty.
 */
package cn.com.do1.freeride.Insurance;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 理赔划算吗
 */

public class InsurCalcActivity extends BaseActivity
{
    private TitleBar tb_insurcalc;
    private EditText thisyearpay_input;
    private Spinner thisyearsettlement_spinner;
    private Spinner lastyearsettlement_spinner;
    private Button begin_calc;
    private TextView thisyearpay;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insur_calc);

        initViews();
    }

    private void initViews()
    {
        tb_insurcalc = (TitleBar)findViewById(R.id.tb_insurcalc);

        //设置标题的文字/左按钮
        tb_insurcalc.setTitleText(this, "理赔划算吗？");
        tb_insurcalc.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        thisyearpay_input = (EditText)findViewById(R.id.thisyearpay_input);
        thisyearsettlement_spinner = (Spinner)findViewById(R.id.thisyearsettlement_spinner);
        lastyearsettlement_spinner = (Spinner)findViewById(R.id.lastyearsettlement_spinner);
        begin_calc = (Button)findViewById(R.id.begin_calc);

        //底部按钮点击事件
        begin_calc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The raw text is checked with isEmpty, so input made only of spaces counts as
                // filled in.
                if(thisyearpay_input.getText().toString().isEmpty())
                {
                    Toast.makeText(InsurCalcActivity.this, "本年度已缴纳保费不能为空", Toast.LENGTH_LONG).show();
                }
            }
        });

        //本年度赔款次数spinner
        List<String> list = new ArrayList<String>();
        list.add("本年首次投保");
        list.add("小于10次");
        list.add("小于20次");
        // simple_spinner_item draws the closed spinner and the dropdown layout draws the open
        // list. Positions follow insertion order, so position 0 is "本年首次投保".
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        thisyearsettlement_spinner.setAdapter(dataAdapter);

        //上一年度赔款次数spinner
        List<String> llist = new ArrayList<String>();
        // The last-year choices are a separate list, so its positions differ from the this-year
        // spinner: position 0 here is "小于10次".
        llist.add("小于10次");
        llist.add("小于20次");
        llist.add("小于50次");
        ArrayAdapter<String> ldataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, llist);
        ldataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lastyearsettlement_spinner.setAdapter(ldataAdapter);
    }
}
