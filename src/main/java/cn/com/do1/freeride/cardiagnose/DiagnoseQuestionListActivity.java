/*
 * Lists the current user's diagnosis questions and keeps the list refreshing every second.
 * onCreate builds the views, reads the cookie and creates the Handler, then loadData posts to
 * /diagnosis/v2/list. Gson parses the response's "result" array into questionItemList, and
 * fillData binds it to a new adapter. fillData also starts a repeating one-second task that hands
 * the adapter the current time and redraws the list. Tapping an item opens its detail screen for a
 * result, and a RESULT_OK reply reloads the whole list.
 */
package cn.com.do1.freeride.cardiagnose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cardiagnose.adapter.QuestionAdapter;
import cn.com.do1.freeride.cardiagnose.model.QuestionItem;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的问题的列表
 */
public class DiagnoseQuestionListActivity extends BaseActivity {

    private ImageView back;
    private ListView mListView;
    private String cookie;
    private Gson myGson;
    /**
     * Each successful load replaces this list. onItemClick indexes it by list position, so it must
     * stay the same list the adapter shows.
     */
    private List<QuestionItem> questionItemList;
    private QuestionAdapter mAdapter;

    /**
     * Runs the repeating refresh task. It is created in initData and cleared in onDestroy.
     */
    private Handler handler;

    /**
     * Request code for the detail screen; onActivityResult checks only the result code, not this
     * value.
     */
    private final int QUESTION_CALLBACK = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnose_question_list);
        initView();
        initData();
        // loadData needs the cookie and Gson from initData, and its callback needs the handler, so
        // initData must run first.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable, including the self-reposting refresh task.
        // Without this the task would keep rescheduling itself after the screen is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.question_list_back);
        mListView = (ListView) findViewById(R.id.question_listview);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                QuestionItem questionItem = questionItemList.get(position);
                Intent intent = new Intent(DiagnoseQuestionListActivity.this, QuestionDetailActivity.class);
                intent.putExtra("diagnosisId", questionItem.getDiagnosis_id());
                // status  3表示已经完成的
                String isChatFinish = questionItem.getStatus();
                if ("3".equals(isChatFinish)) {
                    intent.putExtra("isChatFinish", true);
                }
                startActivityForResult(intent, QUESTION_CALLBACK);
            }
        });
    }

    private void initData() {
        // Reads the cookie from the "shunxingkeji" preferences under "userCookie". The empty
        // default means the trim() in loadData never runs on null.
        cookie = SharedPreferencesUtil.getString(this, "shunxingkeji", "userCookie", "");
        myGson = new Gson();
        handler = new Handler();
    }

    private void fillData() {
        // Closes the progress dialog that loadData opened.
        MyDialog.dismissProgressDialog();
        mAdapter = new QuestionAdapter(this, questionItemList);
        mAdapter.setCurrentTimeMillis(System.currentTimeMillis());
        mListView.setAdapter(mAdapter);
        // The runnable posts itself again every 1000 ms while mAdapter is non-null. Each fillData
        // call, one per successful load, posts another such runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.setCurrentTimeMillis(System.currentTimeMillis());
                    mAdapter.notifyDataSetChanged();
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);


    }

    /**
     * 根据cookie获取用户所有诊断
     */
    private void loadData() {
        MyDialog.showProgressDialog(this);
        // The user is identified only by the cookie set on the request below.
        String url = StaticData.testServierIP + "/diagnosis/v2/list";
        JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        // A missing "result" key or malformed JSON lands in the catch blocks. They
                        // close the dialog and leave the previously shown list in place.
                        JSONArray result = response.getJSONArray("result");
                        questionItemList = myGson.fromJson(result.toString(), new TypeToken<List<QuestionItem>>() {
                        }.getType());
                        fillData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyDialog.dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    MyDialog.dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the dialog is closed and the shared network-error prompt is
                // shown.
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(DiagnoseQuestionListActivity.this);
            }
        });
        jsonObjectPostRequest.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectPostRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK from the detail screen triggers a full reload, which builds a new adapter
        // through fillData.
        if (resultCode == RESULT_OK) {
            loadData();
        }
    }
}
