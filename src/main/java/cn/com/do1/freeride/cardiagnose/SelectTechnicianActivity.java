/*
 * Lists technicians for a car model and submits a diagnosis question to the chosen one. Intent
 * extras supply the model id, the question text and a comma-separated list of image paths. The
 * technician list is fetched at start and shown through JishiListAdapter. Pressing commit uploads
 * the images one at a time through UpLoadImageUtil; each result comes back as an UpLoadEvent on
 * EventBus, which appends the returned URL and starts the next upload. After the last image, or at
 * once when there are none, commitQuestion posts the form with the adapter's selected technician,
 * then opens CommitSucceedActivity and finishes with RESULT_OK.
 */
package cn.com.do1.freeride.cardiagnose;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cardiagnose.adapter.JishiListAdapter;
import cn.com.do1.freeride.cardiagnose.model.Technician;
import cn.com.do1.freeride.cardiagnose.model.UpLoadEvent;
import cn.com.do1.freeride.cardiagnose.utils.UpLoadImageUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技师选择列表Activity
 *
 */
public class SelectTechnicianActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private ListView mListView;

    private List<Technician> technicianList;

    private Technician selectTechnician;

    private JishiListAdapter mAdapter;

    private ImageView commitTv;

    /**
     * Replaced in initData by the intent extra, which may be null; loadMechanicData turns null
     * back into an empty string.
     */
    private String modelId ="";//车款型Id

    private String content;

    /**
     * Comma-separated; commitData splits it into upLoadImagePaths.
     */
    private String imagePaths;//选择图片的路径进行上传

    private String  imageUploadUrl;

    /**
     * upLoadImagePaths, upLoadCount and images carry the state of one upload run between
     * commitData and commitQuestionCallBack.
     */
    private String upLoadImagePaths[];

    /**
     * Counts the successful uploads so far, and is also the index of the next path to upload.
     */
    private int upLoadCount;

    private int upLoadImageCount;

    private String cookie;

    /**
     * Comma-joined URLs returned by the upload endpoint; reset at each commit and on any upload
     * failure.
     */
    private String images = "";

    /**
     * Non-cancelable dialog covering the whole upload and submit sequence, separate from
     * MyDialog's loading dialog.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_technician);
        initView();
        initData();
        loadMechanicData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.select_tech_title_back);
        mListView = (ListView) findViewById(R.id.select_tech_list);
        commitTv = (ImageView) findViewById(R.id.select_tech_commit);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("问题提交中，请稍后...");
        progressDialog.setCancelable(false);
        back.setOnClickListener(this);
        commitTv.setOnClickListener(this);
    }

    private void initData() {
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        modelId = intent.getStringExtra("CarModelId");
        content = intent.getStringExtra("content");
        imagePaths = intent.getStringExtra("ImagePaths");
        // Read once here; every request and upload sends it. It is an empty string when no cookie
        // is stored.
        cookie = SharedPreferencesUtil.getString(this, "shunxingkeji", "userCookie", "");
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.select_tech_title_back:
                finish();
                break;
            case R.id.select_tech_commit:
                commitData();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void commitData() {
        // The dialog stays up across all chained uploads and the submit, and every ending path
        // dismisses it.
        progressDialog.show();
        imageUploadUrl = StaticData.testServierIP+"/common/imgUpload";
        images="";
        // With no technicians loaded there is nothing to submit to, so commit only closes the
        // dialog.
        if(technicianList!=null && technicianList.size()>0){
            //图片先上传，然后再传图片的网址。
            if(imagePaths!=null && !"".equals(imagePaths)){
                // For example, "a.jpg,b.jpg" gives two paths. Only the first upload starts here;
                // the rest are chained from commitQuestionCallBack.
                upLoadImagePaths = imagePaths.split(",");
                upLoadCount = 0;
                upLoadImageCount = upLoadImagePaths.length;
                // Asynchronous; the outcome arrives later as an UpLoadEvent handled by
                // commitQuestionCallBack.
                UpLoadImageUtil.upLoadSingleImage(getApplicationContext(),imageUploadUrl,null,cookie,"img",upLoadImagePaths[0]);
            }else{
                commitQuestion();
            }

        }else{
            progressDialog.dismiss();
        }

    }


    private void fillData() {
        MyDialog.dismissProgressDialog();
        mAdapter = new JishiListAdapter(this,technicianList);
        mListView.setAdapter(mAdapter);

    }

    private void loadMechanicData() {
        MyDialog.showProgressDialog(this);
        // Without this, a missing extra would be concatenated into the query string as "null".
        modelId = modelId==null?"":modelId;
        String url = StaticData.testServierIP+"/diagnosis/v2/mechanic_list?model_id="+modelId;
        JsonObjectPostRequestDemo mechanicRequest = new JsonObjectPostRequestDemo( url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if(jsonObject!=null){
                    try {
                        // Technicians are read from result.mechanic_list and parsed by Gson into
                        // Technician objects.
                        JSONArray jsonArray  = jsonObject.getJSONObject("result").getJSONArray("mechanic_list");
                        Gson gson = new Gson();
                        technicianList = gson.fromJson(jsonArray.toString(),new TypeToken<List<Technician>>(){}.getType());
                        fillData();
                    } catch (JSONException e) {e.printStackTrace();
                        MyDialog.dismissProgressDialog();
                        MyDialog.netErrorShow(SelectTechnicianActivity.this);
                    }catch(Exception e){
                        e.printStackTrace();
                        MyDialog.dismissProgressDialog();
                        MyDialog.netErrorShow(SelectTechnicianActivity.this);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(SelectTechnicianActivity.this);
            }
        });
        mechanicRequest.setSendCookie(cookie.trim());
        // Allows 20 seconds per attempt, using Volley's default retry count and backoff.
        mechanicRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyUtil.getInstance(this).getmRequestQueue().add(mechanicRequest);

    }


    /**
     * Trace for two paths. The first success makes the count 1 and images "u1,"; since 1 < 2,
     * path[1] is uploaded next. The second success makes the count 2 and images "u1,u2,"; since 2
     * >= 2, the trailing comma is cut to give "u1,u2" and the form is submitted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commitQuestionCallBack(final UpLoadEvent upLoadEvent){
        if(upLoadEvent.isUpLoadSucceed()){
            upLoadCount++;
            String jsonStr = upLoadEvent.getResponse();
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String imageUrl = jsonObject.getString("result");
                images += imageUrl+",";
            } catch (JSONException e) {
                e.printStackTrace();
                // Any failure drops the collected URLs and stops the chain, so the next commit
                // restarts from the first image.
                images = "";
                progressDialog.dismiss();
                Toast.makeText(this,"提交失败，请稍后重试！",Toast.LENGTH_SHORT).show();
                return;
            }
            if(upLoadCount>= upLoadImagePaths.length) {
                // Removes only the final comma appended by the line above.
                images = images.substring(0,images.length()-1);
                commitQuestion();
            }else{
                UpLoadImageUtil.upLoadSingleImage(getApplicationContext(),imageUploadUrl,null,cookie,"img",upLoadImagePaths[upLoadCount]);
            }
        }else{
            images = "";
            progressDialog.dismiss();
            Toast.makeText(this,"提交失败，请稍后重试！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交问题
     */
    private void commitQuestion() {
        String url = StaticData.testServierIP+ "/diagnosis/v2/submit";
        // The adapter's getDefaultPosition decides which technician in technicianList receives the
        // question.
        selectTechnician = technicianList.get(mAdapter.getDefaultPosition());
        Map<String, String> map = new HashMap<>();
        // Null fields are left out of the form. images is an empty string when no images were
        // chosen.
        if(modelId!=null) map.put("model_id", modelId+"");
        if(selectTechnician!=null) map.put("mechanic_id", selectTechnician.getMechanic_id()+"");
        if(content!=null) map.put("content", content+"");
        if(images!=null) map.put("images", images+"");
        JsonObjectPostRequestDemo commitQuestionRequest = new JsonObjectPostRequestDemo( url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if(jsonObject!=null){
                    try {
                        JSONObject resultobj  = jsonObject.getJSONObject("result");
                        // Only a result carrying diagnosis_id counts as success; anything else
                        // shows the failure toast.
                        if(resultobj!=null&&resultobj.has("diagnosis_id")) {
                            Intent intent = new Intent(SelectTechnicianActivity.this, CommitSucceedActivity.class);
                            // The Technician object and the returned diagnosis id are passed to
                            // the success screen.
                            intent.putExtra("Technician", selectTechnician);
                            String diagnosis_id = resultobj.getString("diagnosis_id");
                            intent.putExtra("diagnosisId", diagnosis_id);
                            startActivity(intent);
                            progressDialog.dismiss();
                            // Reports success to the activity that started this one for a result,
                            // then closes this screen.
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            progressDialog.dismiss();
                            Toast.makeText(SelectTechnicianActivity.this,"提交失败，请稍后重试！",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(SelectTechnicianActivity.this,"提交失败，请稍后重试！",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    progressDialog.dismiss();
                    Toast.makeText(SelectTechnicianActivity.this,"提交失败，请稍后重试！",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.netErrorShow(SelectTechnicianActivity.this);
                progressDialog.dismiss();
            }
        },map);
        commitQuestionRequest.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(this).getmRequestQueue().add(commitQuestionRequest);

    }


    /***
     * 重新填充listView的高度
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // An unset adapter leaves the ListView's height unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Width spec 0 is UNSPECIFIED with size 0, and the height is also unspecified, so each
            // row reports its natural height.
            listItem.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows; for example, three rows of 100 px with 2 px
        // dividers give 300 + 2 × 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

}
