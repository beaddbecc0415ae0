/*
 * Shows one car's traffic violations in two tabs: pending items, which the user can tick for proxy
 * payment, and items already processed. Data comes from the Intent's "illegalInfo" extra. When
 * that extra is absent, loadData posts the fields of the "illegal" extra to the query endpoint and
 * renders the reply. The shared proxyOrNot flag list is handed to every ParticularsAdapter, and
 * the proxyInfoShower callback recomputes the fine, item and point totals from it. The go-proxy
 * button sends the ticked item ids to ChargeAgencyActivity, and a "close.proxy" broadcast finishes
 * the screen.
 */
package cn.com.do1.freeride.queryviolation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.queryviolation.adapter.ParticularsAdapter;
import cn.com.do1.freeride.queryviolation.bean.Illegal;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalCarInfo;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalInfo;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalItem;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalResult;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WeizhangParticularsActivity extends BaseActivity{
    private LinearLayout ll_nav_bar;
    private LinearLayout ll_no_undeal_illegal;
    private ImageView iv_list_is_null;
    private TextView tv_service_explain;
    private TextView tv_undeal_list;
    private TextView tv_done_list;
    private TextView tv_car_plate_num;
    private TextView tv_change_car;
    private LinearLayout ll_back;
    private RelativeLayout rl_if_have_records;
    private LinearLayout ll_all_checked_count;
    private LinearLayout ll_alter;
    private CheckBox cb_proxy_all;
    private TextView tv_punishment_money;
    private TextView tv_items_and_code;
    private Button bt_go_proxy;
    private TextView tv_countS;
    private TextView tv_degreeS;
    private TextView tv_undeal_illegal;
    private ListView listView;
    private ParticularsAdapter adapter;
    private TitleBar titleBar;
    private Context context;
    /**
     * Form fields for the query request. initVariables fills them from the passed Illegal, and
     * loadData sends them; when no Illegal was passed, the request goes out with an empty map.
     */
    private Map<String, String> params;
    private RequestQueue mQueue;
    private NewIllegalResult illegalResult;
    private NewIllegalInfo illegalInfo;
    private NewIllegalCarInfo carInfo;
    private String cookie;//安全认证的Cookie
    /**
     * Selection flags, indexed in parallel with illegalInfo.getList(). The same list object is
     * passed to each adapter. This class only calls set and get on it, so every index it touches
     * must already exist.
     */
    private List<Boolean> proxyOrNot;//标识代缴UI是否被选中的集合
    private TextView tv_footer_msg;
    private View footer;
    private Bundle bundle;//从Intent中获得的Bundle对象
    private Illegal illegal;//传入的Illegal对象，没有传入illegalInfo时通过这个对象重新获取违章信息
    private Gson gson;
    /**
     * Guards the tab click handlers: a tab click only redraws when the other tab is currently
     * shown, so tapping the active tab does nothing.
     */
    private boolean blueOrWhite;//将要显示哪个列表，true为已处理，flase为未处理
    /**
     * Passed to each adapter. It also gates row clicks, so rows can only be toggled while the
     * pending list (false) is shown.
     */
    private boolean whichListToShow;//true显示已处理列表，false显示代缴列表
    /**
     * True until the first adapter is built. While it is true, proxyInfoShower counts selectable
     * items and forces the select-all box on; every place that builds an adapter clears it right
     * after setAdapter.
     */
    private boolean inTheBegain;//标记当前创建的adapter是不是第一次创建
    private String url;
    private JsonObjectPostRequestDemo jsonRequest;
    private boolean isAllCheck=false;//全选是否被选中标记
    /**
     * Number of pending items whose businessId is non-empty and not "processing". proxyInfoShower
     * compares it with the ticked count to keep the select-all box in step.
     */
    private int canBeSelectedItems;//可以被选中的列表数量
    private ParticularsAdapter.IProxyInfoShower proxyInfoShower;
    private TextView tv_no_illegal_record;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initVariables must run before initUI, because initUI reads illegalInfo and passes
        // proxyInfoShower to the adapter it builds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weizhangparticulars_layout);

        initVariables();

        initUI();

        // Passed-in data has already been rendered by initUI. Only when it is missing is a network
        // query started, and its callback fills the views initUI looked up.
        if(illegalInfo == null){
            loadData();
        }
    }

    /**
     * 初始化变量
     */
    private void initVariables() {
        // The extras are expected to carry "illegal", "illegalInfo" or both; carInfo is only set
        // here when illegalInfo came with the Intent.
        bundle = getIntent().getExtras();
        illegal = (Illegal) bundle.getSerializable("illegal");
        if(illegal!=null)
        DebugLogUtil.d("WEIZHANG","Particulars:"+illegal.toString());
        illegalInfo = (NewIllegalInfo) bundle.getSerializable("illegalInfo");

        if(illegalInfo!=null){
            DebugLogUtil.d("WEIZHANG","Particulars:"+illegalInfo.toString());
            carInfo = illegalInfo.getCar();
        }
        context = this;
        gson = new Gson();
        blueOrWhite = false;
        whichListToShow = false;
        inTheBegain = true;
        proxyOrNot = new ArrayList<>();
        canBeSelectedItems = 0;

        sp = getSharedPreferences("illegalInfo", 0);
        editor = sp.edit();

        params = new HashMap<>();
        // Requests go through the app-wide queue held by VolleyUtil rather than a per-screen
        // queue.
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        // 获取用户信息保存的Cookie
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");

        // Callback handed to every ParticularsAdapter and also called directly by the select-all
        // checkbox. It rebuilds the totals bar and the select-all state from the current flags.
        proxyInfoShower = new ParticularsAdapter.IProxyInfoShower() {
            private int proxyMoney;//代缴的罚款数
            private int proxyItems;//代缴的条数
            private int proxyCode;//代缴的扣分数
            @Override
            public void proxyInfoChanged(List<Boolean> proxyOrNot) {
                // The totals restart from zero on every call, so they are recomputed from the
                // flags rather than adjusted by deltas.
                proxyMoney = 0;//代缴的罚款数
                proxyItems = 0;//代缴的条数
                proxyCode = 0;//代缴的扣分数
                // Selectable rows are only counted during the first adapter build. Example:
                // businessIds "b1", "processing" and "" give canBeSelectedItems = 1.
                if (inTheBegain) {
                    if(illegalInfo.getList()!=null) {
                        for (int i = 0; i < illegalInfo.getList().size(); i++) {
                            if(!TextUtils.isEmpty(illegalInfo.getList().get(i).getBusinessId())&&
                                    !illegalInfo.getList().get(i).getBusinessId().equals("processing"))
                            canBeSelectedItems++;
                        }
                    }
                }
                Log.d("PROXY",proxyOrNot.toString());
                //判断新加载的数据，是否有可以被选择的，如果有显示，如果没有，不显示代缴信息窗口
                for(int i=0;i<proxyOrNot.size();i++){
                    if(proxyOrNot.get(i)){
                        ll_all_checked_count.setVisibility(View.VISIBLE);
                        break;
                    }
                    if(i == proxyOrNot.size()-1){
                        ll_all_checked_count.setVisibility(View.GONE);
                    }
                }
                // Sums the fine (count) and points (degree) of each ticked row, parsing the
                // strings at the same index of the pending list. Example: ticked counts "200" and
                // "50" with degrees "3" and "0" give 250 元, 2 笔 and 3 分. A non-numeric string
                // throws NumberFormatException.
                for (int i = 0; i < proxyOrNot.size(); i++) {
                    if (proxyOrNot != null && proxyOrNot.get(i)) {
                        proxyMoney += Integer.parseInt(illegalInfo.getList().get(i).getCount());
                        proxyItems++;
                        proxyCode += Integer.parseInt(illegalInfo.getList().get(i).getDegree());
                    }
                }
                tv_punishment_money.setText("共计罚款：" + proxyMoney + " 元");
                tv_items_and_code.setText("已选 " + proxyItems + " 笔,扣 " + proxyCode + " 分");
                // After the first build, the select-all box is checked only when every selectable
                // row is ticked; with 3 selectable and 2 ticked it is cleared. During the first
                // build it is forced on.
                if (!inTheBegain) {
                    if (proxyItems != canBeSelectedItems) {
                        cb_proxy_all.setChecked(false);
                        isAllCheck = false;
                    } else {
                        cb_proxy_all.setChecked(true);
                        isAllCheck = true;
                    }
                }else{
                    cb_proxy_all.setChecked(true);
                    isAllCheck = true;
                }
            }
        };
        if(illegal!=null){
            // The plate is sent upper-cased; provinceId and cityId are always put, while the other
            // fields are only added when present.
            params.put("carPlate",illegal.getCarNo().toUpperCase());

            // updateTime is numeric here, so it is sent as a string and only when non-zero.
            if(0!=illegal.getUpdateTime()&&!"".equals(illegal.getUpdateTime()))
                params.put("updateTime",illegal.getUpdateTime()+"");
            if(illegal.getId()!=null&&!"".equals(illegal.getId()))
                params.put("id", illegal.getId());
            if(illegal.getCarenginelen()!=null)
                params.put("engineNumber",illegal.getCarenginelen());

            params.put("provinceId",illegal.getProvinceId());
            params.put("cityId",illegal.getCityId());

            if(illegal.getCarcodelen()!=null)
                params.put("VIN",illegal.getCarcodelen());
            if(illegal.getUserId()!=null)
                params.put("userId",illegal.getUserId());
        }
    }

    /**
     * 重新加载数据
     */
    private void loadData(){
        // Posts params with the stored cookie to the illegalV2 query endpoint and parses the JSON
        // reply into NewIllegalResult with Gson. The reply then takes one of three branches:
        // server message only, empty state, or full list.
        url = StaticData.ServerIP + "/illegalV2/illegalQuery";
        Log.d("WZXQ",params.toString());
        jsonRequest = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        DebugLogUtil.d("WZXQ",jsonObject.toString());
                        illegalResult = gson.fromJson(jsonObject.toString(), NewIllegalResult.class);
                        illegalInfo = illegalResult.getResult();
                        carInfo = illegalInfo.getCar();
                        //illegalCode为3时只显示服务端返回的提示信息
                        if(illegalInfo.getIllegalCode().equals("3")){
                            tv_no_illegal_record.setText(illegalInfo.getIllegalMsg());
                            ll_no_undeal_illegal.setVisibility(View.VISIBLE);
                            tv_car_plate_num.setText(illegalInfo.getCarPlate().toUpperCase());
                        } else
                        if(illegalInfo.getList()==null){
                            listView.setVisibility(View.GONE);

                            // An exact match on the server text meaning "no violation records
                            // found" shows the friendly "no pending violations" text with its
                            // image and nav bar. Any other message is shown as it is, with the
                            // image and nav bar hidden.
                            if(illegalInfo.getErrMessage().equals("未查询到违章记录")){
                                ll_nav_bar.setVisibility(View.VISIBLE);
                                tv_no_illegal_record.setText("赞！没有未处理的违章哦");
                                iv_list_is_null.setVisibility(View.VISIBLE);
                            }else{
                                tv_no_illegal_record.setText(illegalInfo.getErrMessage());
                                iv_list_is_null.setVisibility(View.GONE);
                                ll_nav_bar.setVisibility(View.GONE);
                            }

                            tv_no_illegal_record.setVisibility(View.VISIBLE);
                            ll_no_undeal_illegal.setVisibility(View.VISIBLE);
                            rl_if_have_records.setVisibility(View.GONE);
                            tv_car_plate_num.setText(illegalInfo.getCarPlate().toUpperCase());
                        }else{
                            rl_if_have_records.setVisibility(View.VISIBLE);
                            if (illegalInfo != null) {
                                // The footer notice is filled here because initUI could only fill
                                // it when data was passed in.
                                tv_footer_msg.setText(illegalInfo.getNotice());
                            }
                            DebugLogUtil.d("WZXQ", illegalResult.toString());
                            DebugLogUtil.d("WZXQ", illegalInfo.toString());
                            tv_undeal_illegal.setText(illegalInfo.getList().size() + "条");
                            tv_countS.setText(illegalInfo.getCountS() + "元");
                            tv_degreeS.setText(illegalInfo.getDegreeS() + "分");
                            tv_car_plate_num.setText(illegalInfo.getCarPlate().toUpperCase());

                            listView.setVisibility(View.VISIBLE);
                            // This is usually the first adapter, so inTheBegain is still true: the
                            // callback counts selectable rows and checks select-all. Clearing the
                            // flag afterwards stops later adapters from counting the rows again.
                            adapter = new ParticularsAdapter(context, illegalInfo.getList(), proxyInfoShower, whichListToShow, inTheBegain, proxyOrNot);
                            listView.setAdapter(adapter);
                            inTheBegain = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("WZXQ", volleyError.toString());
                // On failure only a toast appears and illegalInfo stays null, so the processed tab
                // ignores clicks until data exists.
                MyDialog.showToast(context,"网络不畅，请稍候再试");
            }
        }, params);
        // The cookie defaults to "" when none is stored and is trimmed before it is attached to
        // the request.
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    /**
     * Looks up the views and wires their listeners first, then renders the passed-in data if there
     * is any. The listeners use views assigned later in this method, which works because they only
     * run after onCreate returns.
     */
    private void initUI() {
        //定义在无代办列表情况下的大提示和空列表图片
        ll_nav_bar = (LinearLayout) findViewById(R.id.ll_nav_bar);
        ll_no_undeal_illegal = (LinearLayout) findViewById(R.id.ll_no_undeal_illegal);
        iv_list_is_null = (ImageView) findViewById(R.id.iv_list_is_null);

        //定义代缴服务说明点击处理
        tv_service_explain = (TextView) findViewById(R.id.tv_service_explain);
        tv_service_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context,"WeizhangParticularsActivity_djfwsm");
                Intent i = new Intent(WeizhangParticularsActivity.this, ServiceExplainActivity.class);
                startActivity(i);
            }
        });

        //定义 已处理和 未处理 列表的切换操作
        tv_undeal_list = (TextView) findViewById(R.id.tv_undeal_list);
        // Pending tab: acts only when the processed tab is showing. It rebuilds the pending
        // adapter on the same proxyOrNot list, so earlier ticks survive switching tabs.
        tv_undeal_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context,"WeizhangParticularsActivity_weichuli");
                if (blueOrWhite) {
                    tv_undeal_list.setBackgroundResource(R.drawable.tabbtn_left_blue_rg);
                    tv_undeal_list.setTextColor(getResources().getColor(R.color.blue_icon));
                    tv_done_list.setBackgroundResource(R.drawable.tabbtn_right_gray_rg);
                    tv_done_list.setTextColor(getResources().getColor(R.color.D4));
                    iv_list_is_null.setBackgroundResource(R.mipmap.zanwz);
                    tv_no_illegal_record.setText("赞！没有未处理的违章哦");
                    whichListToShow = false;

                    if (illegalInfo.getList() != null) {
                        ll_all_checked_count.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        rl_if_have_records.setVisibility(View.VISIBLE);
                        //判断新加载的数据，是否有可以被选择的，如果有显示，如果没有，不显示代缴信息窗口
                        for(int i=0;i<proxyOrNot.size();i++){
                            if(proxyOrNot.get(i)){
                                ll_all_checked_count.setVisibility(View.VISIBLE);
                                break;
                            }
                            if(i == proxyOrNot.size()-1){
                                ll_all_checked_count.setVisibility(View.GONE);
                            }
                        }
                        tv_no_illegal_record.setVisibility(View.GONE);

                        tv_undeal_illegal.setText(illegalInfo.getList().size() + "条");
                        // inTheBegain is true here only if no adapter has been built before, for
                        // example when data arrived but the list branch never ran.
                        adapter = new ParticularsAdapter(context, illegalInfo.getList(), proxyInfoShower, whichListToShow, inTheBegain, proxyOrNot);
                        listView.setAdapter(adapter);
                        inTheBegain = false;
                    }else{
                        if(illegalInfo.getErrMessage().equals("未查询到违章记录")){
                            tv_no_illegal_record.setText("赞！没有未处理的违章哦");
                            iv_list_is_null.setVisibility(View.VISIBLE);
                        }else{
                            tv_no_illegal_record.setText(illegalInfo.getErrMessage());
                            iv_list_is_null.setVisibility(View.GONE);
                        }

                        tv_no_illegal_record.setVisibility(View.VISIBLE);
                        rl_if_have_records.setVisibility(View.GONE);
                        ll_no_undeal_illegal.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
                blueOrWhite = false;
            }
        });


        //定义 已处理和 未处理 列表的切换操作
        tv_done_list = (TextView) findViewById(R.id.tv_done_list);
        // Processed tab: returns when no data has loaded and acts only when the pending tab is
        // showing. The totals bar is hidden because processed rows cannot be ticked.
        tv_done_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context,"WeizhangParticularsActivity_yichuli");
                if (illegalInfo == null) {
                    return;
                }
                if (!blueOrWhite) {
                    ll_all_checked_count.setVisibility(View.GONE);
                    tv_undeal_list.setBackgroundResource(R.drawable.tabbtn_left_gray_rg);
                    tv_undeal_list.setTextColor(getResources().getColor(R.color.D4));
                    tv_done_list.setBackgroundResource(R.drawable.tabbtn_right_blue_rg);
                    tv_done_list.setTextColor(getResources().getColor(R.color.blue_icon));
                    iv_list_is_null.setBackgroundResource(R.mipmap.none);
                    tv_no_illegal_record.setText("没有已处理的违章哦");
                    whichListToShow = true;

                    if (illegalInfo.getComplete() == null) {
                        iv_list_is_null.setVisibility(View.VISIBLE);
                        tv_no_illegal_record.setText("没有已处理的违章哦");
                        listView.setVisibility(View.GONE);
                        tv_no_illegal_record.setVisibility(View.VISIBLE);
                        ll_no_undeal_illegal.setVisibility(View.VISIBLE);

                    } else {
                        listView.setVisibility(View.VISIBLE);
                        tv_no_illegal_record.setVisibility(View.GONE);

                        // The processed list is shown with whichListToShow true, but the same flag
                        // list is still passed, so pending selections are kept for the return to
                        // the pending tab.
                        adapter = new ParticularsAdapter(context,
                                illegalInfo.getComplete(),
                                proxyInfoShower,whichListToShow,inTheBegain,proxyOrNot);
                        listView.setAdapter(adapter);
                        inTheBegain = false;
                    }
                }
                blueOrWhite = true;
            }
        });


        ll_all_checked_count = (LinearLayout) findViewById(R.id.ll_all_checked_count);
        ll_all_checked_count.setClickable(true);
        cb_proxy_all = (CheckBox) findViewById(R.id.cb_proxy_all);
        // Checking ticks every row with a non-empty businessId that is not "processing".
        // Unchecking clears every row with a non-empty businessId, "processing" ones included.
        // Both branches then recompute the totals and redraw the rows, which needs an adapter to
        // exist already.
        cb_proxy_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context,"WeizhangParticularsActivity_checkall");
                if (cb_proxy_all.isChecked()) {
                    isAllCheck = true;
                    for (int i = 0; i < illegalInfo.getList().size(); i++) {
                        if(!TextUtils.isEmpty(illegalInfo.getList().get(i).getBusinessId())&&
                                !illegalInfo.getList().get(i).getBusinessId().equals("processing"))
                        proxyOrNot.set(i, true);
                    }
                    proxyInfoShower.proxyInfoChanged(proxyOrNot);
                    adapter.notifyDataSetChanged();
                } else {
                    isAllCheck = false;
                    for (int i = 0; i < illegalInfo.getList().size(); i++) {
                        if(!TextUtils.isEmpty(illegalInfo.getList().get(i).getBusinessId()))

                        proxyOrNot.set(i, false);
                    }
                    proxyInfoShower.proxyInfoChanged(proxyOrNot);
                    adapter.notifyDataSetChanged();
                }
            }
        });


        tv_punishment_money = (TextView) findViewById(R.id.tv_punishment_money);
        tv_items_and_code = (TextView) findViewById(R.id.tv_items_and_code);
        bt_go_proxy = (Button) findViewById(R.id.bt_go_proxy);
        // Collects the ids of ticked pending rows in list order. The charge screen opens only if
        // at least one row is ticked; otherwise the user is asked to choose items.
        bt_go_proxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context,"WeizhangParticularsActivity_godone");
                ArrayList<String> proxy = new ArrayList<>();
                for (int i = 0; i < proxyOrNot.size(); i++) {
                    if (proxyOrNot.get(i)) {
                        //只传递选中违章的id
                        proxy.add(illegalInfo.getList().get(i).getId());
                    }
                }
                if (proxy.size() > 0) {
                    Intent chargeAgency = new Intent(WeizhangParticularsActivity.this, ChargeAgencyActivity.class);
                    chargeAgency.putStringArrayListExtra("proxy", proxy);
                    // The car id extra is only added when non-empty, so the charge screen may
                    // receive the id list alone.
                    if(!TextUtils.isEmpty(illegalInfo.getCar().getId()))
                    chargeAgency.putExtra("carId",illegalInfo.getCar().getId());
                    startActivity(chargeAgency);
                } else {
                    Toast.makeText(context, "请选择代缴项目", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_countS = (TextView) findViewById(R.id.tv_countS);
        tv_degreeS = (TextView) findViewById(R.id.tv_degreeS);
        tv_undeal_illegal = (TextView) findViewById(R.id.tv_undeal_illegal);

        listView = (ListView) findViewById(R.id.ParticularsList);
        // Row taps toggle both the shared flag and the row's checkbox, but only on the pending
        // list and only for rows with a non-empty businessId other than "processing". This
        // listener does not call proxyInfoShower itself.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DebugLogUtil.d("weizhang", "点击了"+i);
                CheckBox cb = (CheckBox) view.findViewById(R.id.cb_proxy_online);
                if (!whichListToShow&&
                        !TextUtils.isEmpty(illegalInfo.getList().get(i).getBusinessId())&&
                        !illegalInfo.getList().get(i).getBusinessId().equals("processing")) {
                    if (cb.isChecked()) {
                        proxyOrNot.set(i, false);
                        cb.setChecked(false);
                    } else {
                        proxyOrNot.set(i, true);
                        cb.setChecked(true);
                    }
                }
            }
        });


        //初始化ListView的底部
        footer = LayoutInflater.from(context).inflate(R.layout.proxy_list_footer, null);
        tv_footer_msg = (TextView) footer.findViewById(R.id.tv_footer_msg);
        if (illegalInfo != null) {
            tv_footer_msg.setText(illegalInfo.getNotice());
        }
        listView.addFooterView(footer, null, false);

        //代缴和已处理列表为空时显示的提示
        tv_no_illegal_record = (TextView) findViewById(R.id.tv_no_illegal_record);

        rl_if_have_records = (RelativeLayout) findViewById(R.id.rl_if_have_records);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        //返回按钮
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        ll_alter = (LinearLayout) findViewById(R.id.ll_alter);
        ll_alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the car-details check screen with carInfo, which is still null if no data
                // has loaded, and closes this screen.
                Intent completeInfo = new Intent(context, WeizhangCheckActivity.class);
                completeInfo.putExtra("carInfo", carInfo);
                startActivity(completeInfo);
                finish();
            }
        });

        tv_car_plate_num = (TextView) findViewById(R.id.tv_car_plate_num);
        tv_change_car = (TextView) findViewById(R.id.tv_change_car);
        tv_change_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context,"WeizhangParticularsActivity_changcar");
                Intent illegalCarList = new Intent(WeizhangParticularsActivity.this, WeizhangCheckUserListActivity.class);
                startActivity(illegalCarList);
            }
        });


        // Renders passed-in data the same way loadData's list and empty branches do. There is no
        // code "3" branch here.
        if (illegalInfo != null) {
            tv_car_plate_num.setText(illegalInfo.getCarPlate().toUpperCase());
            if(illegalInfo.getList()!=null) {

                listView.setVisibility(View.VISIBLE);
                rl_if_have_records.setVisibility(View.VISIBLE);
                //判断新加载的数据，是否有可以被选择的，如果有显示，如果没有，不显示代缴信息窗口
                for(int i=0;i<proxyOrNot.size();i++){
                    if(proxyOrNot.get(i)){
                        ll_all_checked_count.setVisibility(View.VISIBLE);
                        break;
                    }
                    if(i == proxyOrNot.size()-1){
                        ll_all_checked_count.setVisibility(View.GONE);
                    }
                }

                tv_undeal_illegal.setText(illegalInfo.getList().size() + "条");
                tv_countS.setText(illegalInfo.getCountS() + "元");
                tv_degreeS.setText(illegalInfo.getDegreeS() + "分");
                adapter = new ParticularsAdapter(context, illegalInfo.getList(), proxyInfoShower, whichListToShow, inTheBegain, proxyOrNot);
                listView.setAdapter(adapter);
                inTheBegain = false;
            }else{
                if(illegalInfo.getErrMessage().equals("未查询到违章记录")){
                    ll_nav_bar.setVisibility(View.VISIBLE);
                    tv_no_illegal_record.setText("赞！没有未处理的违章哦");
                    iv_list_is_null.setVisibility(View.VISIBLE);
                }else{
                    tv_no_illegal_record.setText(illegalInfo.getErrMessage());
                    iv_list_is_null.setVisibility(View.GONE);
                    ll_nav_bar.setVisibility(View.GONE);
                }
                tv_no_illegal_record.setVisibility(View.VISIBLE);
                ll_no_undeal_illegal.setVisibility(View.VISIBLE);

                rl_if_have_records.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A "close.proxy" broadcast closes this screen. The receiver is registered once, and
        // unregistered when it fires or at destroy.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("close.proxy");
            registerReceiver(broadcastReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * onResume runs on every return to the foreground, so this flag keeps the receiver from being
     * registered twice.
     */
    private boolean receiverRegistered = false;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLogUtil.d("xxm", "广播收到1");
            // The receiver unregisters itself and clears the flag before finishing, so onDestroy
            // skips a second unregister. Unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            unregisterReceiver(this);
            receiverRegistered = false;
            ((Activity)context).finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters only when the receiver is still registered, which covers leaving the screen
        // without the broadcast ever arriving.
        if (receiverRegistered) {
            unregisterReceiver(broadcastReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }
}
