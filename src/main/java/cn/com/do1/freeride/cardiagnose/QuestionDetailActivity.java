/*
 * Shows one car-diagnosis question as a chat with a technician and lets the user rate it. It loads
 * the detail from the server, fills the technician header and message list, and accepts text or
 * one picture until the server's question limit is reached. After that, a one-time rating bar
 * replaces the input bar. Text goes straight to the chat endpoint; a picture goes through an album
 * pick, then an upload whose result arrives as an EventBus UpLoadEvent, then the chat endpoint
 * with the returned image URL. The fields isChatFinish and rateType carry the shared state that
 * changeEvaluationUi turns into visibility and click handling, and pushed messages enter through
 * updateData.
 */
package cn.com.do1.freeride.cardiagnose;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cardiagnose.adapter.QuestionDetailAdapter;
import cn.com.do1.freeride.cardiagnose.model.CarInfoEvent;
import cn.com.do1.freeride.cardiagnose.model.ChatMessage;
import cn.com.do1.freeride.cardiagnose.model.Technician;
import cn.com.do1.freeride.cardiagnose.model.UpLoadEvent;
import cn.com.do1.freeride.cardiagnose.utils.MyActivityManager;
import cn.com.do1.freeride.cardiagnose.utils.UpLoadImageUtil;
import cn.com.do1.freeride.cardiagnose.view.AddCarTypeDialog;
import cn.com.do1.freeride.cardiagnose.view.EvaluationDialog;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.CircleImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView detailNotice, detailJishiName, detailJishiRemark, detailJishiShop,detailEvaluation,detailChatNum ;
    private CircleImageView detailJishiLogo;
    private ImageView detailBack,detailSendImg,detailEvaluationGood,detailEvaluationNotGood,detailEvaluationBad;
    private EditText mEditText;
    private ListView mListView;
    private LinearLayout detailEvaluationLy,detailSendLy;
    /**
     * One map reused by sendMessage, setEvaluation and addCarType; each clears it before filling,
     * so keys from an earlier request never ride along with the next one.
     */
    private Map<String, String> params;
    private ProgressDialog progressDialog;
    private AddCarTypeDialog addCarTypeDialog;

    /**
     * Built from the server's chat_msgs in fillData and null until that first load succeeds;
     * fillChatData appends new messages to it.
     */
    private List<ChatMessage> chatMessageList ;
    private QuestionDetailAdapter mAdapter;
    private String cookie ;
    private String diagnosisId ;
    /**
     * maxChatNum comes from max_qa and currentChatNum from qa; the question counts as closed when
     * currentChatNum >= maxChatNum.
     */
    private int maxChatNum , currentChatNum ;
    /**
     * Set from the intent, then only ever set to true by this class: on reaching the limit, on a
     * nonzero rate status, on a successful rating, or through updateData.
     */
    public boolean isChatFinish ;
    /**
     * Snapshot of the value passed in, compared in changeEvaluationUi to decide whether to report
     * RESULT_OK.
     */
    private boolean preChatFinish ;
    private EvaluationDialog evaluationDialog ;
    private Gson gson ;
    /**
     * 0 means not yet rated; 1, 2 and 3 match the good, not-good and bad buttons and are posted as
     * rate_type.
     */
    private int rateType;
    private int type ;//0 正常，3添加车型
    /**
     * Reset to "" every time the add-car dialog is shown; clickOk refuses to submit while it is
     * empty.
     */
    private String carTypeId ;//添加车型

    /**
     * Request codes that tell the album result and the car-model result apart in onActivityResult.
     */
    private final int SEND_PICTURE = 1 ;
    private final int ADD_CAR_TYPE = 2 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        initView();
        // Views must exist before initData, because it may show the dialog at once and its load
        // callback writes into the views.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_title_back:
                finish();
                break;
            case R.id.detail_evaluation:
                makeEvaluation();
                break;
            case R.id.detail_send_img:
                // Trimmed, so input made only of spaces counts as empty and the button opens the
                // album instead of sending.
                String message = mEditText.getText().toString().trim();
                if (message==null||TextUtils.isEmpty(message)){
                    //上传图片
                    Intent intent = new Intent(this,AlbumActivity.class);
                    // Asks the album screen for one picture, since a chat message here carries one
                    // image.
                    intent.putExtra("pictureTotalCount",1);
                    startActivityForResult(intent,SEND_PICTURE);
                }else{
                    //发送文字
                    sendMessage(message,"");
                }
                break;
            case R.id.detail_evaluation_good:
                // The three rating icons only receive this listener from changeEvaluationUi, so
                // these cases run only while the question is finished and unrated.
                rateType = 1 ;
                setEvaluation();
                break;
            case R.id.detail_evaluation_notgood:
                rateType = 2 ;
                setEvaluation();
                break;
            case R.id.detail_evaluation_bad:
                rateType = 3 ;
                setEvaluation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers on every resume; the matching removal happens in onDestroy.
        MyActivityManager.getInstance().addCurrentActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in initData so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        MyActivityManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored.
        if (RESULT_OK == resultCode) {
            if (SEND_PICTURE==requestCode){//发送图片后的回调
                if (data!=null){
                    String imagePath = "";
                    // Accepts either a single imagePath extra or the first entry of an imagePaths
                    // list; if neither is present, imagePath stays "" and is still passed to the
                    // upload.
                    if (data.hasExtra("imagePath")) {
                        imagePath = data.getStringExtra("imagePath");
                    } else if (data.hasExtra("imagePaths")) {
                        List<String> paths = data.getStringArrayListExtra("imagePaths");
                        if (paths!=null&&paths.size()>0){
                            imagePath = paths.get(0);
                        }
                    }
                    upLoadMessage(imagePath);
                }
            }else if (ADD_CAR_TYPE==requestCode){//车型选择回调
                // Puts the chosen model name into the dialog and keeps its id for clickOk.
                String carInfo = data.getStringExtra("CarTypeName");
                addCarTypeDialog.setCarText(carInfo);
                carTypeId = data.getStringExtra("CarModelId");
            }
        }
    }

    private void initView() {
        detailBack = (ImageView) findViewById(R.id.detail_title_back);
        detailEvaluation = (TextView) findViewById(R.id.detail_evaluation);
        detailJishiLogo = (CircleImageView) findViewById(R.id.detail_jishi_logo);
        detailJishiName = (TextView) findViewById(R.id.detail_jishi_name);
        detailJishiRemark = (TextView) findViewById(R.id.detail_jishi_workage);
        detailJishiShop = (TextView) findViewById(R.id.detail_jishi_des);
        detailNotice = (TextView) findViewById(R.id.detail_notice);
        detailSendImg = (ImageView) findViewById(R.id.detail_send_img);
        mEditText = (EditText) findViewById(R.id.detail_input_edit);
        mListView = (ListView) findViewById(R.id.detail_chat_list);
        detailChatNum = (TextView) findViewById(R.id.detail_title_chatnum);
        detailEvaluationGood = (ImageView) findViewById(R.id.detail_evaluation_good);
        detailEvaluationNotGood= (ImageView) findViewById(R.id.detail_evaluation_notgood);
        detailEvaluationBad = (ImageView) findViewById(R.id.detail_evaluation_bad);
        detailEvaluationLy = (LinearLayout) findViewById(R.id.detail_evaluation_ly);
        detailSendLy = (LinearLayout) findViewById(R.id.detail_send_ly);

        progressDialog = new ProgressDialog(this);

        detailBack.setOnClickListener(this);
        detailSendImg.setOnClickListener(this);
        // Switches the button icon to match what a click will do: picture icon while the field is
        // empty, send icon once it has text.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()==0){
                    detailSendImg.setImageResource(R.mipmap.question_box_img);
                }else{
                    detailSendImg.setImageResource(R.mipmap.icon_send);
                }
            }
        });
    }

    private void initData() {
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        diagnosisId = intent.getStringExtra("diagnosisId");
        // Defaults to false, so a caller that passes nothing starts with sending allowed until the
        // server data says otherwise.
        isChatFinish = intent.getBooleanExtra("isChatFinish",false) ;
        preChatFinish = isChatFinish ;

        type = intent.getIntExtra("type",0) ;
        // Type 3 opens the add-car-model dialog right away, before the detail request returns.
        if (type==3){
            showAddCarTypeDialog();
        }

        // Session cookie read once here, with "" as the default, and attached to every request
        // this screen sends.
        cookie = SharedPreferencesUtil.getString(QuestionDetailActivity.this, "shunxingkeji", "userCookie","");
        gson = new Gson() ;
        loadData();
    }

    private void showAddCarTypeDialog() {
        // The dialog and its callback are built once and reused; later calls only reshow it.
        if (addCarTypeDialog==null) {
            addCarTypeDialog = new AddCarTypeDialog(QuestionDetailActivity.this);

            addCarTypeDialog.setAddCarCallBack(new AddCarTypeDialog.AddCarCallBack() {

                @Override
                public void clickOk() {
                    // The dialog is dismissed only after a model id has been chosen; otherwise it
                    // stays open and a toast asks for a choice.
                    if (carTypeId!=null&&!"".equals(carTypeId)) {
                        addCarType();
                        addCarTypeDialog.dismiss();
                    }else{
                        Toast.makeText(QuestionDetailActivity.this,"请先选择车型",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void clickChooseCar() {
                    Intent intent = new Intent(QuestionDetailActivity.this, SelectBrandActivity.class);
                    startActivityForResult(intent,ADD_CAR_TYPE);
                }
            });
        }
        addCarTypeDialog.show();
        // Runs after show(), so every showing starts with no model selected and needs a fresh
        // pick.
        carTypeId = "" ;
    }

    private void loadData() {
        MyDialog.showProgressDialog(this);
        // The id goes in the query string; string concatenation turns a null id into the text
        // "null".
        String url = StaticData.testServierIP + "/diagnosis/v2/detail?diagnosis_id=" + diagnosisId;
        JsonObjectPostRequestDemo requestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyDialog.dismissProgressDialog();
                try {
                    if (response != null) {
                        // getJSONObject throws JSONException when "result" is missing, which is
                        // caught below and leaves the screen unfilled.
                        JSONObject result = response.getJSONObject("result");
                        if (result != null) {
                            fillData(result);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(QuestionDetailActivity.this);
            }
        });
        requestDemo.setSendCookie(cookie);
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, so they can touch views.
        VolleyUtil.getInstance(this).getmRequestQueue().add(requestDemo);
    }

    private void sendMessage(String content,String images) {
        // Stays visible until the error listener runs or fillChatData has appended the reply.
        progressDialog.show();
        String url = StaticData.testServierIP + "/diagnosis/v2/chat";
        if (params == null) {
            params = new HashMap<String, String>();
        } else {
            params.clear();
        }
        // The "" + prefix turns a null value into "null"; text sends pass images "", and picture
        // sends pass content "".
        params.put("diagnosis_id", "" + diagnosisId);
        params.put("content",""+content);
        params.put("images",""+images);

        JsonObjectPostRequestDemo requestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        JSONObject result = response.getJSONObject("result");
                        if (result!=null) {
                            fillChatData(result);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        },params);
        requestDemo.setSendCookie(cookie);
        VolleyUtil.getInstance(this).getmRequestQueue().add(requestDemo);
    }

    private void upLoadMessage(String imageUrl) {
        progressDialog.show();
        String url = StaticData.testServierIP + "/common/imgUpload";
        // Returns nothing; the upload outcome arrives later as an UpLoadEvent handled by
        // upLoadImageCallBack, with the progress dialog still showing.
        UpLoadImageUtil.upLoadSingleImage(getApplicationContext(),url,null,cookie,"img",imageUrl);
    }

    /**
     * MAIN thread mode lets the handler update views and dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upLoadImageCallBack(UpLoadEvent upLoadEvent){
        if (upLoadEvent.isUpLoadSucceed()){
            String jsonStr = upLoadEvent.getResponse() ;
            try {
                // The upload response's result string is the image URL; it is sent as a chat
                // message with empty text, and the progress dialog stays up until that reply.
                String imageUrl = new JSONObject(jsonStr).getString("result") ;
                sendMessage("",imageUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            progressDialog.dismiss();
            Toast.makeText(QuestionDetailActivity.this,"发送失败，请稍后重试！",Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CarTypeChooseCallBack(CarInfoEvent carInfoEvent){
        // Second path for a car-model choice, with the same effect as the ADD_CAR_TYPE branch of
        // onActivityResult.
        String carInfo = carInfoEvent.getCarTypeName();
        addCarTypeDialog.setCarText(carInfo);
        carTypeId = carInfoEvent.getCarModelId();
    }

    private void fillData(JSONObject result){
        try {
            detailNotice.setText(result.getString("notice"));
            // Example: max_qa 5 and qa 5 shows the limit text, shows the rating bar, hides input
            // and marks the question finished; qa 3 shows the remaining-count text and keeps input
            // open.
            maxChatNum = result.getInt("max_qa");
            currentChatNum = result.getInt("qa");
            rateType = result.getInt("rate_status");
            if (currentChatNum>= maxChatNum){
                detailChatNum.setText("问题已达对话上限"+maxChatNum+"次");
                detailEvaluationLy.setVisibility(View.VISIBLE);
                detailSendLy.setVisibility(View.GONE);
                isChatFinish = true ;
            }else{
                detailChatNum.setText("最多可对话"+maxChatNum+"次，已对话"+currentChatNum+"次");
                detailEvaluationLy.setVisibility(View.GONE);
                detailSendLy.setVisibility(View.VISIBLE);
            }

            // A nonzero rate_status closes the question even while under the limit.
            if (rateType!=0) isChatFinish = true ;

            // Runs after the count check and may override its visibility choice, for example when
            // isChatFinish arrived true from the intent.
            changeEvaluationUi();

            JSONObject mechanic = result.getJSONObject("mechanic");
            Technician technician = gson.fromJson(mechanic.toString(), Technician.class);
            if (technician!=null) {
                detailJishiName.setText(technician.getName());
                detailJishiShop.setText(technician.getShop());
                detailJishiRemark.setText(technician.getRemark());
                ImageLoader.getInstance().displayImage(technician.getHead_img(),detailJishiLogo);
            }

            JSONArray chatArray = result.getJSONArray("chat_msgs");
            // TypeToken supplies the generic List type that Gson needs; the adapter is rebuilt on
            // every full load.
            chatMessageList = gson.fromJson(chatArray.toString(), new TypeToken<List<ChatMessage>>() {}.getType());
            // The technician's avatar URL is handed to the adapter, or "" when no technician was
            // parsed.
            mAdapter = new QuestionDetailAdapter(this,chatMessageList,technician!=null?technician.getHead_img():"");
            mAdapter.setDiagnosisId(diagnosisId);
            mAdapter.setCookie(cookie);
            mListView.setAdapter(mAdapter);
            mListView.setSelection(mListView.getBottom());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fillChatData(JSONObject result){
        // Cleared first, whatever the response holds, so the watcher flips the icon back to
        // picture mode.
        mEditText.setText("");
        try {
            // A response carries either one new message under chat_msg or a batch under chat_msgs.
            if (result.has("chat_msg")) {
                JSONObject object = result.getJSONObject("chat_msg");
                ChatMessage chatMessage = gson.fromJson(object.toString(), ChatMessage.class);

                // A single message is appended only after fillData has created the list and
                // adapter; the progress dialog is dismissed only in that case.
                if (chatMessageList!=null&&mAdapter!=null) {
                    chatMessageList.add(chatMessage);
                    mAdapter.notifyDataSetChanged();
                    mListView.setSelection(mListView.getBottom());
                    progressDialog.dismiss();
                }
            }else if (result.has("chat_msgs")) {
                JSONArray array = result.getJSONArray("chat_msgs");
                List<ChatMessage> chatMessages = gson.fromJson(array.toString(), new TypeToken<List<ChatMessage>>() {}.getType());
                chatMessageList.addAll(chatMessages);
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(mListView.getBottom());
                progressDialog.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built once; each choice dismisses the dialog, stores its rate value and posts it through
     * setEvaluation.
     */
    private void makeEvaluation(){
        if (evaluationDialog==null){
            evaluationDialog = new EvaluationDialog(this);
            evaluationDialog.setTitle("评价以后,将关闭此次提问,无法再进行回复,请慎重操作");
            evaluationDialog.setClickCallBack(new EvaluationDialog.EvaluationClickCallBack() {
                @Override
                public void chooseGood() {
                    evaluationDialog.dismiss();
                    rateType = 1 ;
                    setEvaluation();
                }

                @Override
                public void chooseNotGood() {
                    evaluationDialog.dismiss();
                    rateType = 2 ;
                    setEvaluation();
                }

                @Override
                public void chooseBad() {
                    evaluationDialog.dismiss();
                    rateType = 3 ;
                    setEvaluation();
                }
            });
        }
        evaluationDialog.show();
    }

    /**
     * Posts the current rateType; nothing changes on screen until the server answers.
     */
    private void setEvaluation() {
        String url = StaticData.testServierIP + "/diagnosis/v2/rate";
        if (params==null){
            params = new HashMap<String, String>();
        }
        progressDialog.show();
        params.clear();
        params.put("diagnosis_id",""+diagnosisId);
        params.put("rate_type",""+rateType);

        JsonObjectPostRequestDemo request = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                Toast.makeText(QuestionDetailActivity.this,"评价成功",Toast.LENGTH_SHORT).show();
                // A successful rating marks the question finished and refreshes both the list and
                // the rating bar.
                isChatFinish = true ;
                if (mAdapter!=null){
                    mAdapter.notifyDataSetChanged();
                }
                changeEvaluationUi();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(QuestionDetailActivity.this,"评价失败",Toast.LENGTH_SHORT).show();
            }
        },params);
        // The cookie is trimmed before sending on the rating and add-model requests.
        request.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(this).getmRequestQueue().add(request);
    }

    /**
     * Links the chosen car model to this diagnosis. It shows no progress dialog, and failures
     * produce no message.
     */
    private void addCarType() {
        String url = StaticData.testServierIP + "/diagnosis/v2/add_model";
        if (params==null){
            params = new HashMap<String, String>();
        }
        params.clear();
        params.put("diagnosis_id",""+diagnosisId);
        params.put("model_id",""+carTypeId);

        JsonObjectPostRequestDemo request = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Toast.makeText(QuestionDetailActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        },params);
        request.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(this).getmRequestQueue().add(request);
    }

    /**
     * Turns isChatFinish and rateType into UI state. When unfinished, the input bar shows. When
     * finished and unrated, the rating bar shows with live buttons. When rated, every icon is
     * reset to normal and the buttons are disabled, then only the chosen icon is highlighted, so
     * rateType 2 lights just the not-good icon.
     */
    private void changeEvaluationUi(){
        if (isChatFinish) {
            detailSendLy.setVisibility(View.GONE);
            detailEvaluationLy.setVisibility(View.VISIBLE);
            // setOnClickListener also makes each view clickable again.
            if (rateType==0) {
                detailEvaluation.setOnClickListener(this);
                detailEvaluationGood.setOnClickListener(this);
                detailEvaluationNotGood.setOnClickListener(this);
                detailEvaluationBad.setOnClickListener(this);
            }else{
                // All three icons are reset first so that only the chosen rating ends up
                // highlighted.
                detailEvaluationGood.setImageResource(R.mipmap.icon_evaluation_good_normal);
                detailEvaluationNotGood.setImageResource(R.mipmap.icon_evaluation_notgood_normal);
                detailEvaluationBad.setImageResource(R.mipmap.icon_evaluation_bad_normal);
                detailEvaluation.setClickable(false);
                detailEvaluation.setTextColor(Color.GRAY);
                detailEvaluationGood.setClickable(false);
                detailEvaluationNotGood.setClickable(false);
                detailEvaluationBad.setClickable(false);
                switch (rateType){
                    case 1:
                        detailEvaluationGood.setImageResource(R.mipmap.icon_evaluation_good_click);
                        break;
                    case 2:
                        detailEvaluationNotGood.setImageResource(R.mipmap.icon_evaluation_notgood_click);
                        break;
                    case 3:
                        detailEvaluationBad.setImageResource(R.mipmap.icon_evaluation_bad_click);
                        break;
                }
            }
        }else {
            detailSendLy.setVisibility(View.VISIBLE);
            detailEvaluationLy.setVisibility(View.GONE);
            detailEvaluation.setOnClickListener(this);
            detailEvaluationGood.setOnClickListener(this);
            detailEvaluationNotGood.setOnClickListener(this);
            detailEvaluationBad.setOnClickListener(this);
        }

        // Reports RESULT_OK to the caller only when the finished state differs from the
        // "isChatFinish" value passed in.
        if (preChatFinish!=isChatFinish) setResult(RESULT_OK);
    }

    /**
     * Returns the diagnosis id read from the intent in initData.
     */
    public String getDiagnosisId() {
        return diagnosisId;
    }

    /**
     * Applies a pushed message {type, data}; it can be called from any thread because the work is
     * posted to the UI thread. Type 3 reopens the add-car dialog, and other types append messages
     * through fillChatData and update the count.
     */
    public void updateData(final JSONObject message) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int type = message.getInt("type");
                    JSONObject data = message.getJSONObject("data");
                    // The value is discarded; the call only throws JSONException when diagnosis_id
                    // is missing, so such messages are dropped.
                    data.getString("diagnosis_id");
                    if (type==3){
                        showAddCarTypeDialog();
                    }else{
                        fillChatData(data);
                        // Once finished, later pushes still add messages but no longer change the
                        // count or the bars.
                        if (!isChatFinish) {
                            // Example: with maxChatNum 5, a push with qa 5 closes input and shows
                            // the rating bar, while qa 4 keeps input open.
                            currentChatNum = data.getInt("qa");
                            if (currentChatNum >= maxChatNum) {
                                detailChatNum.setText("问题已达对话上限" + maxChatNum + "次");
                                detailEvaluationLy.setVisibility(View.VISIBLE);
                                detailSendLy.setVisibility(View.GONE);
                                isChatFinish = true;
                            } else {
                                detailChatNum.setText("最多可对话" + maxChatNum + "次，已对话" + currentChatNum + "次");
                                detailEvaluationLy.setVisibility(View.GONE);
                                detailSendLy.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
