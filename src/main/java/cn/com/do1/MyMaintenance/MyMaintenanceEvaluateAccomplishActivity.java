/*
 * Shows a finished evaluation for one maintenance booking (tag 0) or repair booking (any other
 * tag), and records locally that the order has been evaluated. onCreate reads tag and maintainId,
 * builds an image loader, binds the views, then posts the id under maintainId or repairId to one
 * of two endpoints. Gson parses the reply into EvaluateAccomplishBean or EvaluateAccomplishWXBean.
 * setUidata then fills the shop view, the three ratings and the text, and the order number is
 * stored with value 1 in the shunxingkeji preferences. The user's nickname and avatar are read
 * from stored preferences, not from the reply.
 */
package cn.com.do1.MyMaintenance;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.do1.R;
import cn.com.do1.Volley.BitmapCache;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.Volley.VolleyUtil;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.tools.Util;
import cn.com.do1.view.CircleImageView;
import cn.com.do1.view.EvaluateRatingBarView;
import cn.com.do1.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 *评价
 */
public class MyMaintenanceEvaluateAccomplishActivity extends BaseActivity {


    private Context context;
    private TitleBar titleBar;
    private EvaluateRatingBarView evaluateRatingBarView;
    private MainteanceDetailsCarShopSView CarShopSView;

    /** 0: 保养   其他:维修**/
    private int tag;
    /**
     * Taken from the maintainId extra for both tags; only the key it is sent under differs.
     */
    private String id;

    /**用户头像**/
    private CircleImageView userHead;
    /**用户名**/
    private TextView userNameShow;
    /**评价时间**/
    private TextView evaluateTimeShow;
    /**评价内容**/
    private TextView evaluateInfoShow;

    /**传递数据结合**/
    private Bundle bundle;

    /**获取的评价**/
    private EvaluateAccomplishBean dataBean;
    /**维修**/
    private EvaluateAccomplishWXBean wxdataBean;
    /**保存客户评价**/
    private SharedPreferences sp;
    /**
     * Editor over the shunxingkeji preferences; each evaluated order number is written as a key
     * with value 1.
     */
    private SharedPreferences.Editor editor;

