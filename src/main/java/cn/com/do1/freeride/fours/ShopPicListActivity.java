/*
 * Shows a list of shop photos passed in by the caller. onCreate takes the parcelable list stored
 * under "picList" in the intent, hands it to PicAdapter and attaches that adapter to the list
 * view; nothing is fetched here, so the screen shows exactly what the launching activity sent. The
 * title bar's back icon finishes the activity.
 */
package cn.com.do1.freeride.fours;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.fours.Bean.ShopDetailPic;
import cn.com.do1.freeride.fours.adapter.PicAdapter;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.view.TitleBar;

import java.util.List;

/**
 * 店铺照片列表显示
 */
public class ShopPicListActivity extends BaseActivity {
    private Context context; //上下文参数
    private ListView lv; //店铺照片列表
    private PicAdapter picAdapter; //店铺照片适配器

    private List<ShopDetailPic> shopDetailPicList; //店铺照片数据集

    private TitleBar tb; //标题栏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_pic_list);

        context = this;

        Intent getIntent = getIntent();
        // Null when the intent has no "picList" extra; the value goes to the adapter as is.
        shopDetailPicList = getIntent.getParcelableArrayListExtra("picList");

        picAdapter = new PicAdapter(context, shopDetailPicList); //初始化适配器
        lv = (ListView) findViewById(R.id.lv_shop_pic);

        lv.setAdapter(picAdapter);

        tb = (TitleBar) findViewById(R.id.tb_pic_show);
        tb.setTitleText(context, "店铺照片列表");
        tb.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
