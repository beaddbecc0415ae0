/*
 * Shows a shop's detail pictures as list rows, each with its type text and an image loaded by
 * Picasso from its URL. An empty URL falls back to a default drawable. Rows reuse inflated views
 * through a holder kept in the view tag.
 */
package cn.com.do1.freeride.fours.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.fours.Bean.ShopDetailPic;
import cn.com.do1.freeride.tools.MyBitmapUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

    public class PicAdapter extends BaseAdapter {

    private Context context;
    private MyBitmapUtils bitmapUtils;
    /**
     * Held by reference, so getCount and getView see any changes the caller makes to this list
     * after construction.
     */
    private List<ShopDetailPic> picList;
    public PicAdapter(Context context, List<ShopDetailPic> picList) {
        this.context = context;
        this.picList = picList;
        bitmapUtils = new MyBitmapUtils(context);
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public Object getItem(int i) {
        return picList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private class ViewHolder {
        private TextView tv_des;
        private ImageView iv_pic;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.picitem, null);
            holder.tv_des = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_show);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_des.setText(picList.get(i).getType());
        // Resets the image to a plain color before loading, so a recycled row does not show the
        // previous picture.
        holder.iv_pic.setImageResource(R.color.D2);
        holder.iv_pic.setTag(i);
        if(picList.size()>0){
            if (!TextUtils.isEmpty(picList.get(i).getPicUrl())) {
                // The default drawable serves as both the placeholder during the download and the
                // image on failure; an empty URL sets it directly without a request.
                Picasso.with(context).load(picList.get(i).getPicUrl()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(holder.iv_pic);
            }else{
                holder.iv_pic.setImageResource( R.drawable.default_image);
            }
        }
        return convertView;
    }
}
