/*
 * Receives push payloads and parses the body as JSON. On the main thread it forwards the whole
 * message to the foreground QuestionDetailActivity, but only when that page's diagnosis id equals
 * data.diagnosis_id. A null or unparsable body, any other foreground screen, or a mismatched id
 * drops the message without any notice to the user.
 */
package cn.com.do1.freeride.UmenPush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.UmengBaseIntentService;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.do1.freeride.cardiagnose.QuestionDetailActivity;
import cn.com.do1.freeride.cardiagnose.utils.MyActivityManager;
import cn.com.do1.freeride.tools.DebugLogUtil;

/**
 * 接收推送消息：技师的回复（{type, data{diagnosis_id, qa, chat_msg}}）交给正在显示该问题的详情页
 */
public class MyPushIntentService extends UmengBaseIntentService {

    @Override
    protected void onMessage(Context context, Intent intent) {
        String body = intent.getStringExtra(MESSAGE_BODY);
        DebugLogUtil.d("xxm", "push " + body);
        if (body == null) {
            return;
        }
        final JSONObject message;
        try {
            message = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The activity lookup and updateData run on the main looper, because views may only be
        // touched there. message is final so the Runnable can capture it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = MyActivityManager.getInstance().getCurrentActivity();
                if (activity instanceof QuestionDetailActivity) {
                    QuestionDetailActivity detail = (QuestionDetailActivity) activity;
                    JSONObject data = message.optJSONObject("data");
                    // optString yields "" when diagnosis_id is absent, and equals against a null
                    // getDiagnosisId() is false, so neither case updates the page.
                    if (data != null && data.optString("diagnosis_id").equals(detail.getDiagnosisId())) {
                        detail.updateData(message);
                    }
                }
            }
        });
    }
}
