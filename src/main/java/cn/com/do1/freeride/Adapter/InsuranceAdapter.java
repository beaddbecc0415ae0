/*
 * Fills a ListView with insurance companies, showing each one's logo, name and phone number. Rows
 * are recycled through a ViewHolder kept in each row's tag, so the child views are looked up only
 * when a row is first inflated. Logos are fetched by Picasso from the company's image URL. The
 * list passed to the constructor is held by reference and read on every getView.
 */
package cn.com.do1.freeride.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.freeride.Model.InsuranceCom;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.BitmapCache;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.tools.MyBitmapUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class InsuranceAdapter extends BaseAdapter{
    private Context context;
    private List<InsuranceCom> insurances;
    private ImageLoader imageLoader;
    private ImageLoader.ImageListener imageListener;
    private MyBitmapUtils bitmapUtils;
    /**
     * insurances must be non-null, because getCount calls size on it directly.
     */
    public InsuranceAdapter(Context context,List<InsuranceCom> insurances){
        this.context =context;
        this.insurances = insurances;
        // All adapter instances share the process's one Volley request queue.
        RequestQueue mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        // The Volley image loader pairs the shared queue with a BitmapCache.
        imageLoader = new ImageLoader(mQueue, new BitmapCache());
        bitmapUtils=new MyBitmapUtils(context);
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
        // Row ids are just positions, so they change whenever the list order changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
               ViewHolder viewHolder;
        if(convertView ==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.insurance_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_icon= (ImageView)convertView.findViewById(R.id.iv_insurance_icon);
            viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_insurance_name);
            viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_insurance_phone);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // Tags the icon with its current position so a recycled view carries the row it now shows.
        viewHolder.iv_icon.setTag(position);
        // Resets the icon to white first, so a recycled row does not keep the previous company's
        // logo. When the URL is null or empty, no load starts and the icon stays white.
        viewHolder.iv_icon.setImageResource(R.color.white);
        if(insurances!=null){
            String imgUrl = insurances.get(position).getImgUrl();
            viewHolder.tv_name.setText(insurances.get(position).getCompanyName());
            if(imgUrl!=null&&!imgUrl.equals("")){
                Picasso.with(context).load(imgUrl).into(viewHolder.iv_icon);
            }
            viewHolder.tv_phone.setText(insurances.get(position).getCompanyMobile());
        }


        return convertView;
    }
    /**
     * Per-row cache of the three child views, stored as the convertView tag.
     */
    private class ViewHolder{
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_phone;
    }
}
