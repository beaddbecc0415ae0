/*
 * Feeds a list view with one row per violation item, showing its time, place, reason, points and
 * fine. Unless whichList is set, each row also shows one of three panels picked from the item's
 * business id: a progress panel for "processing", a checkbox for any other non-empty id, or a text
 * panel when the id is empty. The checkbox states live in proxyOrNot, a list owned by the caller,
 * indexed like the items and changed in place. The constructor may seed that list once, and every
 * checkbox change writes to it and hands it back through IProxyInfoShower.
 */
package cn.com.do1.freeride.queryviolation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalItem;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ParticularsAdapter extends BaseAdapter {

	private Context mContext;
	private List<NewIllegalItem> illegalDetails;
	private NewIllegalItem illegalDetail;
	private boolean whichListToShwo;
	private boolean inTheBegainning;
	private List<Boolean> proxyOrNot;
    private int xPosition;
    private IProxyInfoShower proxyInfoShower;
	/**
	 * Receives the shared proxyOrNot object itself after seeding and after each checkbox change,
	 * so the receiver always sees every row's current state.
	 */
	public interface IProxyInfoShower{
		void proxyInfoChanged(List<Boolean> proxyOrNot);
	}

	public ParticularsAdapter(Context context,
                              List<NewIllegalItem> illegalDetails,
                              IProxyInfoShower proxyInfoShower,
                              boolean whichList,
                              boolean inTheBegainning,
                              List<Boolean> proxyOrNot) {
		super();
		this.mContext = context;
		this.illegalDetails = illegalDetails;
		this.whichListToShwo = whichList;
		this.inTheBegainning = inTheBegainning;
		this.proxyOrNot = proxyOrNot;
		this.proxyInfoShower = proxyInfoShower;

		// With inTheBegainning set, one entry per item is appended and then set to true when the
		// business id is non-empty and not "processing". For ids [null, "processing", "A1"], an
		// empty list becomes [false, false, true]. The indexes line up with the items only if the
		// list starts empty. The listener is told once, after the loop.
		if(illegalDetails != null) {
			int size = illegalDetails.size();

			if(inTheBegainning) {

				for (int i = 0; i < size; i++) {

					proxyOrNot.add(false);

					if(!TextUtils.isEmpty(illegalDetails.get(i).getBusinessId())) {
						if(!illegalDetails.get(i).getBusinessId().equals("processing")) {
							proxyOrNot.set(i, true);
						}
					}
				}
				proxyInfoShower.proxyInfoChanged(proxyOrNot);
			}
			this.inTheBegainning = false;
		}

	}

	@Override
	public int getCount() {
		return illegalDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return illegalDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d("PROXY",position+"**");
		xPosition = position;
		ItemView itemView;
		if (illegalDetails != null) {
			illegalDetail = illegalDetails.get(position);
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_particulars_layout, null);
			itemView = new ItemView();
			itemView.wztimeshow = (TextView) convertView
					.findViewById(R.id.wz_timeshow);
			itemView.wzcityShow = (TextView) convertView
					.findViewById(R.id.wz_cityShow);
			itemView.wzcauseshow = (TextView) convertView
					.findViewById(R.id.wz_causeshow);
			itemView.wzpointsshow = (TextView) convertView
					.findViewById(R.id.wz_pointsshow);
			itemView.wzpenaltyshow = (TextView) convertView
					.findViewById(R.id.wz_penaltyshow);
			itemView.cb_proxy_online = (CheckBox) convertView
					.findViewById(R.id.cb_proxy_online);
			itemView.ll_cb = (LinearLayout) convertView.findViewById(R.id.ll_cb);
			itemView.ll_tv = (LinearLayout) convertView.findViewById(R.id.ll_tv);
			itemView.ll_process = (LinearLayout) convertView.findViewById(R.id.ll_process);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		itemView.cb_proxy_online.setOnCheckedChangeListener(null);
		if (illegalDetail != null) {
			// With whichList set, only the checkbox area is hidden and the business id is not
			// consulted.
			if(whichListToShwo) {
				itemView.ll_cb.setVisibility(View.GONE);
			} else {
				if(!TextUtils.isEmpty(illegalDetail.getBusinessId())){
					//processing
					if(illegalDetail.getBusinessId().equals("processing")) {
						itemView.ll_process.setVisibility(View.VISIBLE);
						itemView.ll_tv.setVisibility(View.GONE);
						itemView.ll_cb.setVisibility(View.GONE);
						itemView.cb_proxy_online.setVisibility(View.GONE);
					} else {
						//proxy or online
						itemView.ll_tv.setVisibility(View.GONE);
						itemView.ll_process.setVisibility(View.GONE);
						itemView.cb_proxy_online.setVisibility(View.VISIBLE);
						itemView.ll_cb.setVisibility(View.VISIBLE);
						// Needs proxyOrNot to hold an entry at this position, which the
						// constructor's seeding supplies when it ran.
						if(proxyOrNot.get(position)){
							itemView.cb_proxy_online.setChecked(true);
						} else {
							itemView.cb_proxy_online.setChecked(false);
						}
					}
				} else {
					//online
					itemView.cb_proxy_online.setVisibility(View.GONE);
					itemView.ll_cb.setVisibility(View.GONE);
					itemView.ll_tv.setVisibility(View.VISIBLE);
					itemView.ll_process.setVisibility(View.GONE);
				}
			}


			// The item time is read as milliseconds since the epoch and shown in the device's
			// default time zone.
			SimpleDateFormat simpleFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			itemView.wztimeshow.setText(simpleFormat.format(new Date(
					illegalDetail.getTime())));
			itemView.wzcityShow.setText(illegalDetail.getLocation());
			// Only the literal text "null" is blanked; any other reason, including an empty one,
			// is shown unchanged.
			if ("null".equals(illegalDetail.getReason()))
				itemView.wzcauseshow.setText("");
			else
				itemView.wzcauseshow.setText(illegalDetail.getReason());
			// Points and fine get their unit characters appended, so a degree of 3 reads as 3分.
			itemView.wzpointsshow
					.setText(illegalDetail.getDegree() + "分");
			itemView.wzpenaltyshow.setText(illegalDetail.getCount() + "元");


		}

		// This replaces the listener on every bind because views are recycled. The old listener
		// is cleared before setChecked above, so binding does not fire the previous row's
		// listener. The callback sends the whole proxyOrNot list, not isChecked.
		itemView.cb_proxy_online.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {


					//访问umeng统计
					MobclickAgent.onEvent(mContext,"ParticularsAdapter_chang");

					// The captured position is the row this listener was bound for, and the write
					// lands in the caller's list, so the callback passes the changed list itself.
					proxyOrNot.set(position, isChecked);

            		proxyInfoShower.proxyInfoChanged(proxyOrNot);

			}

		});
		return convertView;
	}

	/**
	 * Kept as each row's tag so that a recycled row skips the findViewById lookups.
	 */
	private class ItemView {
		TextView wztimeshow;
		TextView wzcityShow;
		TextView wzcauseshow;
		TextView wzpointsshow;
		TextView wzpenaltyshow;
		CheckBox cb_proxy_online;
		LinearLayout ll_cb;
		LinearLayout ll_tv;
		LinearLayout ll_process;
	}
}
