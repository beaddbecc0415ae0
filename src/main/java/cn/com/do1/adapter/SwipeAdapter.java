/*
 * Lists the user's cars as swipeable rows, each with a left pane holding the car image and a name
 * made from brand, series and model, and a right delete pane of fixed width. Tapping the right
 * pane first sends a remote delete request for that car's id, and then reports the tap to the
 * IOnItemRightClickListener given to the constructor. The delete request carries the session
 * cookie stored in shared preferences and shows a toast only when the server returns resultCode 0.
 */
package cn.com.do1.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.Model.MyCar;
import cn.com.do1.R;
import cn.com.do1.Volley.BitmapCache;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.shunxingAPI.DataInterfaceID;
import cn.com.do1.tools.MyBitmapUtils;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.view.CircleImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SwipeAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * Width given to the right (delete) pane of every row, in the pixel units LayoutParams uses.
     */
    private int mRightWidth = 0;
    private IOnItemRightClickListener mListener = null;
    private List<MyCar> carList;
    private ImageLoader.ImageListener imageListener;
    private ImageLoader imageLoader; // 加载图片的工具
    private MyBitmapUtils bitmapUtils;
    /**
     * Set to the position of the most recent getView call, which is the last row bound, not
     * necessarily the row that was tapped.
     */
    public int thisPosition;

    public SwipeAdapter(Context ctx, int rightWidth, IOnItemRightClickListener l, List<MyCar> carList) {
        mContext = ctx;
        mRightWidth = rightWidth;
        mListener = l;
        this.carList = carList;
        RequestQueue queue = Volley.newRequestQueue(ctx);
        imageLoader = new ImageLoader(queue, new BitmapCache());
        bitmapUtils = new MyBitmapUtils(ctx);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        thisPosition = position;
        ViewHolder item;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item, parent, false);

            item = new ViewHolder();
            item.item_left_civ = (CircleImageView) convertView.findViewById(R.id.item_left_civ);
            item.item_left = convertView.findViewById(R.id.item_left);
            item.item_right = convertView.findViewById(R.id.item_right);
            item.item_left_txt = (TextView) convertView.findViewById(R.id.item_left_txt);
            item.item_right_txt = (TextView) convertView.findViewById(R.id.item_right_txt);
            convertView.setTag(item);
        } else {
            item = (ViewHolder) convertView.getTag();
        }
        // Layout params are set on each bind, recycled rows included: the left pane fills the row
        // and the right pane gets exactly mRightWidth.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        item.item_left.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
                LinearLayout.LayoutParams.FILL_PARENT);
        item.item_right.setLayoutParams(lp2);

        if (carList != null) {
            MyCar thisCar = carList.get(position);
            String brand = thisCar.getBrandName();// 宝马
            String name = thisCar.getCarName();// 5系
            String carModel = thisCar.getCarModelName();// 535li*
            // Joins the three parts with single spaces, e.g. brand "A", series "B", model "C"
            // gives "A B C". A null part shows as the text "null" through Java string
            // concatenation.
            String nameStr = brand + " " + name + " " + carModel;
            item.item_left_txt.setText(nameStr);
            item.item_left_civ.setTag(position);
            // Resets the recycled image to white before loading, so the previous car's picture
            // does not linger.
            item.item_left_civ.setImageResource(R.color.white);
            if (thisCar != null) {
                String imgUrl = thisCar.getImgUrl();// url
                if (imgUrl != null) {
                    bitmapUtils.display(item.item_left_civ, thisCar.getImgUrl(), position);
                } else {
                    item.item_left_civ.setImageResource(R.color.white);
                }
            }
        }
        item.item_right_txt.setText("删除");
        // A new listener is set on each bind and captures this call's final position, so a
        // recycled view always deletes the row it currently shows.
        item.item_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Runs before the listener callback, so the car id is read from carList while
                    // the list still holds this car at that position.
                    delCar(position);
                    Log.d("MYCARS", "---执行远程删除!---" + position);
                    mListener.onRightClick(v,position);
                    Log.d("MYCARS", thisPosition + "?");
                    Log.d("MYCARS", position + "?");
                }
            }
        });
        return convertView;
    }

    /**
     * Posts the id of the car at the given position to the delete endpoint. The request is sent
     * asynchronously on a new Volley queue. The position must be valid for carList at call time.
     */
    public void delCar(int position) {
        Log.d("MYCARS", "----IOnItemRightClickListener--onRightClick--");
        // With a null map, DataInterface.url returns the endpoint without a query string.
        String url = DataInterface.url(DataInterfaceID.delCar_urlId, null);
        RequestQueue mQueue = Volley.newRequestQueue(mContext);
        Map<String, String> params = new HashMap<>();
        Log.d("MYCARS", carList.toString());
        params.put("id", carList.get(position).getId());
        Log.d("MYCARS", url + params.toString() + "----" + position);
        JsonObjectPostRequestDemo jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    Log.d("MYCARS", "--delete--" + jsonObject.toString());
                    int resultCode = jsonObject.getInt("resultCode");
                    // Only resultCode 0 gives feedback. Any other code, a missing key and network
                    // errors all end silently.
                    if (0 == resultCode) {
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
        // Reads the saved session cookie, defaulting to an empty string, and trims it before
        // attaching it to the request.
        String cookie = SharedPreferencesUtil.getString(mContext, "shunxingkeji", "userCookie", "");
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    /**
     * Callback for a tap on a row's right pane, receiving the tapped view and the row position.
     */
    public interface IOnItemRightClickListener {
        void onRightClick(View v, int position);
    }

    /**
     * Caches a row's image, the two labels and the two pane containers so rebinding skips
     * findViewById.
     */
    private class ViewHolder {
        CircleImageView item_left_civ;
        TextView item_left_txt;
        TextView item_right_txt;
        View item_left;
        View item_right;
    }
}