    /**联网**/
    private String userCookie = "";
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<String, String>();
    /**
     * Static, so each new instance's onCreate replaces it. It runs on its own request queue,
     * separate from the queue VolleyUtil holds.
     */
    public static ImageLoader imageLoader;
    /**
     * Also static; setUidata reassigns it for every avatar load.
     */
    public static ImageLoader.ImageListener listener;
    private Handler handler;
    private String groupId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymaintenanceevaluate_accomplish_layout);
        context = this;

        bundle = this.getIntent().getExtras();
        // Bundle.getInt gives 0 for a missing tag, which selects the maintenance branch.
        tag = bundle.getInt("tag");
        id = bundle.getString("maintainId");
        sp = this.getSharedPreferences("shunxingkeji", Context.MODE_PRIVATE);
        editor = sp.edit();

        // Volley.newRequestQueue creates and starts a new queue that serves only the avatar image.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(mQueue, new BitmapCache());

        initUI();
        DebugLogUtil.d("xxm","tag"+tag);
        DebugLogUtil.d("xxm","id"+id);

        // Tag 0 sends maintainId to endpoint 26, and any other tag sends repairId to endpoint 28.
        // The same tag later picks the bean class and the preference key.
        if(tag==0){
            intentmap.put("maintainId",id);
            getEvaluateData(context, DataInterface.url(26,null));
        }
        else{
            intentmap.put("repairId",id);
            getEvaluateData(context, DataInterface.url(28,null));
        }
    }

    private void initUI() {
        titleBar =(TitleBar)findViewById(R.id.EvaluateAccomplishTitle);
        titleBar.setTitleText(this, "评价");
        titleBar.setTitleBackground(this);
        titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        evaluateRatingBarView = (EvaluateRatingBarView)findViewById(R.id.EvaluateAccomplishBarView);
        CarShopSView =(MainteanceDetailsCarShopSView)findViewById(R.id.carShopView);
        userHead = (CircleImageView)findViewById(R.id.userHead);
        userNameShow =(TextView)findViewById(R.id.EvaluateAccomplishuserName);
        evaluateTimeShow =(TextView)findViewById(R.id.evaluateTimeShow);
        evaluateInfoShow =(TextView)findViewById(R.id.evaluateInfoShow);
    }

    /**
     * 获取评价内容
     */
    private void getEvaluateData(Context context, String url) {
        MyDialog.showProgressDialog(context);
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url
                , new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                MyDialog.dismissProgressDialog();

                DebugLogUtil.d("xxm", "返回值" + response.toString());
                try {
                    // A missing resultCode throws JSONException, and the catch below reports it as
                    // a network error.
                    int resultCode = response.getInt("resultCode");
                    if (resultCode == 0) {

                        Gson gson = new Gson();
                        if(tag==0){
                            Type type = new TypeToken<EvaluateAccomplishBean>(){}.getType();
                            dataBean = gson.fromJson(response.toString(), type);
                        }else{
                            Type type = new TypeToken<EvaluateAccomplishWXBean>(){}.getType();
                            wxdataBean = gson.fromJson(response.toString(), type);
                        }
                        // The UI is filled before the preference write, so if setUidata throws,
                        // the order is not marked as evaluated.
                        setUidata();
                        if(tag==0){
                            // The order number itself is the preference key, so opening the same
                            // order again rewrites 1 under the same key and each order keeps one
                            // entry. commit writes synchronously on the main thread.
                            editor.putInt(dataBean.getResult().getMaintainOrderNumber(),1);
                            editor.commit();
                            DebugLogUtil.d("xxm","路径存值1");
                        }else{
                            editor.putInt(wxdataBean.getResult().getRepairOrderNumber(),1);
                            editor.commit();
                            DebugLogUtil.d("xxm","路径存值2");
                        }



                    } else {
                        MyDialog.showToast(context ,response
                                .getString("resultMsg"));
                    }
                } catch (Exception e) {
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("xxm", "解析失败" + e.toString());

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                error.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", "失败呢……");
            }
        },intentmap);
        userCookie = SharedPreferencesUtil.getString(context,
                "shunxingkeji", "userCookie", "");
        // With an empty cookie nothing is sent, and the progress dialog shown above is dismissed.
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequestDemo.setSendCookie(userCookie.trim());
            VolleyUtil.getInstance(context).getmRequestQueue()
                    .add(jsonObjectPostRequestDemo);

        } else {
            MyDialog.dismissProgressDialog();
            MyDialog.netErrorShow(context);
        }
    }



    private void setUidata(){
        if(tag==0){
        // The maintenance branch shows the start time in the shop view and hides the phone and
        // address rows.
        CarShopSView.setUIdata(dataBean.getResult().getMaintainOrderNumber(),
                            dataBean.getResult().getCarPlate(),
                            dataBean.getResult().getGroupName(),
                            dataBean.getResult().getStartTime());
        CarShopSView.isShowPhone(false,"");
        CarShopSView.isShowTime(true);
        CarShopSView.isShowadd(false,null);

        evaluateRatingBarView.setratingBar(dataBean.getResult().getConfirmSpeed(),
                                            dataBean.getResult().getServiceAttitude(),
                                            dataBean.getResult().getServiceQuality());

        evaluateTimeShow.setText(Util.date4(dataBean.getResult().getEvaluateTime()));

        evaluateInfoShow.setText(dataBean.getResult().getEvaluateInfo());
        }else{

            CarShopSView.setUIdata(wxdataBean.getResult().getRepairOrderNumber(),
                                   wxdataBean.getResult().getCarPlate(),
                                   wxdataBean.getResult().getGroupName(),
                                   wxdataBean.getResult().getStartTime());
            evaluateRatingBarView.setratingBar(wxdataBean.getResult().getConfirmSpeed(),
                                               wxdataBean.getResult().getServiceAttitude(),
                                               wxdataBean.getResult().getServiceQuality());
            // Unlike the maintenance branch, the repair branch hides the time row, although the
            // start time is still passed to setUIdata.
            CarShopSView.isShowTime(false);
            CarShopSView.isShowPhone(false,"");
            CarShopSView.isShowadd(false,null);
            evaluateTimeShow.setText(Util.date4(wxdataBean.getResult().getEvaluateTime()));
               evaluateInfoShow.setText(wxdataBean.getResult().getEvaluateInfo());

        }

        // Called for both tags after setratingBar, so it applies to the fetched ratings.
        evaluateRatingBarView.isIndicator();

        String nickname = SharedPreferencesUtil.getString(context,
                "shunxingkeji", "nickname", "");
        String headimgurl = SharedPreferencesUtil.getString(context,
                "shunxingkeji", "headimgurl", "");
        DebugLogUtil.d("xxm","nickname"+nickname+"headimgurl"+headimgurl);
        // Name and avatar are shown only when both are stored. If either is empty, the name view
        // keeps its layout text and no image is requested.
        if(!TextUtils.isEmpty(nickname)&&!TextUtils.isEmpty(headimgurl)){
            userNameShow.setText(nickname);
            DebugLogUtil.d("xxm","headimgurl"+headimgurl);
            listener = ImageLoader.getImageListener(userHead,  R.mipmap.t,  R.mipmap.t);
            // Requests the avatar at no more than 50 by 50 pixels. The listener puts the same
            // drawable into userHead while loading and on failure.
            imageLoader.get(headimgurl, listener, 50, 50);

        }


    }


}
