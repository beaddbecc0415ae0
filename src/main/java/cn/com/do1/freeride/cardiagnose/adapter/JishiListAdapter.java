/*
 * Shows a list of technicians with one check box each and keeps a single selection, like a radio
 * group, starting with the first entry. The selection lives in each Technician's selected flag,
 * which getView copies to the box. defaultPosition remembers which index holds the selection, so a
 * click can clear the old one, and getDefaultPosition exposes that index to the owner.
 */
package cn.com.do1.freeride.cardiagnose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cardiagnose.model.Technician;
import cn.com.do1.freeride.cardiagnose.view.ExpandableTextView;
import cn.com.do1.freeride.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JishiListAdapter extends BaseAdapter {
    private List<Technician> technicianList;
    private Context mContext;
    /**
     * Index of the currently selected technician; it starts at 0 to match the flag the constructor
     * sets on the first entry.
     */
    private int defaultPosition = 0;
    private CheckClickListener checkClickListener;

    public JishiListAdapter(Context mContext, List<Technician> technicians) {
        this.mContext = mContext;
        this.technicianList = technicians;
        // A null or empty list gets no default selection and shows no rows.
        if (technicianList != null && technicianList.size() > 0) {
            technicianList.get(0).setSelected(true);
        }
        checkClickListener = new CheckClickListener();
    }

    @Override
    public int getCount() {
        return technicianList != null ? technicianList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return technicianList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        Technician technician = technicianList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jishi_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.userLogo = (CircleImageView) convertView.findViewById(R.id.item_user_logo);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.jishi_name);
            viewHolder.userHome = (TextView) convertView.findViewById(R.id.jishi_home);
            viewHolder.userLevel = (TextView) convertView.findViewById(R.id.jishi_level);
            viewHolder.userWorkAge = (TextView) convertView.findViewById(R.id.jishi_work_age);
            viewHolder.userCheck = (CheckBox) convertView.findViewById(R.id.jishi_select_bx);
            viewHolder.expandableTextView = (ExpandableTextView) convertView.findViewById(R.id.expand_text_view);
            viewHolder.jishiLine = convertView.findViewById(R.id.jishi_line);
            viewHolder.jishiView = convertView.findViewById(R.id.jishi_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The box state comes from the model on every bind, so recycled rows and the redraw after
        // a click show the stored selection.
        viewHolder.userCheck.setChecked(technician.isSelected());
        viewHolder.userCheck.setTag(position);
        // A click listener is used rather than a checked-change listener, so the setChecked call
        // above is not taken as a user choice.
        viewHolder.userCheck.setOnClickListener(checkClickListener);
        viewHolder.userHome.setText(technician.getShop());
        viewHolder.userLevel.setText(technician.getLevel());
        viewHolder.userWorkAge.setText(technician.getRemark());
        viewHolder.userName.setText(technician.getName());
        viewHolder.expandableTextView.setText("简介:" + technician.getDes());

        ImageLoader.getInstance().displayImage(technician.getHead_img(), viewHolder.userLogo);

        // jishiView takes the place of the divider on the last row.
        if (position == technicianList.size() - 1) {                        //隐藏指定item的下划线
            viewHolder.jishiLine.setVisibility(View.GONE);
            viewHolder.jishiView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.jishiLine.setVisibility(View.VISIBLE);
            viewHolder.jishiView.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        private CircleImageView userLogo;
        private TextView userName;
        private TextView userHome;
        private TextView userLevel;
        private TextView userWorkAge;
        private CheckBox userCheck;
        private ExpandableTextView expandableTextView;
        private View jishiLine;
        private View jishiView;
    }

    private class CheckClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // By the time this runs the box has already toggled itself, so its own state is
            // ignored and the model decides.
            CheckBox checkBox = (CheckBox) v;
            int position = (int) checkBox.getTag();
            if (technicianList.get(position).isSelected()) {           //已选中则保持选中
                // Tapping the selected box unchecks it on screen; setting the flag again and
                // redrawing below turns it back on, so the selection cannot be cleared.
                technicianList.get(position).setSelected(true);
            } else {
                // The old pick is cleared before defaultPosition moves: with 0 selected, tapping 2
                // clears 0, sets defaultPosition to 2 and selects 2.
                technicianList.get(defaultPosition).setSelected(false);
                defaultPosition = position;
                technicianList.get(position).setSelected(true);
            }
            // Redraws so both the old and new rows show their updated flags.
            notifyDataSetChanged();
        }
    }

    /**
     * Index of the chosen technician, for the owner to read.
     */
    public int getDefaultPosition() {
        return defaultPosition;
    }
}
