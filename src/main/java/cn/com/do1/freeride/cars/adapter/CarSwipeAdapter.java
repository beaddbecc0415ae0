/*
 * Binds a list of MyCarBean records to swipeable rows: the left part shows the car's details and
 * the right part, sized by rightWidth, is a delete button. getView fills each row through a
 * ViewHolder kept in the recycled view's tag and loads the brand logo with Picasso. Tapping the
 * right part first calls delCar, which queues a POST of the car's id on the shared Volley queue
 * with the stored cookie. It then reports the tap to the IOnItemRightClickListener at once,
 * without waiting for the server reply. The adapter never removes the car from carList itself.
 */
package cn.com.do1.freeride.cars.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.BitmapCache;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.MyBitmapUtils;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ListView适配器
 *
 */
public class CarSwipeAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * Width of the right-hand button part of every row, applied as a LayoutParams width and
     * therefore in pixels.
     */
    private int mRightWidth = 0;
    private IOnItemRightClickListener mListener = null;

    private List<MyCarBean> carList;
    private MyBitmapUtils bitmapUtils;
private ImageLoader imageLoader;
    private String url;
    /**
     * Overwritten by every getView call, so it holds the position of the row bound last, not the
     * row that was tapped; the click handler uses its own captured position instead.
     */
    public int thisPosition;
    private MyCarBean thisCar;
    private  ImageLoader.ImageListener imageListener;

    /**
     * 右侧按钮点击事件接口
     */
    public interface IOnItemRightClickListener {
        /**
         * Called with the tapped right-hand view and the row position, after delCar has queued the
         * remote delete for that position.
         */
        void onRightClick(View v, int position);
    }

    /**
     * The list is held by reference, not copied, so changes the caller makes show up after
     * notifyDataSetChanged. The constructor also builds an ImageLoader over the shared Volley
     * queue with a BitmapCache.
     */
    public CarSwipeAdapter(Context context, int rightWidth, IOnItemRightClickListener listener,List<MyCarBean> carList) {
        mContext = context;
        mRightWidth = rightWidth;
        mListener = listener;
        this.carList= carList;
//初始化图片缓存
        RequestQueue mImageQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        imageLoader = new ImageLoader(mImageQueue, new BitmapCache());
        bitmapUtils = new MyBitmapUtils(context);
    }

    @Override
    public int getCount() {
        return carList.size();
    }

    @Override
    public Object getItem(int position) {
        return carList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes when rows before it are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        thisPosition=position;
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.car_swipe_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.item_left = convertView.findViewById(R.id.item_left);
            viewHolder.item_right = convertView.findViewById(R.id.item_right);
            viewHolder.item_right_txt = (TextView) convertView.findViewById(R.id.item_right_txt);
            viewHolder.tv_default_car = (TextView) convertView.findViewById(R.id.tv_default_car);
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.item_left_civ);
            viewHolder.carLable = (TextView) convertView.findViewById(R.id.item_left_txt);
            viewHolder.carNum = (TextView) convertView.findViewById(R.id.tv_car_num);
            viewHolder.mileage = (TextView) convertView.findViewById(R.id.tv_mileage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // These params are set again on every bind, for both new and recycled rows, so the left
        // part always fills the row and the right part keeps mRightWidth.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        viewHolder.item_left.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        viewHolder.item_right.setLayoutParams(lp2);
// Only the first car in the list gets the default-car badge; the else branch clears a badge left
// on a recycled row.
if(position==0){
    viewHolder.tv_default_car.setVisibility(View.VISIBLE);
}else {
    viewHolder.tv_default_car.setVisibility(View.GONE);
}
        if(carList!=null){
            thisCar = carList.get(position);
            if(thisCar!= null){
                // Type and model are joined without a separator, e.g. "X" + "Y" gives "XY". Only
                // when both are empty strings does the label fall back to the placeholder text in
                // colour D4.
                String label=thisCar.getTypeName()+thisCar.getModelName();
               if( label.equals("")){
                   viewHolder.carLable.setText("车型待补充");
                   viewHolder.carLable.setTextColor(mContext.getResources().getColor(R.color.D4));
               }else {
                   viewHolder.carLable.setText(label);
                   viewHolder.carLable.setTextColor(mContext.getResources().getColor(R.color.D5));
           }

                // The default logo is set before Picasso loads, so a recycled row does not keep
                // showing the previous car's logo in the meantime.
                viewHolder.icon.setImageResource(R.mipmap.default_brand_logo);
                viewHolder.carNum.setText(thisCar.getCarPlate().toUpperCase());
               // A mileage of 0 counts as not filled in and shows the placeholder; 1200 would show
               // "1200公里" in colour D5.
               if(thisCar.getMileage()==0){
                  viewHolder.mileage.setText("里程数待补充");
                   viewHolder.mileage.setTextColor(mContext.getResources().getColor(R.color.D4));
               }else {
                   viewHolder.mileage.setText(thisCar.getMileage()+ "公里");
                   viewHolder.mileage.setTextColor(mContext.getResources().getColor(R.color.D5));
               }

                // A null or empty logo URL loads the bundled default logo through Picasso instead.
                if(thisCar.getBrandLogo()!=null&&!thisCar.getBrandLogo().equals("")){
                    Picasso.with(mContext)
                            .load(thisCar.getBrandLogo()).into(viewHolder.icon);
                    Log.d("MYCARS","图标加载：："+position+"::"+thisPosition);
                }else {
                    Picasso.with(mContext)
                            .load(R.mipmap.default_brand_logo).into(viewHolder.icon);
                    Log.d("MYCARS","图标加载默认：："+position+"::"+thisPosition);
                }

            }
        }


        viewHolder.item_right_txt.setText("删除");
        // A new listener is attached on every bind, so the click always deletes the position this
        // row was last bound to.
        viewHolder.item_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing at all, not even the remote delete.
                if (mListener != null) {
                    delCar(position);
                    //删除远程数据库中
                    Log.d("MYCARS","---执行远程删除!---"+position);

                    mListener.onRightClick(v, position);
                    Log.d("MYCARS",thisPosition+"?");
                    Log.d("MYCARS",position+"?");
                }
            }
        });
        return convertView;
    }

    /**
     * Posts the id of the car at this position to the userCarDel path on StaticData's server
     * address, so position must still be a valid index into carList when it runs. A resultCode of
     * 0 shows a toast; other codes and network errors show nothing, and a reply without resultCode
     * only prints a stack trace.
     */
    public void delCar(final int position) {
        Log.d("MYCARS", "----IOnItemRightClickListener--onRightClick--");
        url = StaticData.testServierIP + "/v2/user/userCarDel";
        RequestQueue mQueue = VolleyUtil.getInstance(mContext).getmRequestQueue();
        //提交参数
        Map<String, String> params = new HashMap<String, String>();
        Log.d("MYCARS", carList.toString());
        params.put("id", carList.get(position).getId());
        Log.d("MYCARS", url + params.toString() + "----" + position);
        JsonObjectPostRequestDemo jsonRequest = new JsonObjectPostRequestDemo(
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            Log.d("MYCARS", "--delete--" + jsonObject.toString());
                            int resultCode = jsonObject.getInt("resultCode");
                            if(resultCode==0){
                                MyDialog.showToast(mContext, "删除成功！");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, params);
        // The cookie comes from the "userCookie" key of the "shunxingkeji" preferences, defaulting
        // to empty, and is trimmed before it is attached.
        String cookie = SharedPreferencesUtil.getString(mContext, "shunxingkeji", "userCookie", "");
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }
    /**
     * ListView Item设置
     */
    private class ViewHolder {

        private View item_left;
        private View item_right;
        private TextView item_right_txt;
        private TextView tv_default_car;
        private ImageView icon;
        private TextView carLable;
        private TextView carNum;
        private TextView mileage;
    }
}
