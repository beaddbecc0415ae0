/*
 * Shows the detail of one violation record passed in the intent. It POSTs the record's car and
 * region fields, then fills a summary header and a list from the reply. initVariables must run
 * first, because it reads the "illegal" extra and builds the params and the queue. loadData sends
 * the request, and its callback runs later on the main thread, using the views that initUI looks
 * up. A reply whose resultCode is not "0000" shows its message in place of the records.
 */
package cn.com.do1.WeizhangCheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.Model.Illegal;
import cn.com.do1.Model.IllegalSearchResult;
import cn.com.do1.Model.IllegalTotal;
import cn.com.do1.R;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeizhangParticularsActivity extends BaseActivity{

    private Gson gson;
    /**************************************************      listview   ***************************************************************/
    private ListView listView;
    /**************************************************      起始通用变量   ***************************************************************/
    private Bundle bundle;//传递bundle对象
    private String url;
    private String cookie;
    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**************************************************      网络请求   ***************************************************************/
    private JsonObjectPostRequestDemo jsonRequest;
    private RequestQueue mQueue;
    private Map<String, String> params;
    /**************************************************      布局/控件   ***************************************************************/
    private TitleBar titleBar;
    private TextView tv_no_illegal_record,tv_countS,tv_degreeS;
    private RelativeLayout rl_if_have_records;
    /**************************************************      接收的违章对象   ***************************************************************/
    private Illegal illegal;
    private IllegalSearchResult illegalSearchResult;
    /**
     * Parsed reply and its result; IllegalTotal supplies the summary texts and feeds
     * ParticularsAdapter.
     */
    private IllegalTotal illegalTotal;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weizhangparticulars_layout);
        // loadData may run before initUI because the response callback is delivered on the main
        // thread after onCreate returns, when the views are already found.
        initVariables();
        loadData();
        initUI();
    }



    private void initVariables() {
        bundle=this.getIntent().getExtras();
        // This is the record that WeizhangCheckUserListActivity put under "illegal". The screen
        // needs this extra, because bundle and illegal are used right away.
        illegal= (Illegal) bundle.getSerializable("illegal");
        DebugLogUtil.d("WEIZHANG","Particulars:"+illegal.toString());
        context=this;
        gson=new Gson();
        sp=getSharedPreferences("illegalInfo",MODE_PRIVATE);
        editor=sp.edit();
        /**************************************************     网络请求    ***************************************************************/
        params = new HashMap<String, String>();
        mQueue = Volley.newRequestQueue(context);
        cookie = SharedPreferencesUtil.getString(context,"shunxingkeji","userCookie","");
        // The endpoint URL comes from DataInterface for code 113.
        url = DataInterface.url(113,null);
        /**************************************************     接口配置参数    ***************************************************************/
        //接口参数
        if(illegal!=null){
            // carNo, ProvinceId and cityId are put unconditionally, even when null; the other keys
            // are added only when present. Key spellings, capitals included, are sent as written.
            params.put("carNo", illegal.getCarNo());
            // updateTime is sent as a decimal string only when it is not 0; for example, 0 leaves
            // the key out.
            if (0 != illegal.getUpdateTime() && !"".equals(String.valueOf(illegal.getUpdateTime()))) {
                params.put("updateTime", illegal.getUpdateTime() + "");
            }
            // id is left out when it is null or empty.
            if (illegal.getId() != null && !"".equals(illegal.getId())) {
                params.put("id", illegal.getId());
            }
            if (illegal.getCarenginelen() != null) {
                params.put("Carenginelen", illegal.getCarenginelen());
            }
            params.put("ProvinceId", illegal.getProvinceId());
            params.put("cityId", illegal.getCityId());
            if (illegal.getCarcodelen() != null) {
                params.put("Carcodelen", illegal.getCarcodelen());
            }
            if (illegal.getUserId() != null) {
                params.put("userId", illegal.getUserId());
            }
        }
    }

    /**
     * 请求数据源
     */
    private void loadData(){
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLogUtil.d("WZXQ",response.toString());
                try {
                    // Any resultCode other than "0000" shows the server message and stops, leaving
                    // the summary block hidden. If resultCode or resultMsg is missing, the
                    // JSONException is logged and the reply is not parsed.
                    String resultCode=response.get("resultCode").toString();
                    String resultMsg=response.get("resultMsg").toString();
                    if (!resultCode.equals("0000")){
                        tv_no_illegal_record.setText(resultMsg);
                        tv_no_illegal_record.setVisibility(View.VISIBLE);
                        DebugLogUtil.d("WZXQ",resultMsg+"---"+resultCode);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // The reply is parsed only after the code check passes, into IllegalSearchResult,
                // whose result holds the totals.
                illegalSearchResult=gson.fromJson(response.toString(),IllegalSearchResult.class);
                illegalTotal=illegalSearchResult.getResult();
                DebugLogUtil.d("WZXQ",illegalSearchResult.toString());
                DebugLogUtil.d("WZXQ",illegalTotal.toString());
                // The summary block becomes visible only on success, and countS and degreeS are
                // passed to setText as IllegalTotal returns them.
                rl_if_have_records.setVisibility(View.VISIBLE);
                tv_countS.setText(illegalTotal.getCountS());
                tv_degreeS.setText(illegalTotal.getDegreeS());
                // A new ParticularsAdapter is set for each reply, built from the whole
                // IllegalTotal.
                listView.setAdapter(new ParticularsAdapter(context,illegalTotal));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure shows only a toast; the no-record text and summary block keep
                // the state the layout gave them.
                MyDialog.showToast(context, "网络不畅，请稍候再试");
            }
        }, params);
        // The cookie is trimmed before being attached; adding the request to the queue sends it.
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    private void initUI() {
        titleBar=findViewById(R.id.WeizhangParticularsTitle);
        titleBar.setTitleText(this, "违章详情");
        titleBar.setTitleBackground(this);
        titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        /**************************************************      列表头部参数总计的初始化    ***************************************************************/
        tv_countS=(TextView)findViewById(R.id.tv_countS);
        tv_degreeS=(TextView)findViewById(R.id.tv_degreeS);

        /**************************************************      listView的初始化      ***************************************************************/
        listView=findViewById(R.id.ParticularsList);
        // tv_no_illegal_record displays the server message when the reply carries a failure code,
        // and rl_if_have_records stays hidden until a successful reply.
        tv_no_illegal_record=findViewById(R.id.tv_no_illegal_record);
        rl_if_have_records=findViewById(R.id.rl_if_have_records);
    }
}
