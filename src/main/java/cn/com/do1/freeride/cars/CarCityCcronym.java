/*
 * Activity that shows a grid of licence-plate province characters and, on a tap, returns the
 * chosen character to the caller and closes. The tapped position indexes the local array to pick
 * the character placed in the result intent.
 */
package cn.com.do1.freeride.cars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cars.adapter.CityCcronymAdapter;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.view.TitleBar;

public class CarCityCcronym extends BaseActivity {
    private TitleBar titleBar;
    private GridView cityCcronymgridview;
    /**
     * Looked up by grid position, so it assumes the adapter lists the same characters in the same
     * order; position 1 yields "沪".
     */
    private String[] CityCcronym = {"京", "沪", "津", "渝", "粤", "浙", "冀", "豫", "川", "云", "辽", "黑"
            , "湘", "皖", "鲁", "新", "苏", "青", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵",
            "黔", "藏", "琼", "宁"};
    private Context context;
    private int requestCode = 0;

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
        // The back arrow closes without setting a result.
        titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        cityCcronymgridview = (GridView) this.findViewById(R.id.gridView);
        cityCcronymgridview.setAdapter(new CityCcronymAdapter(context));
        cityCcronymgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                setData(position);
            }
        });
    }

    private void setData(int position) {
        Intent mIntent = new Intent();
        mIntent.putExtra("resultCode", 0);
        mIntent.putExtra("CityCcronym", CityCcronym[position]);
        // The result code is the requestCode field, which stays 0. The extras carry resultCode 0
        // and the chosen character under "CityCcronym".
        setResult(requestCode, mIntent);
        finish();
    }

}
