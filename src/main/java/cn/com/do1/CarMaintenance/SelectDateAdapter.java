/*
 * Backs a grid of selectable cells that shows either dates or time slots, with one cell
 * highlighted. showTag 0 formats each DateItem date with Util.dateTrim. Any other value formats
 * each TimeItem start time with Util.date2. The count uses dateList when it is non-null and
 * timeItemList otherwise, so the list that showTag reads should be the one that is set.
 */
package cn.com.do1.CarMaintenance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.R;
import cn.com.do1.tools.Util;

import java.util.List;

public class SelectDateAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<DateItem> dateList;
	private List<TimeItem> timeItemList;
	private int showTag;
	/**
	 * The position drawn with the blue background; every other position is gray, and -1 highlights
	 * nothing.
	 */
	private int selectId;

	public SelectDateAdapter(Context c,int selectId,List<DateItem> dateList,List<TimeItem> timeItemList,int showTag) {
		mContext = c;
		this.dateList = dateList;
		this.timeItemList = timeItemList;
		this.showTag = showTag;
		this.selectId = selectId;
	}
	
	@Override
	public int getCount() {
		return  dateList!=null?dateList.size():timeItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView;
		// Recycled views reuse the holder stored in the tag, so the findViewById lookups run once
		// per inflated cell.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_selectdate_iem_layout, null);
			itemView = new ItemView();

			itemView.textShow = (TextView) convertView.findViewById(R.id.textShow);
			itemView.itemBg = (LinearLayout) convertView.findViewById(R.id.itemBg);
			
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}

		if (showTag == 0) {
			itemView.textShow.setText(Util.dateTrim(dateList.get(position).getDate()));
		} else {
			itemView.textShow.setText(Util.date2(timeItemList.get(position).getStartTime()));
		}
		
		if (selectId == position) {
			itemView.itemBg.setBackgroundResource(R.drawable.layout_bg_blue);
		}else{
			itemView.itemBg.setBackgroundResource(R.drawable.layout_bg_gray3);
		}
		 
		return convertView;
	}

	private class ItemView {
		          TextView textShow;
		          LinearLayout itemBg;
	}

}
