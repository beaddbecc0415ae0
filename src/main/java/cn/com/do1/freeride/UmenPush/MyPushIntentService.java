package cn.com.do1.freeride.UmenPush;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengBaseIntentService;

import cn.com.do1.freeride.tools.DebugLogUtil;

/**
 * 接收推送消息
 */
public class MyPushIntentService extends UmengBaseIntentService {

    @Override
    protected void onMessage(Context context, Intent intent) {
        String body = intent.getStringExtra(MESSAGE_BODY);
        DebugLogUtil.d("xxm", "push " + body);
    }
}
