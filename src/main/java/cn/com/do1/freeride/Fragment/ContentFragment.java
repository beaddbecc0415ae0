/*
 * Shows an article home page in a WebView under a collapsing app bar, with four tab titles that
 * switch the page through its index query. onCreate asks the server for the tab labels, and
 * setTtile fills them in once both the response and the views exist. The selected tab travels as a
 * string such as "index=2" in thisIndex, taken from MainActivity.contentIndex or from the "Info"
 * shared preferences. whichToShow turns that string into the highlighted tab, and onHiddenChanged
 * reloads the page when the fragment is shown again with a refresh flag or a different tab. While
 * the bar is collapsed, a touch listener decides whether the WebView or its parent handles
 * vertical drags.
 */
package cn.com.do1.freeride.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.do1.freeride.H5.webviewpakage.CustomWebViewClient;
import cn.com.do1.freeride.H5.webviewpakage.WebViewManger2;
import cn.com.do1.freeride.Model.content.TitleList;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.AppBarStateChangeListener;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.tools.WebViewCookieManage;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ContentFragment extends Fragment {
    private View ConntentView;
    private WebView contentFragment;
    protected WebViewManger2 webViewManger;
    /**
     * thisIndex holds the whole query part, such as "index=2". index holds only the part after
     * "=", such as "2", and is set by whichToShow.
     */
    private String index,thisIndex;
    private TextView title1,title2,title3,title4;
    /**
     * Tab number last loaded into the WebView; onHiddenChanged compares it with index to decide
     * whether to reload.
     */
    private int preIndex;
    private ContentFragment context;
    private View tv1,tv2,tv3,tv4;
    private LinkedHashMap<String,String> intentmap=new LinkedHashMap<>();
    private JsonObjectPostRequestDemo titlelistRequest;
    private TitleList titleList;
    private NestedScrollView myMainScrollView;
    private CollapsingToolbarLayout collapsing_tool_bar_test_ctl;
    private AppBarLayout id_appbarlayout;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super. onCreate(savedInstanceState);
        DebugLogUtil.e("*******sxm*******","******onCreate*****");
        context=this;
        // Started in onCreate, so the response can arrive before onCreateView has made the title
        // views; setTtile checks for that case.
        getTitleList();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLogUtil.e("*******sxm*******","******onCreateView****");
        ConntentView = inflater.inflate(R.layout.fragment_content_layout, container, false);
        collapsing_tool_bar_test_ctl = (CollapsingToolbarLayout) ConntentView.findViewById(R.id.collapsing_tool_bar_test_ctl);
        id_appbarlayout = (AppBarLayout) ConntentView.findViewById(R.id.id_appbarlayout);
        // The touch listener is attached only in the COLLAPSED state and removed in EXPANDED and
        // IDLE, so drags are steered only while the bar is fully collapsed.
        id_appbarlayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {

                if(state == AppBarStateChangeListener.State.COLLAPSED){
                    //设置展开OR收缩的监听
                    DebugLogUtil.d("WebView", "::COLLAPSED");
                    contentFragment.setOnTouchListener(new View.OnTouchListener() {
                        float x1;
                        float y1;
                        float x2;
                        float y2;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {


                                case MotionEvent.ACTION_DOWN:


                                    x1 = event.getX();
                                    y1 = event.getY();
                                    break;
                                case MotionEvent.ACTION_MOVE:

                                    x2 = event.getX();
                                    y2 = event.getY();
                                    DebugLogUtil.d("WebView", contentFragment.getScrollY() + "::" + "MOVE" + "::" + y2 + "::" + y1);
                                    // Direction is measured per move step, because y1 is reset to
                                    // y2 after each move. For example, y1 500 and y2 480 give -20,
                                    // an upward drag, so the parent is told not to intercept and
                                    // the WebView scrolls its page.
                                    if (y2 - y1 < 0) {
                                        v.getParent().requestDisallowInterceptTouchEvent(true);
                                        DebugLogUtil.d("WebView", "::" + "向上" + "::" + "true");
                                    } else if (y2 - y1 >= 0) {
                                        if (contentFragment.getScrollY() == 0) {
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            DebugLogUtil.d("WebView", "::" + "向下" + "::" + "false");
                                        } else {
                                            v.getParent().requestDisallowInterceptTouchEvent(true);
                                            DebugLogUtil.d("WebView", "::" + "向下" + "::" + "true");
                                        }
                                    }

                                    x1 = x2;
                                    y1 = y2;
                                    break;
                                case MotionEvent.ACTION_UP:
                                    DebugLogUtil.d("WebView", contentFragment.getScrollY() + "::" + "UP");
                                    // On release the parent may intercept only when the page is at
                                    // its top, as with a downward drag.
                                    if (contentFragment.getScrollY() == 0) {
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        DebugLogUtil.d("WebView", "::" + "UP" + "::" + "false");

                                    } else {
                                        v.getParent().requestDisallowInterceptTouchEvent(true);
                                        DebugLogUtil.d("WebView", "::" + "UP" + "::" + "true");
                                    }
                                    break;
                            }
                            // Returning false leaves the event to the WebView's own handling, so
                            // this listener only steers interception.
                            return false;
                        }

                    });
                }else if(state == AppBarStateChangeListener.State.EXPANDED){

                    //设置展开OR收缩的监听
                    DebugLogUtil.d("WebView", "::EXPANDED");
                    contentFragment.setOnTouchListener(null);

                }else if(state == AppBarStateChangeListener.State.IDLE){
                    DebugLogUtil.d("WebView", "::IDLE");
                    contentFragment.setOnTouchListener(null);

                }

            }
        });

        contentFragment =(WebView) ConntentView.findViewById(R.id.ContentFragmentWebView);

        webViewManger = new WebViewManger2(getActivity(), contentFragment);
        contentFragment.setWebViewClient(new CustomWebViewClient(null));
        // The first page uses MainActivity.contentIndex as its query, which must have the
        // "index=N" form that whichToShow also parses.
        String url= DataInterface.http+ DataInterface._urlBase +"/h5/article2/html/home.html?"+MainActivity.contentIndex;


        // Cookies are synced for this url before loadUrl, so the first request carries them.
        WebViewCookieManage.syncWebViewCookie(contentFragment,url);

        contentFragment.loadUrl(url);

        preIndex=0;

        myMainScrollView = (NestedScrollView) ConntentView.findViewById(R.id.myMainScrollView);
        title1= (TextView) ConntentView.findViewById(R.id.title1);
        title2= (TextView) ConntentView.findViewById(R.id.title2);
        title3= (TextView) ConntentView.findViewById(R.id.title3);
        title4= (TextView) ConntentView.findViewById(R.id.title4);
        // Fills the titles here in case the label response arrived before these views existed.
        setTtile();

        tv1= ConntentView.findViewById(R.id.tv1);
        tv2=ConntentView.findViewById(R.id.tv2);
        tv3=ConntentView.findViewById(R.id.tv3);
        tv4=ConntentView.findViewById(R.id.tv4);
        // Tab 1 starts highlighted; whichToShow below replaces this with the tab named by
        // thisIndex.
        title1.setTextColor(getResources().getColor(R.color.b1));
        // Each tab click highlights its title with b1 and greys the others with D5. It shows only
        // its own indicator view and loads home.html with its index. It also records thisIndex and
        // preIndex, so a later onHiddenChanged sees no change and does not reload.
        title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title1.setTextColor(getResources().getColor(R.color.b1));
                title2.setTextColor(getResources().getColor(R.color.D5));
                title3.setTextColor(getResources().getColor(R.color.D5));
                title4.setTextColor(getResources().getColor(R.color.D5));
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.GONE);
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.GONE);
                contentFragment.loadUrl(DataInterface.http+ DataInterface._urlBase+"/h5/article2/html/home.html?index=0");
                thisIndex="index=0";
                preIndex=0;
            }
        });
        title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title1.setTextColor(getResources().getColor(R.color.D5));
                title2.setTextColor(getResources().getColor(R.color.b1));
                title3.setTextColor(getResources().getColor(R.color.D5));
                title4.setTextColor(getResources().getColor(R.color.D5));

                tv1.setVisibility(View.GONE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.GONE);
                contentFragment.loadUrl(DataInterface.http+ DataInterface._urlBase+"/h5/article2/html/home.html?index=1");
                thisIndex="index=1";
                preIndex=1;
            }
        });
        title3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title1.setTextColor(getResources().getColor(R.color.D5));
                title2.setTextColor(getResources().getColor(R.color.D5));
                title3.setTextColor(getResources().getColor(R.color.b1));
                title4.setTextColor(getResources().getColor(R.color.D5));

                tv1.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tv3.setVisibility(View.VISIBLE);
                tv4.setVisibility(View.GONE);
                contentFragment.loadUrl(DataInterface.http+ DataInterface._urlBase+"/h5/article2/html/home.html?index=2");

                thisIndex="index=2";
                preIndex=2;
            }
        });
        title4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title1.setTextColor(getResources().getColor(R.color.D5));
                title2.setTextColor(getResources().getColor(R.color.D5));
                title3.setTextColor(getResources().getColor(R.color.D5));
                title4.setTextColor(getResources().getColor(R.color.b1));
                tv1.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.VISIBLE);
                contentFragment.loadUrl(DataInterface.http+ DataInterface._urlBase+"/h5/article2/html/home.html?index=3");

                thisIndex="index=3";
                preIndex=3;
            }
        });




        // whichToShow needs thisIndex set and the title and indicator views found above.
        thisIndex=MainActivity.contentIndex;


        whichToShow();

        return ConntentView;

    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onPageStart(this.getClass().getName()); //统计页面
        // Resets the pending tab to MainActivity.contentIndex on each resume; onHiddenChanged may
        // still replace it with a stored index.
        thisIndex=MainActivity.contentIndex;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        //判断是否需要重新加载
        boolean RefreshOrNot = SharedPreferencesUtil.getBoolean(getContext(), "Info", "RefreshOrNot", false);
        // A non-empty stored index replaces thisIndex even when the fragment is being hidden. It
        // is cleared only on the show path.
        String diliveryIndex = SharedPreferencesUtil.getString(getContext(), "Info", "index", "");
        if (!TextUtils.isEmpty(diliveryIndex)){
            thisIndex = diliveryIndex;
        }
        if (!hidden) {
            whichToShow();
            SharedPreferencesUtil.setString(getContext(), "Info", "index", "");
            // Reloads when the refresh flag is set or the tab parsed by whichToShow differs from
            // the last loaded one. For example, preIndex 0 with a stored "index=2" gives index
            // "2", loads home.html?index=2, and then sets preIndex to 2.
            if (RefreshOrNot || preIndex!=Integer.valueOf(index)){
                contentFragment.loadUrl(DataInterface.http+ DataInterface._urlBase+"/h5/article2/html/home.html?"+thisIndex);
                // The refresh flag is cleared after loading and the stored index on every show, so
                // each stored request is used only once.
                SharedPreferencesUtil.setBoolean(getContext(), "Info", "RefreshOrNot", false);
                SharedPreferencesUtil.setString(getContext(), "Info", "index", "");
                preIndex=Integer.valueOf(index);
            }
        }
    }
    private void whichToShow(){
        // thisIndex must have the form key=value, and its second part becomes index, so "index=3"
        // gives "3". Values other than "0" to "3" change no view.
        String[] split = thisIndex.split("=");
        index=split[1];
        Log.d("HOMEFRAGMENT","index"+ index);
        if (index.equals("0")){
            title1.setTextColor(getResources().getColor(R.color.b1));
            title2.setTextColor(getResources().getColor(R.color.D5));
            title3.setTextColor(getResources().getColor(R.color.D5));
            title4.setTextColor(getResources().getColor(R.color.D5));
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.GONE);
            tv3.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);
        }
        if (index.equals("1")){
            title1.setTextColor(getResources().getColor(R.color.D5));
            title2.setTextColor(getResources().getColor(R.color.b1));
            title3.setTextColor(getResources().getColor(R.color.D5));
            title4.setTextColor(getResources().getColor(R.color.D5));
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);
        }
        if (index.equals("2")){
            title1.setTextColor(getResources().getColor(R.color.D5));
            title2.setTextColor(getResources().getColor(R.color.D5));
            title3.setTextColor(getResources().getColor(R.color.b1));
            title4.setTextColor(getResources().getColor(R.color.D5));
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);
            tv3.setVisibility(View.VISIBLE);
            tv4.setVisibility(View.GONE);
        }
        if (index.equals("3")){
            title1.setTextColor(getResources().getColor(R.color.D5));
            title2.setTextColor(getResources().getColor(R.color.D5));
            title3.setTextColor(getResources().getColor(R.color.D5));
            title4.setTextColor(getResources().getColor(R.color.b1));
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);
            tv3.setVisibility(View.GONE);
            tv4.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void onPause() {
        super.onPause();

        //友盟
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    /**
     * 获取主页标题
     */
    void getTitleList() {
        // Builds the request url through DataInterface; postTitleList sends it with the stored
        // user cookie.
        postTitleList(getActivity(), DataInterface.url(306, null));
    }
    public void postTitleList(Context context, String postUrl) {
        titlelistRequest = new JsonObjectPostRequestDemo(postUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only resultCode 0 is parsed, and the whole response maps onto TitleList. Any
                    // other code or a parse exception sets titleList to null, and setTtile then
                    // leaves the titles unchanged.
                    int resultCode = response.getInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<TitleList>() {
                        }.getType();
                        titleList = gson.fromJson(response.toString(), type);

                    } else {
                        titleList = null;
                    }
                } catch (Exception e) {
                    titleList = null;
                }
                setTtile();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, null);

        // The user cookie from the "shunxingkeji" preferences is trimmed and attached; it is an
        // empty string when none is stored.
        String cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        titlelistRequest.setSendCookie(cookie.trim());

        // The request goes on the shared Volley queue, and the listeners run when Volley delivers
        // the result on the main thread.
        VolleyUtil.getInstance(context).getmRequestQueue().add(titlelistRequest);


    }


    private void setTtile(){
        // Runs only when the labels have loaded and the views exist. The result list needs at
        // least four entries, one per title in order.
        if (titleList!=null && title1!=null){
            title1.setText(titleList.getResult().get(0).getLabelName());
            title2.setText(titleList.getResult().get(1).getLabelName());
            title3.setText(titleList.getResult().get(2).getLabelName());
            title4.setText(titleList.getResult().get(3).getLabelName());
        }
    }
}
