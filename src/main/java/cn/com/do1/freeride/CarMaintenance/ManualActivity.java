/*
 * Shows a maintenance table for the saved car. onCreate reads the mileage from the intent and the
 * brand, series and icon URL from the "CarInfo" preferences. initUi fills the title bar, car name,
 * logo and mileage, and iutData posts the series id to the server. When resultCode is 0, the JSON
 * is parsed into a ManuaModel and testData turns its string list into a header row plus body rows
 * for CustomeTableViewAdapter. Any exception while parsing or building the table is caught in
 * onResponse and shows the network-error dialog.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.freeride.Adapter.CustomeTableViewAdapter;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.LruCachImage.ImageFactroy;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.view.TitleBar;
import cn.com.do1.freeride.view.custometableview.CellTypeEnum;
import cn.com.do1.freeride.view.custometableview.HeadItemCell;
import cn.com.do1.freeride.view.custometableview.ItemCell;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

//保养手册选择里程后的保养手册
public class ManualActivity extends BaseActivity{

    private Context context;
    private TitleBar titleBar;
    private ListView listView;
    private SharedPreferences sp;
    private LayoutInflater inflater;
    private LayoutInflater inflater2;
    private LinearLayout headLayout = null;
    private LinearLayout headLayout2 = null;
    /**
     * Pixel width of each header column; addHead fills it and it is handed to the adapter together
     * with the rows.
     */
    private int[] arrHeadWidth = null;
    private int[] arrHeadWidth2 = null;
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<String, String>();
    private TextView carModelShow;
    private TextView mileageShow;
    private SharedPreferences.Editor editor;
    /**
     * These public static fields are overwritten on every onCreate, so other classes reading them
     * see the values of the most recently created instance.
     */
    public static String brandId;//品牌
    public static String carModelId;//车系
    private ListView listView2;
    private ManuaModel manuaModel;
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    public static String mileageText;//里程
    private String modelId;
    public static String IconUrl;
    private ImageFactroy factroy;
    private ImageView logimageView;
    private CustomeTableViewAdapter adapter = null;
    /**
     * Body rows for listView: each map holds ItemCell values under "0", "1", ... plus a "rowtype"
     * entry; lists2 holds the one-column rows for listView2.
     */
    private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> lists2 = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_layout);
        context = this;
        sp = getSharedPreferences("CarInfo", Context.MODE_PRIVATE);
        editor = sp.edit();
        modelId =getIntent().getStringExtra("modelId");
        mileageText = getIntent().getStringExtra("mileageText");
        brandId = sp.getString("brandId","xxxx");
        carModelId = sp.getString("carModelId","xxxx");
        IconUrl = sp.getString("IconUrl","xxxx");
        initUi();
        iutData();
    }

    //初始化控件
    private void initUi() {
        titleBar = (TitleBar) findViewById(R.id.manual_title);
        titleBar.setTitleText(this, "保养手册");
        titleBar.setTitleBackground(this);
        titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headLayout = (LinearLayout) findViewById(R.id.linearlayout_head);
        listView = (ListView) findViewById(R.id.listview);
        headLayout2 = (LinearLayout) findViewById(R.id.linearlayout_head2);
        listView2 = (ListView) findViewById(R.id.listview2);
        inflater = LayoutInflater.from(this);
        carModelShow = (TextView) findViewById(R.id.carModelShow);
        mileageShow = (TextView) findViewById(R.id.mileageShow);
        // The car name is the stored brand, series and type joined with no separator; a missing
        // key adds an empty string.
        carModelShow.setText(sp.getString("brand","")+sp.getString("series","")+sp.getString("type",""));
        logimageView = (ImageView)findViewById(R.id.logimageView);
        IconUrl = sp.getString("IconUrl","xxxx");
        if (factroy == null) {
            factroy = ImageFactroy.getInstance(context);
        }
        factroy.getBitmap(IconUrl,logimageView, R.mipmap.icon);
        mileageShow  .setText("实际行驶里程"+mileageText+"公里");
    }

    //初始化数据
    private void iutData(){
        // The request parameters carry the series id from preferences under the key "modelId"; the
        // modelId intent extra is not what gets sent.
        intentmap.put("modelId",carModelId);//传車系id
        postData(context,DataInterface.url(19, null));
    }

    public void postData(final Context context, String url) {
        // This progress dialog is dismissed first thing in both the success and the error
        // listener.
        MyDialog.showProgressDialog(context);
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                MyDialog.dismissProgressDialog();
                DebugLogUtil.d("xxm", response.toString());
                try {
                    int resultCode = response.getInt("resultCode");
                    // Only resultCode 0 builds the table; a missing or non-integer resultCode
                    // makes getInt throw, which lands in the catch below.
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ManuaModel>() {
                        }.getType();
                        // Gson maps the whole response onto ManuaModel by field name; a null
                        // result list makes the size log throw, an empty one makes testData throw,
                        // and the catch turns either into the error dialog.
                        manuaModel = gson.fromJson(response.toString(), type);
                        DebugLogUtil.d("xxm","解析manuaModel"+manuaModel.getResult().size());
                        testData();


                    } else {
                        DebugLogUtil.d("xxm", "解析失败" + response.getInt("resultMsg"));
                    }
                } catch (Exception e) {
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("xxm", "解析失败" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", "失败呢……" + volleyError.toString());
            }
        }, intentmap);
        // The request is only queued here; the listeners run later, so nothing right after
        // postData can rely on manuaModel being set.
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
    }

    private View getVerticalLine() {
        return inflater.inflate(R.layout.atom_line_v_view, null);
    }

    /**
     * Each separator is inflated from atom_line_v_view and appended to headLayout at wrap-content
     * size; the callers place it between header texts.
     */
    private void addVLine() {
        LinearLayout v_line = (LinearLayout) getVerticalLine();
        v_line.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headLayout.addView(v_line);
    }

    /**
     * headMap must be keyed "0".."n-1", as testAddHead builds it. Each column's dp width is
     * converted to pixels, a TextView is appended, and a separator follows every column but the
     * last, so 3 headers give text, line, text, line, text.
     */
    private void addHead(HashMap headMap) {
        this.arrHeadWidth = new int[headMap.size()];
        for (int i = 0; i < headMap.size(); i++) {

            HeadItemCell model = (HeadItemCell) headMap.get(i+"");
            String text = model.getCellValue();
            int headwith = Dp2Px(this, model.getWidth());
            setHeadName(text,headwith);
            this.arrHeadWidth[i] = headwith;

            if(i!=headMap.size()-1){
                addVLine();
            }

        }
    }
    /**
     * With the one-entry map built by testData2 the loop runs once: only column 0 is added to
     * headLayout2, arrHeadWidth2 has length 1, and no separator is added because index 0 is also
     * the last.
     */
    private void addHead2(HashMap headMap) {
        this.arrHeadWidth2= new int[headMap.size()];
        for (int i = 0; i < headMap.size(); i++) {
            if(i==0){
                HeadItemCell model = (HeadItemCell) headMap.get(i+"");
                String text = model.getCellValue();
                int headwith = Dp2Px(this, model.getWidth());
                setHeadName2(text,headwith);
                this.arrHeadWidth2[i] = headwith;
            }

            if(i!=headMap.size()-1){
                addVLine();
            }

        }
    }

    private void setHeadName(String text,int headwith) {
        TextView txt = (TextView) inflater.inflate(R.layout.atom_head_text_view, null);
        if (txt != null) {
            txt.setText(text);
            txt.setWidth(headwith);
            headLayout.addView(txt);
        }
    }
    private void setHeadName2(String text,int headwith) {
        TextView txt = (TextView) inflater.inflate(R.layout.atom_head_text_view, null);
        if (txt != null) {
            txt.setText(text);
            txt.setWidth(headwith);
            headLayout2.addView(txt);
        }
    }

    /**
     * Rounds to the nearest pixel: at density 2.0, 100dp gives 100*2.0+0.5 = 200.5, cast to 200;
     * at density 2.625 it gives 262.5+0.5 = 263.
     */
    private int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void testData() {

        HashMap headMap = new HashMap();

        DebugLogUtil.d("xxm","ss"+manuaModel.getResult().get(0));
        // The first result entry is the comma-separated header row; String.split drops trailing
        // empty strings, so "a,b," yields two headers, not three.
        String jioba[] = manuaModel.getResult().get(0).split(",");
        for(int i=0;i<jioba.length;i++){
            testAddHead(headMap, jioba[i]);
        }
        // Order matters: addHead fills arrHeadWidth and testAddContent fills lists, and the
        // adapter constructor below receives both.
        addHead(headMap);
        testAddContent();
        adapter = new CustomeTableViewAdapter(this, lists, listView, false,arrHeadWidth);
        adapter.notifyDataSetChanged();

    }

    /**
     * Builds the one-column variant for headLayout2 and listView2, keeping only the first header
     * and the first cell of each body row.
     */
    private void testData2() {

        HashMap headMap = new HashMap();

        DebugLogUtil.d("xxm","ss"+manuaModel.getResult().get(0));
        String jioba[] = manuaModel.getResult().get(0).split(",");
        for(int i=0;i<jioba.length;i++){
            if(i==0){
                testAddHead2(headMap, jioba[i]);
            }

        }
        addHead2(headMap);
        testAddContent2();
        adapter = new CustomeTableViewAdapter(this, lists2, listView2, false,arrHeadWidth2);
        adapter.notifyDataSetChanged();

    }

    private void testAddHead(HashMap headMap, String textname) {

        HeadItemCell model;

        model = new HeadItemCell(textname, 100);
        // Keying by the current size gives "0", "1", "2" in insertion order, which is how addHead
        // looks columns up; every header starts at 100 dp.
        headMap.put(headMap.size() + "", model);

    }
    private void testAddHead2(HashMap headMap, String textname) {

        HeadItemCell model;

        model = new HeadItemCell(textname, 100);
        headMap.put(headMap.size() + "", model);

    }
    private void testAddContent() {

        int size = manuaModel.getResult().size();
        // Starts at 1 because entry 0 is the header; for example ["a,b","x,y","z"] gives two rows,
        // the second with only one cell.
        for (int i = 1; i <size; i++) {
            HashMap<String, Object> rowMap1 = new HashMap<String, Object>();
            this.lists.add(rowMap1);

            String jioba[] = manuaModel.getResult().get(i).split(",");
            for (int j = 0; j < jioba.length; j++) {

                testAddRows(rowMap1, 1, jioba[j], CellTypeEnum.DIGIT);
            }

            // Put after the cells so they keep keys from "0"; putting it first would shift the
            // cell keys to start at "1".
            rowMap1.put("rowtype", "css1");
        }
    }

    private void testAddContent2() {

        int size = manuaModel.getResult().size();
        for (int i = 1; i <size; i++) {
            HashMap<String, Object> rowMap1 = new HashMap<String, Object>();
            this.lists2.add(rowMap1);

            String jioba[] = manuaModel.getResult().get(i).split(",");
            for (int j = 0; j < jioba.length; j++) {
                // Only the first cell of each row is kept for the one-column table.
                if(j==0) {
                    testAddRows(rowMap1, 1, jioba[j], CellTypeEnum.DIGIT);
                }
            }

            rowMap1.put("rowtype", "css1");
        }
    }

    /**
     * Keys each cell by the row's current size, so cells land under "0", "1", ... in column order;
     * the type argument is forwarded to ItemCell unchanged.
     */
    private void testAddRows(HashMap rowMap, int type, String data,CellTypeEnum cellType) {

        ItemCell model = null;
        model = new ItemCell(data, cellType, type);
        rowMap.put(rowMap.size() + "", model);
    }
}
