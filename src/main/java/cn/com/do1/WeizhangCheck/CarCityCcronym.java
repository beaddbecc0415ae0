/*
 * Shows a grid of province-level plate abbreviations and returns the one tapped to the caller.
 * CityCcronymAdapter supplies the cell labels, and a tap at position i sends back CityCcronym[i],
 * so the two arrays must keep the same order and length (32 each). For example, position 28 shows
 * "贵州(黔)" and returns "黔".
 */
package cn.com.do1.WeizhangCheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.do1.R;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.view.TitleBar;

public class CarCityCcronym extends BaseActivity {

    private TitleBar titleBar;
    private Context context;
    private GridView cityCcronymgridview;
    private String[] CityCcronym = {"京", "沪", "津", "渝", "粤", "浙", "冀", "豫",
            "川", "云", "辽", "黑", "湘", "皖", "鲁", "新", "苏", "青",
            "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵",
            "黔", "藏", "琼", "宁"};
    /**
     * Sent as the result code, not a request code; its value 0 equals Activity.RESULT_CANCELED, so
     * the caller learns the pick from the "CityCcronym" extra.
     */
    private int requestCode = 0x0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carcityccronym_layout);
        context = this;
        initUI();
    }

    private void initUI() {
        titleBar = (TitleBar) findViewById(R.id.CarCityCcronymTitle);
        titleBar.setTitleText(this, "选择车牌属地");
        titleBar.setTitleBackground(this);
        titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CarCityCcronym.this.finish();
            }
        });
        cityCcronymgridview = (GridView) findViewById(R.id.gridView);
        cityCcronymgridview.setAdapter(new CityCcronymAdapter(context));
        cityCcronymgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                setData(position);
            }
        });
    }

    /**
     * Puts the chosen abbreviation in the result Intent and closes the screen; position comes
     * straight from the grid, whose cells match this array one-to-one.
     */
    private void setData(int position) {
        Intent mIntent = new Intent();
        mIntent.putExtra("CityCcronym", CityCcronym[position]);
        setResult(requestCode, mIntent);
        CarCityCcronym.this.finish();
    }
}
