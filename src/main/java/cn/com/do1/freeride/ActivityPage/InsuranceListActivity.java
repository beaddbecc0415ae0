/*
 * Builds the list of InsuranceCom rows either from the Parcelable array in the launching intent
 * or, when no array is passed, from a POST to "/user/searchuserGroup" using the stored cookie.
 * initVariables runs before initView, so the list object exists when the adapter is built around
 * it. In the fetch path the response later appends to that same list and notifies the adapter.
 */
package cn.com.do1.freeride.ActivityPage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.do1.freeride.Adapter.InsuranceAdapter;
import cn.com.do1.freeride.Model.InsuranceCom;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows the insurers handed over by RescueActivity as a list (opened from home without one, it
 * fetches them from the server); tapping a row dials that company's number at once.
 */
public class InsuranceListActivity extends BaseActivity {
    private ListView insuranceList;
    /**
     * The one backing list shared by both loading paths and the adapter; it is never replaced,
     * only appended to.
     */
    private List<InsuranceCom> insurances;
    private Context context;
    private InsuranceAdapter adapter;
    private TitleBar InsuranceTitle;
    private AlertDialog callDialog;
    /**
     * Holds the companyMobile of the last tapped row.
     */
    public String phonenum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_list);
        initVariables();
        initView();
    }


    private void initVariables() {
        context = this;
        // Created before either path runs, so the adapter in initView always gets a non-null list,
        // empty while a fetch is still pending.
        insurances = new ArrayList<InsuranceCom>();
        DebugLogUtil.d("LIST", String.valueOf(getIntent().getSerializableExtra("insurances")));

        // The extra is a Parcelable array, so each element is cast one by one; casting the array
        // as a whole would fail.
        Parcelable[] coms1 = getIntent().getParcelableArrayExtra("insurances");
        // getParcelableArrayExtra gives null when the extra is missing, which is the case when
        // this screen is opened from home.
        if (coms1 == null) { // 首页进入时没有传入列表，从服务器获取
            loadData();
            return;
        }
        InsuranceCom[] coms = new InsuranceCom[coms1.length];
        for (int i = 0; i <coms.length ; i++) {
            coms[i] = (InsuranceCom)coms1[i];
        }
        for (InsuranceCom com:coms){
            insurances.add(com);
        }

    }



    /**
     * 获取保险公司列表（救援页使用的接口）
     */
    private void loadData() {
        // Sent with null params, so the request carries only the cookie.
        String url = StaticData.ServerIP + "/user/searchuserGroup";
        JsonObjectPostRequestDemo jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A missing "result" key or a parse failure throws here and is caught, showing
                    // the same network-error dialog as a failed request.
                    InsuranceCom[] coms = new Gson().fromJson(jsonObject.getJSONArray("result").toString(), InsuranceCom[].class);
                    // Appends rather than replaces, then notifies the adapter so rows already
                    // bound are refreshed.
                    insurances.addAll(Arrays.asList(coms));
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    MyDialog.netErrorShow(context);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.netErrorShow(context);
            }
        }, null);
        // The cookie defaults to an empty string, so trim() never runs on null.
        jsonRequest.setSendCookie(SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "").trim());
        // Uses the shared request queue from VolleyUtil instead of creating a new queue.
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonRequest);
    }

    private void initView() {
        //标题栏
        InsuranceTitle = (TitleBar) findViewById(R.id.insuranceTitle);
        InsuranceTitle.setTitleText(this, "保险列表");
        InsuranceTitle.setTitleBackground(this);
        InsuranceTitle.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        insuranceList = (ListView) findViewById(R.id.insurance_list);
        adapter = new InsuranceAdapter(context, insurances);
        insuranceList.setAdapter(adapter);

        insuranceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the backing list directly. The call always uses the company
                // number, never the group number.
                phonenum = insurances.get(position).getCompanyMobile();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phonenum));
                startActivity(intent);
            }
        });

    }
}
