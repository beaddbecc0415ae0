/*
 * Shows one article with its comments, and lets the reader vote for or against it and post a
 * comment. onCreate reads the article id and any stored login cookie, builds the views in initUi,
 * then posts the article request; the Volley response is parsed by Gson into ArticalBean, and
 * setUI fills the title, counts, article and comment lists and the vote state. With a cookie,
 * votes are posted to the server, and after a success a delayed handler message updates the
 * counts; without one, votes go to a local SQLite table and haveData redraws from it. The zan,
 * cai, dbzan and dbcai flags are shared by the click listeners, the handler, setUI and haveData,
 * so each click updates them before its delayed redraw reads them. A comment the server accepts
 * triggers a fresh article request, so the new comment appears.
 */
package cn.com.do1.freeride.ActivityPage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.do1.freeride.Adapter.ArticalAdapter;
import cn.com.do1.freeride.Adapter.CommentAdapter;
import cn.com.do1.freeride.Model.ArticalModel;
import cn.com.do1.freeride.Model.CommentModel;
import cn.com.do1.freeride.Model.NewArticalModel;
import cn.com.do1.freeride.Model.SubmitCommentModel;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.SQLite.Artical;
import cn.com.do1.freeride.SQLite.SqliteHelper;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.tools.Util;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.zzang.android.softkeypaddetect.OnSoftKeyPadListener;
import com.zzang.android.softkeypaddetect.SoftKeyPadDetector;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章页面
 */
public class DetailActivity extends BaseActivity {
    private static final String TAG = "DetailActivity";
    /**
     * Null until the first successful article response and replaced on each reload; the handler
     * edits its good and poor counts in place between reloads.
     */
    private NewArticalModel ArticalBean; //文章总信息
    private ArticalModel articalModel;//文章页面
    private CommentModel commentModel;//评论页面
    private SubmitCommentModel submitCommentModel;//提交评论
    private String id;//文章id
    private String atitle;//文章标题
    private String actime;//文章创建时间
    private TitleBar tb_artical; //顶栏
    private ImageView praiseImageView;
    private ImageView badImageView;
    private TextView praiseTextView;//支持数
    private TextView badTextView;//不满意数
    private ListView vArticalsList;//文章页面listView
    private ListView vCommentsList;//评论列表
    private ScrollView rootScrollView;//根布局
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;//请求文章数据
    private FrameLayout commentLayout; //评论布局
    private LinearLayout artical_begin; //文章有无图布局
    private ImageView artical_share; //点击分享
    /**
     * Read from shared preferences with an empty default, so it is never null; read again whenever
     * the comment box is tapped.
     */
    public String cookie;//用户Cookie

    private TextView artical_title;//文章标题显示
    private TextView artical_time;//文章创建时间显示
    private TextView artical_allcomment;//全部评论
    private TextView commentNum;//评论数

    private TextView comment_input;//评论输入框，点击跳转登录
    private ImageView submit_comment;//顶栏提交评论
    private RelativeLayout input_layout;//输入布局
    private Button inputcomment_button;//提交评论按钮
    private EditText inputcomment_editText;//输入评论框
    /**
     * True only while the comment editor holds at least one character; EditChangedListener sets it
     * and the send button reads it.
     */
    private boolean isComment = false;//判断点击评论
    private CommentAdapter commentAdapter;//评论适配器
    private ArticalAdapter articalAdapter;//文章适配器
    private LinearLayout shafa_layout;//沙发布局
    private TextView allcommentShow;//全部评论

    /**
     * Body of the vote request: each vote click clears it and puts one json entry just before
     * calling getAppraiseData, which passes this same map to the request.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    private LinearLayout praiseLayout, badLayout;
    /**
     * Local vote table, opened in onCreate only when no cookie was found, and null otherwise.
     */
    private SqliteHelper db;
    /**
     * Set in onCreate and updated on every comment box tap; it chooses between the server vote
     * path and the local table path.
     */
    private Boolean logined = false;//判断是否已登录
    private Boolean afterSubComment;//发布评论后滑动

    /**
     * Value 2 marks a withdrawal in progress: the click sets it, and the handler or haveData shows
     * the neutral state and resets it to 0. zan and cai follow the server path, dbzan and dbcai
     * the local table.
     */
    private int zan = 0, cai = 0, dbzan = 0, dbcai = 0; //点赞和鄙视的状态，0：取消，1：赞/鄙视
    /**
     * Set to 1 while a vote request is in flight and back to 0 in both callbacks; praise taps are
     * ignored while it is 1.
     */
    public int parseState;

    private TextView caiadd, zanadd;
    private static final int INSERT_REQUESTCODE = 1;
    private static final int INSERT_RESULTCODE = 1;
    private static final int DELETE_REQUESTCODE = 2;
    private static final int DELETE_RESULTCODE = 2;
    private Artical dbartical;
    private String message;
    private boolean isBad, isGood;
    private View null_line; //评论为无的时候，分割线
    public int tempZan = -1;    //点赞临时变量，记录上一次点赞操作，防止重复提交

