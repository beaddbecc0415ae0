/*
 * Splash screen that plays a start-up GIF and, once the GIF's duration has passed, picks the next
 * screen from saved preferences. On first use it opens the guide. With no stored cookie, or an
 * expired one, it opens the WXuserMessage screen, and otherwise MyActivity. onCreate measures the
 * GIF and posts MyRunnable on the main-thread handler; the runnable and userExpire then read the
 * cookie, start the next activity and finish the splash.
 */
package cn.com.do1.ActivityPage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.com.do1.R;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.tools.Util;

import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;

//欢迎界面
public class EntryPageActivity extends Activity
{
    private Time time;
    /**
     * Created on the main thread, so MyRunnable runs on the UI thread where it may start
     * activities.
     */
    private Handler handler =new Handler();
    private Context context;
    /**
     * Delay in milliseconds before MyRunnable runs. It stays 0 if the GIF cannot be loaded, so the
     * runnable is then posted with no delay.
     */
    int duration;
    private MyRunnable myRunnable;
    //微信；
    UMShareAPI mShareAPI;
    private Intent toLoginIntent,toMyActivityIntent;
    private String userCookie;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrypage_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        context =this;

        userCookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        try {
            GifDrawable gif = new GifDrawable(getResources(), R.drawable.app_start);
            duration =gif.getDuration();
            gif.getLoopCount();
            DebugLogUtil.d("ENTRY","GIF"+"duration"+duration);
        }
        catch (Exception e){
            System.out.print("IO");
        }
        toLoginIntent=new Intent(context,LoginActivity.class);
        toMyActivityIntent=new Intent(context,MyActivity.class);
       userCookie = SharedPreferencesUtil.getString(context,"shunxingkeji","userCookie","");
        myRunnable=new MyRunnable();
        time =new Time(4000,1000);
        handler.postDelayed(myRunnable,duration);

    }
    public class MyRunnable implements Runnable{
        @Override
        public void run() {
            //判断是否是第一次来到软件
            boolean isNew = SharedPreferencesUtil.getBoolean(EntryPageActivity.this, "shunxingkeji", "isNew", false);
            if (!isNew) //第一次来到这个软件
            {
                Intent intent = new Intent(EntryPageActivity.this, GuideActivity.class);
                startActivity(intent);
                finish();
            } else { //不是第一次来到这个软件
                userCookie = SharedPreferencesUtil.getString(EntryPageActivity.this, "shunxingkeji", "userCookie", "");//获取最近一次登陆状况；
                if (TextUtils.isEmpty(userCookie)) { //判断是否登录。
                    loging();
                } else {

                    userExpire();
                }
            }

        }

    }
    /**
     * Chooses between MyActivity and the login screen from the cookie's expiry as judged by Util.
     * If getCookieMap returns null, neither screen is started.
     */
    private void userExpire()
    {
        if (!TextUtils.isEmpty(userCookie))
        {
            HashMap<String, String> cookieMap = Util.getCookieMap(userCookie);
            if (cookieMap != null)
            {
                boolean expired = Util.isExpired(cookieMap);
                if (expired)
                {
                    //登录失效
                    SharedPreferencesUtil.setString(EntryPageActivity.this, "shunxingkeji", "userCookie", "");
                    loging();
                }
                else
                {
                    Intent intent=new Intent(EntryPageActivity.this,MyActivity.class);
                    startActivity(intent);
                    finish();
                    // Called right after finish so the zoom animations replace the default
                    // transition out of the splash.
                    overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                }
            }
        }
    }
    private void loging()
    {
        Intent intent=new Intent(EntryPageActivity.this,WXuserMessage.class);//微信需要的界面
        startActivity(intent);
        finish();
    }
    class Time extends CountDownTimer
    {

        public Time(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {

        }

        @Override
        public void onTick(long millisUntilFinished)
        {
        }
    }
}
