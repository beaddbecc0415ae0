/*
 * Shows groups of parts with one checkbox row per part, and keeps MaintenanceActivity's static
 * price total and chosen-id lists in step with the boxes. Two arrays that mirror childData hold,
 * per group and child, whether the box is ticked and whether the row has been drawn yet. Every
 * tick or untick goes through select. select parses the part's two prices and calls the matching
 * add or remove methods on MaintenanceActivity.
 */
package cn.com.do1.freeride.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.do1.freeride.CarMaintenance.MaintenanceActivity;
import cn.com.do1.freeride.Model.ChildItem;
import cn.com.do1.freeride.R;

import java.util.List;
import java.util.Map;

/**
 * 保养方案：可自主选择的零件列表。勾选或取消一个零件时，同步方案的总价和所选零件的 id。
 * 服务器推荐的零件（selectedFlg == 1）第一次显示时即计入已选。
 */
public class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> groupData;
    private Map<Integer, List<ChildItem>> childData;
    /**
     * Both arrays are indexed [group][child] and sized once in the constructor. The group list and
     * the child lists must therefore keep their sizes afterwards, or lookups go out of range.
     */
    private boolean[][] checked;
    private boolean[][] shown;

    public MyBaseExpandableListAdapter(Context context, List<String> groupData, Map<Integer, List<ChildItem>> childData) {
        this.context = context;
        this.groupData = groupData;
        this.childData = childData;
        // childData is keyed by the group index as an Integer. A group with no entry gets
        // zero-length arrays, because getChildrenCount returns 0 for it.
        checked = new boolean[groupData.size()][];
        shown = new boolean[groupData.size()][];
        for (int i = 0; i < groupData.size(); i++) {
            int size = getChildrenCount(i);
            checked[i] = new boolean[size];
            shown[i] = new boolean[size];
            for (int j = 0; j < size; j++) {
                // A part with selectedFlg 1 starts ticked; any other value starts unticked.
                checked[i][j] = childData.get(i).get(j).getSelectedFlg() == 1;
            }
        }
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ChildItem> children = childData.get(groupPosition);
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_expandable_group_layout, parent, false);
        }
        TextView groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
        groupName.setText(groupData.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_expandable_child_layout, parent, false);
        }
        final ChildItem item = childData.get(groupPosition).get(childPosition);
        // 推荐零件第一次显示时计入总价和所选零件
        if (!shown[groupPosition][childPosition]) {
            shown[groupPosition][childPosition] = true;
            // The shown flag makes this run once per child, so scrolling back to a row does not
            // add it a second time. Recommended parts in a group that is never expanded are never
            // added.
            if (checked[groupPosition][childPosition]) {
                select(childPosition, item, true);
            }
        }
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_child_item);
        TextView original = (TextView) convertView.findViewById(R.id.tv_child_original_price);
        TextView discount = (TextView) convertView.findViewById(R.id.tv_child_discount_price);
        checkBox.setText(item.getItemName());
        // The tick comes from checked, not from the recycled view, so a reused row shows the right
        // state.
        checkBox.setChecked(checked[groupPosition][childPosition]);
        original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        original.setText("￥" + item.getPricePurchase());
        discount.setText("￥" + item.getPriceDiscount());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click fires, the CheckBox has already toggled, so isChecked is
                // the new state. Storing it keeps the array and the static totals in agreement.
                checked[groupPosition][childPosition] = checkBox.isChecked();
                select(childPosition, item, checkBox.isChecked());
            }
        });
        return convertView;
    }

    /**
     * Both prices must be whole-number strings: "120" parses to 120, while "120.5" or null throws
     * NumberFormatException. When the box is ticked, both prices are passed with mode 0; when it
     * is unticked, with mode 1.
     */
    private void select(int childPosition, ChildItem item, boolean isChecked) {
        int primecost = Integer.valueOf(item.getPricePurchase());
        int discountprice = Integer.valueOf(item.getPriceDiscount());
        if (isChecked) {
            MaintenanceActivity.choosableprice(0, primecost, discountprice);
            MaintenanceActivity.addlcbSkuPriceId(item.getItemId());
            MaintenanceActivity.addselectlcbSkuPricePosition(childPosition);
        } else {
            MaintenanceActivity.choosableprice(1, primecost, discountprice);
            MaintenanceActivity.removelcbSkuPriceId(item.getItemId());
            MaintenanceActivity.removeselectlcbSkuPricePositionn(childPosition);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
