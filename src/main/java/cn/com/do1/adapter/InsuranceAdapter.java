/*
 * Binds a list of insurance companies to rows that show each company's icon, name and phone
 * number. getView reuses recycled rows through a ViewHolder stored in the row's tag. It resets the
 * icon to a white placeholder and then asks MyBitmapUtils to load the company image, tagged with
 * the row position. The Volley image loader built in the constructor sits beside MyBitmapUtils,
 * and only MyBitmapUtils draws icons here.
 */
package cn.com.do1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.Model.InsuranceCom;
import cn.com.do1.R;
import cn.com.do1.Volley.BitmapCache;
import cn.com.do1.tools.MyBitmapUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.List;

public class InsuranceAdapter extends BaseAdapter {
	private Context context;
	private List<InsuranceCom> insurances;
	private ImageLoader.ImageListener imageListener;
	private ImageLoader imageLoader; // 加载图片的工具
	private MyBitmapUtils bitmapUtils;

	/**
	 * Builds a new Volley request queue and a BitmapCache-backed image loader for each adapter
	 * instance.
	 */
	public InsuranceAdapter(Context context, List<InsuranceCom> insurances) {
		this.context = context;
		this.insurances = insurances;
		RequestQueue mQueue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
		bitmapUtils = new MyBitmapUtils(context);
	}

	@Override
	public int getCount() {
		return insurances.size();
	}

	@Override
	public Object getItem(int position) {
		return insurances.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated with a null parent, so the row's views are looked up once and cached in the
			// holder kept in the row's tag.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.insurance_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_insurance_icon);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_insurance_name);
			viewHolder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_insurance_phone);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The position tag and the position passed to display both identify which row asked for
		// the image.
		viewHolder.iv_icon.setTag(position);
		// Clears any icon left over from the row this view last showed, so a recycled view does
		// not show the wrong company while loading.
		viewHolder.iv_icon.setImageResource(R.color.white);
		if (insurances != null) {
			String imgUrl = insurances.get(position).getImgUrl();
			viewHolder.tv_name.setText(insurances.get(position)
					.getCompanyName());
			if (imgUrl != null) {
				bitmapUtils.display(viewHolder.iv_icon, imgUrl, position);
			} else {
				viewHolder.iv_icon.setImageResource(R.color.white);
			}

			viewHolder.tv_phone.setText(insurances.get(position)
					.getCompanyMobile());
		}
		return convertView;
	}

	/**
	 * Caches the three child views of one row so rebinding skips findViewById.
	 */
	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_phone;
	}

}