    /**
     * handler接受网络访问后，刷新界面--点赞和不满意--不同状态
     * 赞和鄙视数--刷新
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 and 1001 are handled. What 1 is posted by praiseResult 200 ms after a
            // vote is recorded, what 1001 when a vote request fails. The handler is created with
            // the activity, so these view updates run on the main thread.
            switch (msg.what) {
                case 1:
                    DebugLogUtil.d("sxm", "after send zan or cai data");
                    if (logined) {
                        // zan 1 means the like request just succeeded. The count is raised in
                        // ArticalBean itself, so later redraws start from the new value, and the
                        // dislike button is disabled so only one vote is active. Example: good 5
                        // becomes 6 and the text reads 6.
                        if (zan == 1) {
                            DebugLogUtil.d("sxm", "logined zan == 1 ，ArticalBean.getResult().getGood()=" + ArticalBean.getResult().getGood());
                            praiseImageView.setImageResource(R.mipmap.zan_dianji);
                            praiseTextView.setTextColor(getResources().getColor(R.color.b3));
                            int good = ArticalBean.getResult().getGood();
                            good += 1;
                            Log.e(TAG, "handleMessage: " + good);
                            ArticalBean.getResult().setGood(good);//显示
                            praiseTextView.setText("" + ArticalBean.getResult().getGood());
                            badImageView.setImageResource(R.mipmap.caihuise);
                            badTextView.setTextColor(getResources().getColor(R.color.G2));
                            zanadd.setVisibility(View.GONE);
                            badLayout.setClickable(false);
                            praiseLayout.setClickable(true);

                        }
                        // Mirrors the like case for a dislike: poor is raised by one in the model
                        // and shown, and the like side is greyed and disabled.
                        if (cai == 1) {
                            DebugLogUtil.d("sxm", "logined cai == 1 ,ArticalBean.getResult().getPoor()=" + ArticalBean.getResult().getPoor());
                            badImageView.setImageResource(R.mipmap.cai_dianji);
                            badTextView.setTextColor(getResources().getColor(R.color.b3));
                            ArticalBean.getResult().setPoor(ArticalBean.getResult().getPoor() + 1);//显示
                            badTextView.setText("" + ArticalBean.getResult().getPoor());
                            praiseImageView.setImageResource(R.mipmap.zanhuise);
                            praiseTextView.setTextColor(getResources().getColor(R.color.G2));
                            caiadd.setVisibility(View.GONE);
                            praiseLayout.setClickable(false);
                            badLayout.setClickable(true);

                        }

                        // zan 2 means a withdraw request succeeded. Icons go back to neutral, the
                        // branches below decide the count, and zan and dbzan are reset to 0 at the
                        // end, so the next praise tap sends a new like.
                        if (zan == 2) {
                            DebugLogUtil.d("sxm", "logined zan == 2");
                            praiseImageView.setImageResource(R.mipmap.zan);
                            praiseTextView.setTextColor(getResources().getColor(R.color.D6));
                            badTextView.setTextColor(getResources().getColor(R.color.D6));
                            badImageView.setImageResource(R.mipmap.cai);
                            // dbzan is filled only from the local table, which is read while not
                            // logged in. It can still be 1 here when the user logged in later
                            // through the comment box, which rechecks the cookie. A count of 1 or
                            // less is not lowered, and getGoodStr() is shown instead.
                            if (dbzan == 1) {
                                DebugLogUtil.d("sxm", "logined zan == 2 dbzan == 1," + "ArticalBean.getResult().getGood()=" + ArticalBean.getResult().getGood());

                                if (ArticalBean.getResult().getGood() > 1) {
                                    ArticalBean.getResult().setGood(ArticalBean.getResult().getGood() - 1);
                                    praiseTextView.setText("" + ArticalBean.getResult().getGood());
                                } else {
                                    praiseTextView.setText(ArticalBean.getResult().getGoodStr());
                                }
                            } else {
                                DebugLogUtil.d("sxm", "logined zan == 2 dbzan != 1,ArticalBean.getResult().getGood()=" + ArticalBean.getResult().getGood());
                                // Otherwise the count depends on the status the click stored. The
                                // withdraw click sets it to 3 before sending, so the branch for 3
                                // runs in that flow. Statuses 1 and 2 only redisplay the count.
                                // Example for 3: good 6 becomes 5 and is shown; good 1 becomes 0
                                // and getGoodStr() is shown.
                                if (ArticalBean.getResult().getArticleUserStatus().equals("1")) {

                                    if (ArticalBean.getResult().getGood() > 1) {
                                        praiseTextView.setText("" + ArticalBean.getResult().getGood());
                                    }else {
                                        praiseTextView.setText(ArticalBean.getResult().getGoodStr());
                                    }

                                } else if (ArticalBean.getResult().getArticleUserStatus().equals("2")) {

                                    if (ArticalBean.getResult().getGood() > 0) {
                                        praiseTextView.setText("" + ArticalBean.getResult().getGood());
                                    } else {
                                        praiseTextView.setText(ArticalBean.getResult().getGoodStr());
                                    }
                                } else if (ArticalBean.getResult().getArticleUserStatus().equals("3")) {
                                    ArticalBean.getResult().setGood(ArticalBean.getResult().getGood() - 1);
                                    if (ArticalBean.getResult().getGood() > 0) {
                                        praiseTextView.setText("" + ArticalBean.getResult().getGood());
                                    } else {
                                        praiseTextView.setText(ArticalBean.getResult().getGoodStr());
                                    }
                                }
                            }
                            zanadd.setVisibility(View.GONE);
                            badLayout.setClickable(true);
                            praiseLayout.setClickable(true);
                            zan = 0;
                            dbzan = 0;

                        }
                        // cai 2 mirrors zan 2 for withdrawing a dislike: neutral icons, a possibly
                        // lowered poor count, and both flags reset to 0 with both buttons
                        // tappable.
                        if (cai == 2) {
                            DebugLogUtil.d("sxm", "logined cai == 2");
                            badImageView.setImageResource(R.mipmap.cai);
                            praiseTextView.setTextColor(getResources().getColor(R.color.D6));
                            badTextView.setTextColor(getResources().getColor(R.color.D6));
                            praiseImageView.setImageResource(R.mipmap.zan);
                            // With a stored local dislike, poor is lowered only while it is above
                            // 1; otherwise getPoorStr() is shown.
                            if (dbcai == 1) {
                                DebugLogUtil.d("sxm", "logined cai == 2 and dbcai == 1,ArticalBean.getResult().getPoor()=" + ArticalBean.getResult().getPoor());

                                if (ArticalBean.getResult().getPoor() > 1) {

                                    ArticalBean.getResult().setPoor(ArticalBean.getResult().getPoor() - 1);
                                    badTextView.setText("" + ArticalBean.getResult().getPoor());
                                } else {
                                    badTextView.setText(ArticalBean.getResult().getPoorStr());
                                }
                            } else {
                                DebugLogUtil.d("sxm", "logined cai == 2 and dbcai ！= 1");
                                if (ArticalBean.getResult().getArticleUserStatus().equals("2")) {

                                    if (ArticalBean.getResult().getPoor() > 1) {
                                        badTextView.setText("" + ArticalBean.getResult().getPoor());
                                    } else {
                                        badTextView.setText(ArticalBean.getResult().getPoorStr());
                                    }
                                } else if (ArticalBean.getResult().getArticleUserStatus().equals("3")) {
                                    // The withdraw click stored status 3, so poor drops by one
                                    // here. Example: poor 3 shows 2; poor 1 becomes 0 and shows
                                    // getPoorStr().
                                    ArticalBean.getResult().setPoor(ArticalBean.getResult().getPoor() - 1);
                                    if (ArticalBean.getResult().getPoor() > 0) {
                                        badTextView.setText("" + ArticalBean.getResult().getPoor());
                                    } else {
                                        badTextView.setText(ArticalBean.getResult().getPoorStr());
                                    }

                                }
                            }
                            caiadd.setVisibility(View.GONE);
                            praiseLayout.setClickable(true);
                            badLayout.setClickable(true);
                            cai = 0;
                            dbcai = 0;
                        }
                    } else {
                        /*
                         * 根据本地的数值刷新界面
                         */
                        haveData();
                    }
                    break;
                // Also sent when the server answers a vote with a non-zero resultCode. It only
                // makes both buttons tappable again and leaves the counts and the zan and cai
                // flags unchanged.
                case 1001:
                    praiseLayout.setClickable(true);
                    badLayout.setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Watches the soft keyboard; detection runs only between onResume and onPause.
     */
    private SoftKeyPadDetector mSoftKeyPadDetector;
    private OnSoftKeyPadListener mSoftKeyPadChangeListener = new OnSoftKeyPadListener() {

        @Override
        public void onSoftKeyPadChanged(boolean visible, int height) {
            if (visible) {
                Log.d("keypad", "onSoftKeyPadChanged" + visible);
            } else {
                Log.d("keypad", "onSoftKeyPadChanged" + visible);
                // When the keyboard goes away, the comment panel is hidden with it, so the panel
                // stays open only while the keyboard is up.
                input_layout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The order of steps matters. Login state and db are settled before initUi wires the listeners
     * that read them, and initUi looks up the views before getArticalsData queues the request
     * whose callback fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artical_detail);

        // The screen density is only logged.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDPI = dm.densityDpi;
        Log.e(TAG, "onCreate: " + densityDPI );

        //隐藏键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The article id comes from the starting Intent. It goes into the article request, every
        // vote, every comment and the share link.
        id = getIntent().getStringExtra("id");
        DebugLogUtil.d("sxm", "id" + id);
        // An empty string means not logged in; requests that send the cookie trim it first.
        cookie = SharedPreferencesUtil.getString(this, "shunxingkeji", "userCookie", "");
        //软键盘监听
        mSoftKeyPadDetector = new SoftKeyPadDetector(this);
        mSoftKeyPadDetector.setOnSoftInputListener(mSoftKeyPadChangeListener);

        //判断是否已登录、登录Cookie值
        if (!TextUtils.isEmpty(cookie)) {
            logined = true;
        } else {
            // db stays null when a cookie was found above. delete, alter and isExist all use it
            // and are called only from the not-logged-in paths.
            logined = false;
            /*
             * 未登录时，赞和鄙视记录在本地数据库
             */
            db = new SqliteHelper(this, "person.db", null, 1);
        }

        // The back icon finishes the page; the right-hand icon opens sharing, as the share icon in
        // the article body does.
        tb_artical = (TitleBar) findViewById(R.id.tb_artical_detail);
        //返回按钮
        tb_artical.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //分享按钮
        tb_artical.setConcealRightLayout(R.mipmap.gengduo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(DetailActivity.this, "DetailActivity_share");
                // Sharing needs the loaded article; before the first successful response
                // ArticalBean is null and a retry toast is shown instead.
                if (ArticalBean != null) {
                    Intent toShare = new Intent(DetailActivity.this, ShareActivity.class);
                    toShare.putExtra("AppIconUrl", ArticalBean.getResult().getAppIconUrl());
                    toShare.putExtra("AppSummary", ArticalBean.getResult().getArticleSummary());
                    toShare.putExtra("AppSlogan", ArticalBean.getResult().getArticleTitle());
                    // The shared link is the article URL with the id appended as a query; an id of
                    // 42 gives the URL followed by ?id=42.
                    toShare.putExtra("AppShareUrl", ArticalBean.getResult().getArticleUrl() + "?id=" + id);
                    startActivity(toShare);
                } else {
                    MyDialog.showToast(DetailActivity.this, "请稍后再试");
                }
            }
        });
        /**
         * 初始化界面
         */
        initUi();
        /**
         *1. 初始化  获取文章数据
         */
        getArticalsData();
        afterSubComment = false;

        // Built here, but connected only in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * 初始化界面
     */
    private void initUi() {
        // Looks up the views and attaches the listeners for commenting, sharing, scrolling and
        // voting. Some listeners use fields assigned further down, such as input_layout, which is
        // fine because no tap can arrive before this method returns.
        artical_title = (TextView) findViewById(R.id.artical_title);
        artical_time = (TextView) findViewById(R.id.artical_time);
        commentNum = (TextView) findViewById(R.id.commentNum);
        artical_allcomment = (TextView) findViewById(R.id.artical_allcomment);
        submit_comment = (ImageView) findViewById(R.id.submitcomment);
        artical_share = (ImageView) findViewById(R.id.artical_share_icon);

        inputcomment_button = (Button) findViewById(R.id.inputcomment_button);//提交评论按钮
        inputcomment_editText = (EditText) findViewById(R.id.inputcomment_editText);
        // The watcher flips isComment, which gates the send button.
        inputcomment_editText.addTextChangedListener(new EditChangedListener());
        comment_input = (TextView) findViewById(R.id.comment_input);
        allcommentShow = (TextView) findViewById(R.id.allcommentShow);
        null_line = findViewById(R.id.null_line);

        //点击评论输入框
        comment_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(DetailActivity.this, "DetailActivity_pinlun");
                // The cookie is read again on every tap because login happens in WXuserMessage,
                // which this listener starts. After returning with a stored cookie, logined turns
                // true without the page being recreated.
                cookie = SharedPreferencesUtil.getString(DetailActivity.this, "shunxingkeji", "userCookie", "");
                if (!TextUtils.isEmpty(cookie)) {
                    logined = true;
                } else {
                    logined = false;
                }
                if (logined) {
                    // A second tap closes a panel that is already open.
                    if (input_layout.getVisibility() == View.VISIBLE) {
                        input_layout.setVisibility(View.GONE);
                    } else {
                        input_layout.setVisibility(View.VISIBLE);
                        inputcomment_editText.requestFocus();//获取焦点
                        InputMethodManager imm = (InputMethodManager) inputcomment_editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the keyboard's visibility. It shows the keyboard
                        // here because the keypad listener hides the panel whenever the keyboard
                        // closes, so the keyboard is down while the panel is hidden.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } else {
                    // Without a cookie, the tap opens WXuserMessage instead of the panel; logined
                    // is checked again on the next tap.
                    Intent login = new Intent(DetailActivity.this, WXuserMessage.class);
                    startActivity(login);
                }
            }
        });
        // Same share flow as the title bar icon, logged under a separate analytics event.
        artical_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(DetailActivity.this, "DetailActivity_share2");
                if (ArticalBean != null) {
                    Intent toShare = new Intent(DetailActivity.this, ShareActivity.class);
                    toShare.putExtra("AppIconUrl", ArticalBean.getResult().getAppIconUrl());
                    toShare.putExtra("AppSummary", ArticalBean.getResult().getArticleSummary());
                    toShare.putExtra("AppSlogan", ArticalBean.getResult().getArticleTitle());
                    toShare.putExtra("AppShareUrl", ArticalBean.getResult().getArticleUrl() + "?id=" + id);
                    startActivity(toShare);
                } else {
                    MyDialog.showToast(DetailActivity.this, "请稍后再试");
                }

            }
        });

        rootScrollView = (ScrollView) findViewById(R.id.rootScrollView);
        vArticalsList = (ListView) findViewById(R.id.artical_contents); //文章listView
        vCommentsList = (ListView) findViewById(R.id.artical_comments); //评论ListView
        artical_begin = (LinearLayout) findViewById(R.id.artical_begin); //文章
        commentLayout = (FrameLayout) findViewById(R.id.commentLayout);//全部评论
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(DetailActivity.this, "DetailActivity_conment");
                DebugLogUtil.d("xxm", "commentLayout");
                DebugLogUtil.d("xxm", "高度" + vArticalsList.getHeight());

                // Scrolls the root ScrollView down by the article list's full height, which
                // setListViewHeightBasedOnChildren sets after each load.
                rootScrollView.scrollTo(0, vArticalsList.getHeight());
            }
        });
        shafa_layout = (LinearLayout) findViewById(R.id.shafa_layout);
        // The empty-comments placeholder opens the input panel and keyboard in the same way as the
        // comment box.
        shafa_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                input_layout.setVisibility(View.VISIBLE);
                inputcomment_editText.requestFocus();//获取焦点
                InputMethodManager imm = (InputMethodManager) inputcomment_editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });
        input_layout = (RelativeLayout) findViewById(R.id.input_layout);

        // Tapping the panel's background hides the panel.
        input_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                input_layout.setVisibility(View.GONE);
            }
        });

        //提交评论
        inputcomment_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(DetailActivity.this, "DetailActivity_fabiao");
                DebugLogUtil.d("xxm", "提交" + inputcomment_editText.getText().toString());
                // Taps on an empty editor do nothing. Whitespace still counts as content, so a
                // comment of only spaces is sent.
                if (isComment) {
                    Util.closeKeyboard(DetailActivity.this, inputcomment_editText); //收起键盘
                    input_layout.setVisibility(View.GONE);
                    // The text is read here before the next line clears it; swapping the two would
                    // post an empty comment. A failed post puts the text back.
                    postSubComment(DetailActivity.this, DataInterface.url(118, null), inputcomment_editText.getText().toString(), id);
                    // After clearing, the root view jumps just past the article: header height
                    // plus article list height plus 30 pixels. For example, 200 + 1500 + 30 =
                    // 1730.
                    inputcomment_editText.setText("");
                    // 提交评论后滚动位置
                    rootScrollView.scrollTo(0, artical_begin.getHeight() + vArticalsList.getHeight() + 30);

                }
            }
        });
        //赞和鄙视的点击事件
        praiseLayout = (LinearLayout) findViewById(R.id.praise_layout); //赞图标布局
        badLayout = (LinearLayout) findViewById(R.id.bad_layout); //鄙视图标布局
        praiseTextView = (TextView) findViewById(R.id.praise_text); //支持文字
        badTextView = (TextView) findViewById(R.id.bad_text); //不满意文字

        praiseImageView = (ImageView) findViewById(R.id.praise_Image);
        badImageView = (ImageView) findViewById(R.id.bad_Image);

        zanadd = (TextView) findViewById(R.id.zanadd);
        caiadd = (TextView) findViewById(R.id.caiadd);

        // Handles likes. parseState is 1 while a vote request is in flight, so taps are ignored
        // until a callback resets it. Logged-in taps go to the server; other taps are stored
        // locally and redrawn through praiseResult and haveData.
        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (parseState != 1) {

                    MobclickAgent.onEvent(DetailActivity.this, "DetailActivity_zhan");
                    if (logined) {
                        // 赞设为不可点击状态
                        praiseLayout.setClickable(false);
                        // This branch sets zan to 2 before the zan == 0 test below, so one tap
                        // sends at most one request: a withdraw when a like is active, otherwise a
                        // like.
                        if (zan == 1 || dbzan == 1) {
                            // tempZan holds the zan value left by the last tap, so a tap is
                            // dropped when it would repeat the request just made, such as a second
                            // withdraw while tempZan is 2.
                            if (tempZan == 2) {
                                return;
                            }
                            DebugLogUtil.d("sxm", "praise click login zan == 1 || dbzan == 1");
                            zanadd.setText("-1");
                            zanadd.setVisibility(View.VISIBLE);
                            params.clear();
                            JSONArray json = new JSONArray();
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("articleId", id);
                                jo.put("status", "3");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            json.put(jo);

                            // The server receives a one-element JSON array under the key json; for
                            // id 42 it is [{"articleId":"42","status":"3"}].
                            params.put("json", json.toString());
                            getAppraiseData();
                            zan = 2;
                            // The article status is set to 3 at once, so the handler, which runs
                            // after the server answers, takes its status-3 branch and lowers the
                            // count.
                            ArticalBean.getResult().setArticleUserStatus("3");

                        }
                        // zan 0 sends status 1, a like; the +1 badge stays until the handler hides
                        // it.
                        if (zan == 0) {
                            if (tempZan == 1) {
                                return;
                            }
                            DebugLogUtil.d("sxm", "praise click  login zan 0");
                            praiseTextView.setTextColor(getResources().getColor(R.color.b3));
                            zanadd.setText("+1");
                            zanadd.setVisibility(View.VISIBLE);
                            params.clear();
                            JSONArray json = new JSONArray();
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("articleId", id);
                                jo.put("status", "1");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            json.put(jo);

                            params.put("json", json.toString());
                            getAppraiseData();
                            zan = 1;
                            ArticalBean.getResult().setArticleUserStatus("1");

                        }
                        // Recorded after either branch. If neither ran because zan was still 2,
                        // tempZan becomes 2.
                        tempZan = zan;

                    } else {
                        // Not logged in: dbzan 1 means a local like exists. The row is deleted and
                        // dbzan is set to 2, so haveData shows neutral icons and the plain server
                        // count and then resets both flags. For example, a good count of 5 that
                        // was shown as 6 goes back to 5.
                        if (dbzan == 1) {
                            DebugLogUtil.d("sxm", "praise click unlogin dbzan ==1");
                            zanadd.setText("-1");
                            zanadd.setVisibility(View.VISIBLE);
                            delete(id);
                            dbzan = 2;
                            praiseResult();
                        }
                        // The branch above sets dbzan to 2, so this one runs only when no local
                        // like exists. alter stores status 1, and haveData then shows good + 1;
                        // for example, 5 is shown as 6.
                        if (dbzan == 0) {
                            DebugLogUtil.d("sxm", "praise click  unlogin dbzan ==0");
                            praiseTextView.setTextColor(getResources().getColor(R.color.b3));
                            zanadd.setText("+1");
                            zanadd.setVisibility(View.VISIBLE);
                            alter(id, 1);
                            dbzan = 1;
                            praiseResult();
                        }
                    }
                }
            }
        });
        //鄙视按钮的点击事件
        badLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bad layout is disabled at once to block repeat taps; the handler's what-1
                // path, or what 1001 after a failed vote, sets it clickable again. This path
                // checks neither parseState nor tempZan.
                badLayout.setClickable(false);
                MobclickAgent.onEvent(DetailActivity.this, "DetailActivity_cai");
                if (logined) {
                    // Same shape as the like path, with status 2 for a dislike and 3 to withdraw.
                    // cai moves from 0 to 1 to 2, and the handler brings 2 back to 0.
                    if (cai == 1 || dbcai == 1) {
                        DebugLogUtil.d("sxm", "bad click login cai == 1 || dbcai == 1");
                        caiadd.setText("-1");
                        caiadd.setVisibility(View.VISIBLE);
                        params.clear();
                        JSONArray json = new JSONArray();
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("articleId", id);
                            jo.put("status", "3");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        json.put(jo);

                        params.put("json", json.toString());
                        getAppraiseData();
                        cai = 2;
                        ArticalBean.getResult().setArticleUserStatus("3");

                    }
                    if (cai == 0) {
                        DebugLogUtil.d("sxm", "bad click login cai == 0");
                        badTextView.setTextColor(getResources().getColor(R.color.b3));
                        caiadd.setText("+1");
                        caiadd.setVisibility(View.VISIBLE);
                        params.clear();
                        JSONArray json = new JSONArray();
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("articleId", id);
                            jo.put("status", "2");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        json.put(jo);

                        params.put("json", json.toString());
                        getAppraiseData();
                        cai = 1;
                        ArticalBean.getResult().setArticleUserStatus("2");

                    }
                } else {
                    // Not logged in: a stored dislike is deleted and dbcai is set to 2, so
                    // haveData restores the neutral view. Because of that value, the dbcai == 0
                    // branch below skips this tap.
                    if (dbcai == 1) {
                        DebugLogUtil.d("sxm", "bad click unlogin dbcai == 1");
                        caiadd.setText("-1");
                        caiadd.setVisibility(View.VISIBLE);
                        delete(id);
                        dbcai = 2;
                        praiseResult();
                    }
                    if (dbcai == 0) {
                        DebugLogUtil.d("sxm", "bad click unlogin dbcai == 0");
                        badTextView.setTextColor(getResources().getColor(R.color.b3));
                        caiadd.setText("+1");
                        caiadd.setVisibility(View.VISIBLE);

                        // Status 2 is stored locally as a dislike; haveData then shows poor + 1.
                        alter(id, 2);
                        dbcai = 1;
                        praiseResult();
                    }

                }
            }
        });
    }

    /**
     * 访问后台，点赞/踩
     */
    private void getAppraiseData() {
        // Posts the vote held in the params field, which the click fills just before calling this.
        DebugLogUtil.d("sxm", "before postAppraiseData");
        postAppraiseData(DetailActivity.this, DataInterface.url(302, null));
    }

    /**
     * Shows a progress dialog and sends params with the trimmed cookie. resultCode 0 schedules the
     * handler redraw; any other code, or a network error, sends what 1001.
     */
    public void postAppraiseData(final Context context, String url) {
        // Set before the request is queued, so praise taps are ignored until one of the callbacks
        // below runs.
        parseState = 1;
        MyDialog.showProgressDialog(context);
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        MyDialog.dismissProgressDialog();
                        DebugLogUtil.d("sxm", response.toString());
                        try {
                            int resultCode = response.getInt("resultCode"); // 0：成功
                            if (resultCode == 0) {
                                DebugLogUtil.d("sxm", "before praiseResult");

                                // Only resultCode 0 refreshes the vote display. Any other code
                                // shows resultMsg and makes both layouts clickable again, and
                                // zan/cai keep the value the click set. Parse exceptions are
                                // swallowed, and parseState is still reset after them.
                                praiseResult();
                            } else {
                                MyDialog.showToast(DetailActivity.this, response.getString("resultMsg")); //提示弹窗
                                handler.sendEmptyMessage(1001);
                            }
                        } catch (Exception e) {
                        }
                        parseState = 0;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("adv", "parser error:" + volleyError.toString());
                parseState = 0;
                handler.sendEmptyMessage(1001);
            }
        }, params);

        // This path runs only for logged-in users, and the cookie was read with an empty default,
        // so trim() has a non-null value.
        jsonObjectPostRequestDemo.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);

    }

    /**
     * 延时发送刷新界面的消息
     */
    private void praiseResult() {
        // Both the server and the local vote paths end here; the handler chooses between them by
        // logined.
        Message msg = new Message();
        msg.what = 1;
        // The redraw runs 200 ms later on the main thread, after the click listener has finished
        // setting the flags.
        handler.sendMessageDelayed(msg, 200);
    }


    /**
     * 2.获取文章数据
     */
    private void getArticalsData() {
        // Loads the article by id. It is called from onCreate and again after a comment is
        // accepted, so setUI may run more than once.
        postArticalsData(DetailActivity.this, DataInterface.url(116, null) + "?id=" + id);

    }

    /**
     * 3.访问后台数据
     *
     * @param context url
     */
    public void postArticalsData(final Context context, String url) {

        // The response is parsed whole into NewArticalModel. A non-zero resultCode shows the
        // server message. The try block also covers setUI, so an exception while filling the views
        // shows the network error dialog too.
        MyDialog.showProgressDialog(context);
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        MyDialog.dismissProgressDialog();
                        DebugLogUtil.d("xxm", response.toString());
                        try {
                            int resultCode = response.getInt("resultCode"); // 0：成功
                            if (resultCode == 0) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<NewArticalModel>() {
                                }.getType();
                                // ArticalBean is replaced on every successful load, so counts the
                                // handler changed locally are overwritten by the server's values.
                                ArticalBean = gson.fromJson(response.toString(), type);
                                setUI();
                            } else {
                                MyDialog.showToast(DetailActivity.this, response.getString("returnMsg")); //提示弹窗
                            }
                        } catch (Exception e) {
                            MyDialog.netErrorShow(context);
                            DebugLogUtil.d("adv", "parser error:" + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("adv", "parser error:" + volleyError.toString());
            }
        }, null);


        // Anonymous loads send no cookie.
        if (logined) {
            jsonObjectPostRequestDemo.setSendCookie(cookie.trim());//发送cookie
        }
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);

    } // End of    public void postArticalsData(final Context context, String url)

    /**
     * 根据文章数据设置界面
     */
    private void setUI() {
        // Fills the page from ArticalBean and sets the vote flags from the article status: 1 sets
        // zan, 2 sets cai, and 3 or any other value shows both buttons neutral. It needs
        // ArticalBean loaded and runs on the main thread from the response callback.
        atitle = ArticalBean.getResult().getArticleTitle();
        actime = ArticalBean.getResult().getArticleCreateTime();
        artical_title.setText(atitle);
        artical_time.setText(actime);
        // The count comes from the comment list's size. 0 shows the sofa placeholder and divider;
        // 1 to 999 shows the number; anything above is capped, so 1234 shows 999+.
        int commentN = ArticalBean.getResult().getComment().size();
        artical_allcomment.setText("全部评论 " + commentN);
        //评论数目显示
        if (commentN > 0 && commentN <= 999) {
            commentNum.setVisibility(View.VISIBLE);
            shafa_layout.setVisibility(View.GONE); //沙发隐藏
            allcommentShow.setVisibility(View.VISIBLE);
            commentNum.setText("" + commentN);
        } else if (commentN > 999) {
            commentNum.setVisibility(View.VISIBLE);
            shafa_layout.setVisibility(View.GONE); //沙发隐藏
            allcommentShow.setVisibility(View.VISIBLE);
            commentNum.setText("999" + "+");
        } else {
            DebugLogUtil.d("xxm", " 888888");
            commentNum.setVisibility(View.INVISIBLE);
            shafa_layout.setVisibility(View.VISIBLE);//沙发显示
            null_line.setVisibility(View.VISIBLE);//分割线
            allcommentShow.setVisibility(View.INVISIBLE);
        }

        setArticalsData();//设置文章数据
        setCommentsData();//设置评论数据

        //赞和不满意的显示
        if (ArticalBean.getResult().getGood() > 0) {
            // A count of zero or less falls back to getGoodStr(); poor follows the same rule just
            // below.
            praiseTextView.setText(String.valueOf(ArticalBean.getResult().getGood()));
        } else {
            praiseTextView.setText(ArticalBean.getResult().getGoodStr());
        }

        if (ArticalBean.getResult().getPoor() > 0) {
            badTextView.setText(String.valueOf(ArticalBean.getResult().getPoor()));
        } else {
            badTextView.setText(ArticalBean.getResult().getPoorStr());
        }

        //点赞状态显示
        if (ArticalBean.getResult().getArticleUserStatus().equals("1")) {
            praiseImageView.setImageResource(R.mipmap.zan_dianji);
            praiseTextView.setTextColor(getResources().getColor(R.color.b3));
            praiseLayout.setClickable(true);
            badImageView.setImageResource(R.mipmap.caihuise);
            badTextView.setTextColor(getResources().getColor(R.color.G2));
            badLayout.setClickable(false);
            // zan 1 makes the next praise tap send a withdraw. The flags are not cleared for the
            // other statuses, so a reload keeps any value already set.
            zan = 1;

        } else if (ArticalBean.getResult().getArticleUserStatus().equals("2")) {
            praiseImageView.setImageResource(R.mipmap.zanhuise);
            praiseTextView.setTextColor(getResources().getColor(R.color.G2));
            praiseLayout.setClickable(false);
            badImageView.setImageResource(R.mipmap.cai_dianji);
            badTextView.setTextColor(getResources().getColor(R.color.b3));
            badLayout.setClickable(true);

            cai = 1;
        } else if (ArticalBean.getResult().getArticleUserStatus().equals("3")) {
            praiseImageView.setImageResource(R.mipmap.zan);
            praiseTextView.setTextColor(getResources().getColor(R.color.D6));
            praiseLayout.setClickable(true);
            badImageView.setImageResource(R.mipmap.cai);
            badTextView.setTextColor(getResources().getColor(R.color.D6));
            badLayout.setClickable(true);
        } else {
            praiseImageView.setImageResource(R.mipmap.zan);
            praiseTextView.setTextColor(getResources().getColor(R.color.D6));
            praiseLayout.setClickable(true);
            badImageView.setImageResource(R.mipmap.cai);
            badTextView.setTextColor(getResources().getColor(R.color.D6));
            badLayout.setClickable(true);
        }

        MyDialog.dismissProgressDialog();

        // For anonymous users, the stored vote is applied on top of the server counts: isExist
        // reads the local table and redraws through haveData.
        if (!logined) {
            isExist(id);  //数据库赞和鄙视判断
        }

    }


    /**
     * 文章View
     */
    private void setArticalsData() {
        // The adapter is created once, and later loads only refresh it. The list's height is then
        // set from its rows because it sits inside the root ScrollView, which otherwise would not
        // let it show all rows.
        if (ArticalBean != null) {  //图片数组

            DebugLogUtil.d("adv", "setArticalsData：" + (ArticalBean.getResult().getInfo().size()));
            if (articalAdapter == null) {
                articalAdapter = new ArticalAdapter(this, ArticalBean.getResult().getInfo());
                vArticalsList.setAdapter(articalAdapter);
                // Only the first load scrolls the page to near the top.
                rootScrollView.smoothScrollTo(0, 20);
            }
            articalAdapter.refresh(ArticalBean.getResult().getInfo());
            setListViewHeightBasedOnChildren(vArticalsList);//动态设置ListView（文章）高度
        } else {
            DebugLogUtil.d("adv", "articalModel == null……");
        }
    }

    /*
    设置评论列表UI
     */
    private void setCommentsData() {
        DebugLogUtil.d("xxm", "setCommentsData：" + (ArticalBean.getResult().getComment().size()));
        //设置评论列表UI
        if (ArticalBean != null) {  //main评论
            DebugLogUtil.d("xxm", "setCommentsData：" + (ArticalBean.getResult().getComment().size()));
            // The comment adapter follows the same rule: created on the first load, refreshed on
            // later ones.
            if (commentAdapter == null) {
                commentAdapter = new CommentAdapter(this, ArticalBean.getResult().getComment());
                vCommentsList.setAdapter(commentAdapter);

            }
            commentAdapter.refresh(ArticalBean.getResult().getComment());
            setListViewHeightBasedOnChildren(vCommentsList);//动态设置评论高度

            //在一次发布评论后， 需要滚动到最上一条(时间顺序)
            if (Build.VERSION.SDK_INT >= 8) {
                // smoothScrollToPosition exists from API level 8; older devices jump with
                // setSelection instead.
                vCommentsList.smoothScrollToPosition(0); //滚动到最上面
            } else {
                vCommentsList.setSelection(0);
            }

        } else {
            DebugLogUtil.d("adv", "commentModel == null……");
        }
    }

    /**
     * 提交评论
     */
    public void postSubComment(final Context context, String url,
                               String commentContent, String articleid) {

        // Posts the text and the article id with the cookie. If the result status is success, the
        // article is reloaded so the new comment appears, and a confirmation dialog shows. A
        // server error, a parse error or a network error puts the text back into the editor so it
        // can be sent again.
        Map<String, String> params = new HashMap<String, String>();
        params.put("commentContent", commentContent);//评论内容 string
        params.put("articleid", articleid);//文章id string

        JsonObjectPostRequestDemo jsonRequest = new JsonObjectPostRequestDemo(
                url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int resultCode = response.getInt("resultCode"); // 0：成功
                    if (resultCode == 0) {
                        Gson gson = new Gson();

                        Type type = new TypeToken<SubmitCommentModel>() {
                        }.getType();
                        submitCommentModel = gson.fromJson(response.toString(), type);
                        DebugLogUtil.d("adv", "" + (submitCommentModel.getResult().getStatus()));
                        // With resultCode 0 and any other status, nothing happens: no reload, no
                        // message, and the text is not restored.
                        if (submitCommentModel.getResult().getStatus().equals("success")) {
                            getArticalsData();
                            MyDialog.ToostDialog2(context, "评论发布成功!");

                        }

                    } else {
                        DebugLogUtil.d("adv", "resultCode = " + resultCode);
                        MyDialog.showToast(context, response.getString("resultMsg"));
                        inputcomment_editText.setText(commentContent);
                    }
                } catch (Exception e) {
                    DebugLogUtil.d("adv", "parser error:" + e.toString());
                    MyDialog.netErrorShow(context);
                    inputcomment_editText.setText(commentContent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("adv", "parser error:" + volleyError.toString());
                MyDialog.netErrorShow(context);
                inputcomment_editText.setText(commentContent);
            }
        }, params);

        jsonRequest.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonRequest);

    }// End of public void postSubComment(final Context context, String url)

    /**
     * 动态设置ListView的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {

        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter, the height is left as it is. Otherwise each row is built fresh
        // through getView with no recycled view, so every row is inflated once per call.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);

            // Each row is measured at the list's width, so wrapped text counts all its lines, and
            // at its natural height (an UNSPECIFIED height spec).
            listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        // The params are changed in place and set back on the list, which requests a new layout.
        // The cast below needs MarginLayoutParams from the list's parent, and the margins are 10
        // pixels on each side.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: rows of 100, 120 and 80 pixels with a 2-pixel divider give 300 + 2 * 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度

        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);


        listView.setLayoutParams(params);
    }

    /**
     * 关闭键盘事件
     */
    private void closeInputMethod(View v) {
        // Hides the keyboard for the given view's window, but only when the input method manager
        // reports it active.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics and keypad detection both start here and stop in onPause.
        MobclickAgent.onPageStart(getLocalClassName()); //统计页面
        MobclickAgent.onResume(this);//开始计时

        mSoftKeyPadDetector.startDetect();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);//停止计时
        mSoftKeyPadDetector.stopDetect();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键，收起输入框或退出页面
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back, without key repeat, first closes an open comment panel and its keyboard;
            // otherwise it finishes the page. super.onKeyDown is not called, so other keys get no
            // handling here.
            if (input_layout.getVisibility() == View.VISIBLE) {
                Util.closeKeyboard(this, inputcomment_editText);//收起键盘
                input_layout.setVisibility(View.GONE);
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * 评论输入监听，根据是否有内容切换提交按钮状态
     */
    class EditChangedListener implements TextWatcher {
        //记录输入文字之前文本框的状态

        private CharSequence temp;
        //EditText监听到文本框输入一个字符
        private int editStart;
        //EditText监听到 输入结束 的时候
        private int editEnd;
        //允许输入的字数
        private final int charMaxNum = 10;

        //在 输入文本框之前会执行这个方法
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            DebugLogUtil.d("xxm", "输入文本之前的状态");
            temp = s;
        }

        //当文本框 输入一个字符的时候 会执行这个方法
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        //当改变文本框内文字 的时候 会执行这个方法
        public void afterTextChanged(Editable s) {
            DebugLogUtil.d("xxm", "输入文字后的状态");
            // Any non-empty text turns the send button blue and sets isComment. Emptying the
            // editor, including the clear after sending, turns it grey and blocks sending.
            if (s.length() >= 1) {

                inputcomment_button.setBackgroundResource(R.drawable.btn_bg_blue);

                inputcomment_button.setTextColor(getResources().getColor(R.color.white));
                isComment = true;
            } else {
                inputcomment_button.setTextColor(getResources().getColor(R.color.white));
                inputcomment_button.setBackgroundResource(R.drawable.btn_bg_gray);

                isComment = false;
            }
        }
    }

    /**
     * Google API client used only for App Indexing in onStart and onStop.
     */
    private GoogleApiClient client;

    /**
     * Describes this page as a completed view action for App Indexing; onStart and onStop each
     * build a fresh copy.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Detail Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is connected before the view is reported. onStop ends the report before
        // disconnecting, the reverse order.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());

    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * 增加点赞点踩
     *
     * @param id,status
     */
    private void insert(String id, int status) {

        // Adds a row with the id and status without checking for an existing one; alter is the
        // method that checks.
        Artical articalInfo = new Artical();
        articalInfo.setArticalID(id);
        articalInfo.setStatus(status);
        db.addPerson(articalInfo);


    }

    /**
     * 删除点赞点踩
     *
     * @param id
     */
    private void delete(String id) {
        // Deletes the stored vote for this article if a row is found; a missing row is ignored.
        Artical articalInfo = db.queryPersonById(id);
        if (articalInfo != null) {
            db.deletePerson(articalInfo.get_id());
        }
    }

    /**
     * 修改点赞点踩
     *
     * @param id
     */
    private void alter(String id, int status) {
        // Updates a found row rather than adding a second one, and adds a row otherwise. The click
        // paths store 1 for a like and 2 for a dislike.
        Artical articalInfo = new Artical();
        articalInfo.setArticalID(id);
        articalInfo.setStatus(status);
        //如果有按钮点过就直接修改
        if (db.queryPersonById(id) != null) {
            db.updatePerson(articalInfo);
        } else {   //如果未点过就添加进去
            db.addPerson(articalInfo);
        }
    }

    /**
     * 判断是否存在
     *
     * @param id
     */
    private void isExist(String id) {
        // Loads the stored vote for this article and maps it to the flags: status 1 sets dbzan and
        // status 2 sets dbcai, each clearing the other, and then haveData redraws. With no row,
        // the flags keep their values and nothing is redrawn.
        if (db.queryPersonById(id) != null) {
            dbartical = db.queryPersonById(id);
            DebugLogUtil.d("xxm15", "有 " + dbartical.getArticalID());
            if (dbartical.getStatus() == 2) {
                isGood = false;
                dbcai = 1;
                dbzan = 0;
            }
            if (dbartical.getStatus() == 1) {
                isGood = true;
                dbzan = 1;
                dbcai = 0;
            }
            haveData();
        } else {
            DebugLogUtil.d("xxm15", "没有 ");
            dbartical = null;
        }

    }

    /**
     * 根据本地数据更新显示
     */
    private void haveData() {

        // Redraws the votes for a user who is not logged in. Flag 1 shows the stored vote as the
        // server count plus one without changing ArticalBean. Flag 2 shows the plain server count
        // and resets both flags to 0, so the next tap adds a vote again.
        if (dbzan == 1) { //有赞
            DebugLogUtil.d("sxm", "unlogin dbzan == 1");
            praiseImageView.setImageResource(R.mipmap.zan_dianji);
            praiseTextView.setTextColor(getResources().getColor(R.color.b3));
            if (ArticalBean != null) {
                DebugLogUtil.d("sxm", "unlogin dbzan == 1 ArticalBean != null");
                // Example: a server count of 5 with a stored like shows 6.
                praiseTextView.setText("" + (ArticalBean.getResult().getGood() + 1));
            }

            badImageView.setImageResource(R.mipmap.caihuise);
            badTextView.setTextColor(getResources().getColor(R.color.G2));
            zanadd.setVisibility(View.GONE);
            badLayout.setClickable(false);
            // Clearing dbcai keeps the dislike branch below from also running in the same pass.
            dbcai = 0;
        }

        if (dbcai == 1) { //有踩
            DebugLogUtil.d("sxm", "unlogin dbcai == 1");
            badImageView.setImageResource(R.mipmap.cai_dianji);
            badTextView.setTextColor(getResources().getColor(R.color.b3));
            if (ArticalBean != null) {
                DebugLogUtil.d("sxm", "unlogin dbcai == 1 ArticalBean != null");
                badTextView.setText("" + (ArticalBean.getResult().getPoor() + 1));
            }

            praiseImageView.setImageResource(R.mipmap.zanhuise);
            praiseTextView.setTextColor(getResources().getColor(R.color.G2));
            caiadd.setVisibility(View.GONE);
            // A stored dislike disables the like button, as a stored like disables the dislike
            // button above.
            praiseLayout.setClickable(false);
            badLayout.setClickable(true);
            dbzan = 0;
        }

        if (dbzan == 2) {
            DebugLogUtil.d("sxm", "unlogin dbzan == 2");
            praiseImageView.setImageResource(R.mipmap.zan);
            praiseTextView.setTextColor(getResources().getColor(R.color.D6));
            badTextView.setTextColor(getResources().getColor(R.color.D6));
            badImageView.setImageResource(R.mipmap.cai);
            if (ArticalBean != null) {
                DebugLogUtil.d("sxm", "unlogin dbzan == 2 ArticalBean != null");
                // Counts of zero or less show getGoodStr() instead of a number.
                if (ArticalBean.getResult().getGood() > 0) {
                    praiseTextView.setText("" + (ArticalBean.getResult().getGood()));
                } else {
                    praiseTextView.setText(ArticalBean.getResult().getGoodStr());
                }
            }
            zanadd.setVisibility(View.GONE);
            badLayout.setClickable(true);
            praiseLayout.setClickable(true);
            dbzan = 0;
            dbcai = 0;
        }

        // Mirrors the withdrawn-like case for a withdrawn dislike: neutral icons, the plain poor
        // count or getPoorStr(), and both flags back to 0.
        if (dbcai == 2) {
            DebugLogUtil.d("sxm", "unlogin dbcai == 2 ");
            badImageView.setImageResource(R.mipmap.cai);
            praiseTextView.setTextColor(getResources().getColor(R.color.D6));
            badTextView.setTextColor(getResources().getColor(R.color.D6));
            praiseImageView.setImageResource(R.mipmap.zan);

            if (ArticalBean != null) {
                DebugLogUtil.d("sxm", "unlogin dbcai == 2 ArticalBean != null");
                if (ArticalBean.getResult().getPoor() > 0) {
                    badTextView.setText("" + (ArticalBean.getResult().getPoor()));
                } else {
                    badTextView.setText(ArticalBean.getResult().getPoorStr());
                }
            }

            caiadd.setVisibility(View.GONE);
            praiseLayout.setClickable(true);
            badLayout.setClickable(true);
            dbzan = 0;
            dbcai = 0;
        }

    }


}
