/*
 * Feeds a ListView with one row per GuaranteeModel, showing owner name, creation time and a status
 * label. When a row is tapped it opens MyGuaranteeParticularsActivity with that policy's InsurId.
 * Rows reuse inflated views through a GuaranteeItemView holder kept in each view's tag.
 */
package cn.com.do1.freeride.Guarantee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.freeride.R;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyGuaranteeListAdapter extends BaseAdapter {
    /**
     * The caller's list is stored as given, so it must not be null, and later changes to it show
     * only after notifyDataSetChanged is called.
     */
    public List<GuaranteeModel> list;
    public Context context;
    private Bundle bundle;

    public MyGuaranteeListAdapter(Context _context, List<GuaranteeModel> _list) {
        context = _context;
        list = _list;

    }


    @Override
    public int getCount() {
        // The row count equals the list size; an empty list yields no rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GuaranteeItemView itemview;
        // The row is inflated with a null parent, so layout parameters set on the item's root in
        // XML are not applied from the ListView.
        if (convertView == null) {
            // 获取view对象，并且强制转化
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_guarantee_layout, null);
            itemview = new GuaranteeItemView();
            // 获得控件对象
            itemview.userNameShow = (TextView) convertView.findViewById(R.id.userNameShow);
            itemview.buyTimeShow = (TextView) convertView.findViewById(R.id.buyTime_show);
            itemview.stateShow = (TextView) convertView.findViewById(R.id.stateShow);
            itemview.describeShow = (TextView) convertView.findViewById(R.id.describeShow);
            itemview.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
            // 保存
            convertView.setTag(itemview);
        } else {
            // 如果不为空，取出
            itemview = (GuaranteeItemView) convertView.getTag();
        }
        itemview.userNameShow.setText(list.get(position).getOwnerName());//车主
        itemview.buyTimeShow.setText(list.get(position).getCreateTime());//购买日期

        // Only statuses 2, 3 and 5 set text. For any other value stateShow is cleared, so a
        // recycled row does not keep what it showed before.
        switch (list.get(position).getStatus()){//状态
            case 2:
                itemview.stateShow.setText("待配送");
                break;
            case 3:
                itemview.stateShow.setText("已完成");
                break;
            case 5:
                itemview.stateShow.setText("待补录");
                break;
            default:
                itemview.stateShow.setText("");
                break;
        }

        // A new listener is set on each bind so that a recycled row opens the item now at its
        // position, not the one it first showed.
        itemview.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                toMyGuaranteeParticulars(list.get(position).getInsurId());//前往查看详情
            }
        });


        return convertView;
    }

    /**
     * 绑定内容
     */
    public class GuaranteeItemView {
        private TextView userNameShow;//车主
        private TextView buyTimeShow;//购买日期
        private TextView stateShow;//状态
        private TextView describeShow;//描述

        private LinearLayout itemLayout;//ITEM点击响应
    }

    /**
     * 跳转到我的保单（详情）
     * */
    public void toMyGuaranteeParticulars(String InsurId) {
        // The id travels under the key InsurId, which the details screen must read with the same
        // key; the analytics event is logged after the start request.
        bundle = new Bundle();
        Intent toMyGuaranteeParticularsItent = new Intent(context, MyGuaranteeParticularsActivity.class);
        bundle.putString("InsurId", InsurId);//标识
        toMyGuaranteeParticularsItent.putExtras(bundle);
        context.startActivity(toMyGuaranteeParticularsItent);
        MobclickAgent.onEvent(context, "user_getDetailAll");//我的保单详情
    }


}
