/*
 * Draws maintenance bookings or repair bookings into the same row layout, picking the list by
 * which constructor argument is non-null. Rows reuse an ItemView holder stored as the view's tag.
 * Each row shows the plate, the order number and a status text whose colour depends on the status.
 * A creation-date header appears only when the date differs from the row above, which groups rows
 * by day. Maintenance rows also show the booking start time.
 */
package cn.com.do1.MyMaintenance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.R;
import cn.com.do1.tools.AllCapTransformationMethod;
import cn.com.do1.tools.Util;

import java.util.List;

public class MyMaintenanceListAdapter extends BaseAdapter {
	private List<MyMaintenanceItem> result;
	private List<MyRepairListItem> repairList;
	private Context mContext;
	private LayoutInflater mInflater;

	
	public MyMaintenanceListAdapter(Context context,
			List<MyMaintenanceItem> result,List<MyRepairListItem> repairList) {
		this.mContext = context;
		this.result = result;
		this.repairList = repairList;
	
	}

	@Override
	public int getCount() {
		// Only one list is expected; if both are given, result is used.
		return result != null ? result.size() : repairList.size();
	}

	@Override
	public Object getItem(int position) {
		// The activity reads row data from its own beans by position, not through this method.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView = null;

		// The row is inflated and its views are looked up only when no recycled view is passed in.
		// Otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_mymaintenance_layout, null);
			itemView = new ItemView();
			itemView.carplateShow = (TextView) convertView
					.findViewById(R.id.carplateShow);
			itemView.carplateShow
					.setTransformationMethod(new AllCapTransformationMethod());

			itemView.statusShow = (TextView) convertView
					.findViewById(R.id.statusShow);
			itemView.reservationNumberShow = (TextView) convertView
					.findViewById(R.id.reservation_number_show);
			itemView.reservationTimeShow = (TextView) convertView
					.findViewById(R.id.reservation_time_show);
			itemView.tiemShowLayout = (LinearLayout) convertView.findViewById(R.id.tiemShowLayout);
			itemView.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);

			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}

		if (result != null) {

			//加载创建时间数据
			String date4 = Util.date4(result.get(position).getCreateTime());
			itemView.tv_create_time.setText("申请时间："+date4);

				// Example: if Util.date4 gives "A", "A", "B" for rows 0 to 2, the header shows on
				// rows 0 and 2 only. Visibility is set on every branch because a recycled row
				// keeps whatever visibility it had before.
				if (position == 0) {
					// 第一条数据要显示时间
					itemView.tv_create_time.setVisibility(View.VISIBLE);
				} else {
					// 从第二条开始，要拿前一条和当前这条的时间对比
					String date5 = Util.date4(result.get(position - 1).getCreateTime());
					if (!date5.equals(date4)) {
						// 如果不相同，要显示时间
						itemView.tv_create_time.setVisibility(View.VISIBLE);
					} else {
						// 否则隐藏
						itemView.tv_create_time.setVisibility(View.GONE);
					}
				}


			// The start-time row is shown only for maintenance bookings. Repair rows hide it,
			// since reservationTimeShow is never filled for them.
			itemView.tiemShowLayout.setVisibility(View.VISIBLE);
			itemView.carplateShow.setText(result.get(position).getCarPlate());
			itemView.reservationNumberShow.setText(result.get(position)
					.getMaintainOrderNumber());
			itemView.reservationTimeShow.setText(Util.date7(result.get(
					position).getStartTime()));
			int Status = Integer.valueOf(result.get(position)
					.getMaintainStatus());
			// hasEvaluate equal to 1 takes priority over the status code and shows the completed
			// text. Otherwise the status code chooses both the text and the colour.
			if (result.get(position).getHasEvaluate() == 1) {
				itemView.statusShow.setText("保养已完成");
			} else {
				switch (Status) {
				case 10:
					itemView.statusShow.setText("预约已确认");
					itemView.statusShow.setTextColor(mContext.getResources()
							.getColor(R.color.blue));
					break;
				case 20:
					itemView.statusShow.setText("保养进行中");
					itemView.statusShow.setTextColor(mContext.getResources()
							.getColor(R.color.blue));
					break;
				case 30:
					itemView.statusShow.setText("保养已完成");
					itemView.statusShow.setTextColor(mContext.getResources()
							.getColor(R.color.green));
					break;
				case 40:
					itemView.statusShow.setText("预约未到店");
					itemView.statusShow.setTextColor(mContext.getResources()
							.getColor(R.color.r1));
					break;
				case 50:
					itemView.statusShow.setText("预约未保养");
					itemView.statusShow.setTextColor(mContext.getResources()
							.getColor(R.color.r1));
					break;
				default:
					break;
				}
			}
		} else {

			String date4 = Util.date4(repairList.get(position).getCreateTime());
			itemView.tv_create_time.setText("申请时间："+date4);

			if (position == 0) {
				// 第一条数据要显示时间
				itemView.tv_create_time.setVisibility(View.VISIBLE);
			} else {
				// 从第二条开始，要拿前一条和当前这条的时间对比
				String date5 = Util.date4(repairList.get(position - 1).getCreateTime());
				if (!date5.equals(date4)) {
					// 如果不相同，要显示时间
					itemView.tv_create_time.setVisibility(View.VISIBLE);
				} else {
					// 否则隐藏
					itemView.tv_create_time.setVisibility(View.GONE);
				}
			}

			// Repair rows have no start time, so that block is hidden.
			itemView.tiemShowLayout.setVisibility(View.GONE);
			itemView.carplateShow.setText(repairList.get(position).getCarPlate());
			itemView.reservationNumberShow.setText(repairList.get(position)
					.getRepairOrderNumber());
			// Same status handling as maintenance rows, but with repair wording. Integer.valueOf
			// throws for a non-numeric status.
			int Status = Integer.valueOf(repairList.get(position)
					.getRepairStatus());
			if (repairList.get(position).getHasEvaluate() == 1) {
				itemView.statusShow.setText("维修已完成");
			} else {
				switch (Status) {
					case 10:
						itemView.statusShow.setText("预约已确认");
						itemView.statusShow.setTextColor(mContext.getResources()
								.getColor(R.color.blue));
						break;
					case 20:
						itemView.statusShow.setText("维修进行中");
						itemView.statusShow.setTextColor(mContext.getResources()
								.getColor(R.color.blue));
						break;
					case 30:
						itemView.statusShow.setText("维修已完成");
						itemView.statusShow.setTextColor(mContext.getResources()
								.getColor(R.color.green));
						break;
					case 40:
						itemView.statusShow.setText("预约未到店");
						itemView.statusShow.setTextColor(mContext.getResources()
								.getColor(R.color.r1));
						break;
					case 50:
						itemView.statusShow.setText("预约未维修");
						itemView.statusShow.setTextColor(mContext.getResources()
								.getColor(R.color.r1));
						break;
					default:
						break;
				}
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's child views, looked up once per inflated view, so recycled rows skip
	 * findViewById.
	 */
	private class ItemView {
		TextView carplateShow;
		TextView reservationNumberShow;
		TextView reservationTimeShow;
		TextView statusShow;
		TextView tv_create_time;
		LinearLayout tiemShowLayout;

	}
}
