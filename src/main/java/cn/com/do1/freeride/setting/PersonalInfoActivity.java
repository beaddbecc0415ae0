/*
 * Shows and edits the signed-in user's profile: nickname, full name, sex, phone, account-binding
 * state and head photo. onCreate wires the views, seeds the "ori" fields from SharedPreferences
 * and calls setUI; the Volley reply is handled in setUserData, which fills the views, the ori
 * fields and the preferences. A changed text field is sent when it loses focus, and a changed
 * radio choice is sent at once, through updateNickName, updateSex or updateUsername; each records
 * changfield so that handleResult can commit the matching ori value when the server answers
 * "0000". A new head photo goes from gallery or camera to the system crop, into one PNG on
 * external storage, then to an OkHttp multipart upload, and finally to the handler, which shows
 * the returned URL. onResume repaints the page from preferences each time it returns to the
 * foreground.
 */
package cn.com.do1.freeride.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.ActivityPage.WxbindingActivity;
import cn.com.do1.freeride.Guarantee.MyGuaranteeActivity;
import cn.com.do1.freeride.Model.User;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyBitmapUtils;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.CircleImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity {
    /**
     * Checked button maps to "1" for radioMale and "0" for radioFemale, in the listener,
     * setUserData, handleResult and onResume alike.
     */
    private RadioGroup sexselect;
    private RadioButton male;
    private RadioButton fmale;
    private EditText tv_fullname;
    /**
     * onActivityResult matches this against the resultCode, not the requestCode, and then reads
     * the "status" and "mobile" extras from the returned intent.
     */
    public static final int PHONECHANG_SUCCEED = 20; //判断是否修改成功
    /**
     * The four request codes must stay distinct so that the switch in onActivityResult can route
     * each reply to its photo step.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;//图库请求码
    private static final int CODE_CAMERA_REQUEST = 0xa1;//相机请求码
    private static final int CODE_RESULT_REQUEST = 0xa2;//图片裁剪请求码
    private static final int CODE_PHONECHANG_REQUEST = 0xa3; //跳转到修改绑定手机号的code
    /**
     * Sent to the crop intent as outputX and outputY; with the 1:1 aspect it also sets, the result
     * is a 480 by 480 square.
     */
    private static int output_X = 480;
    private static int output_Y = 480;
    /**
     * loadAnimation returns an AnimationSet only when the resource's root is a set, so changing
     * either anim file to a single animation would make the casts in onCreate throw
     * ClassCastException.
     */
    private AnimationSet enter_anim;//菜单进入动画
    private AnimationSet out_anim;// 图片选择菜单退场动画
    private CircleImageView civ_head_photo;
    private ImageView iv_head_background;//毛玻璃背景图
    private LinearLayout ll_choose_photo_source;//底层选择器
    private LinearLayout left_layout;
    private LinearLayout ll_what_to_do;//图片获取方式选择器
    private TextView tv_take_photo;//跳转到拍照指令
    private TextView tv_choose_from_album;//跳转到图库指令
    private TextView tv_cancel_choose_photo;//取消执行任务
    /**
     * One file on external storage serves as the camera output, the crop output, the source of the
     * blurred background and the upload body; each of those steps overwrites it.
     */
    private String IMAGE_FILE_NAME = "tmp_icon.png";//临时存储文件名
    /**
     * Set by cropRawPhoto before the crop starts and read by setImageToHeadView when the crop
     * returns; it always points at the IMAGE_FILE_NAME file.
     */
    private Uri afterCropUri;//裁剪后的地址
    private Context context;//上下文
    private LinearLayout parent;
    private RelativeLayout rlphone;
    private Intent toChangPhoneIntent;//修改绑定手机号跳转的intent
    private TextView tv_user_tel, tv_wx_state;
    private EditText tv_nick_name;
    private RelativeLayout rl_bind_wx;
    private RelativeLayout rl_scan_bd;//扫一扫绑定
    /**
     * Content type of the "img" part in the multipart body that upLoadImg builds.
     */
    private static final MediaType MIDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * A new client is built on each upload and stored here, replacing the previous one.
     */
    private OkHttpClient client = null;
    static SSLContext sslContext;
    private JsonObjectPostRequestDemo getUserInfoPostRequest;
    private User userModel;
    /**
     * Form parameters for the update request. Each update method clears it and puts exactly one
     * key, so each request carries a single field.
     */
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<>();
    private JsonObjectPostRequestDemo updateUserInfoPostRequest;
    /**
     * Holds "0" or "1" once a button is checked. When the group is cleared, the default branch
     * leaves the previous value in place.
     */
    private String sexpicked = "";
    /**
     * The ori fields hold the last values believed to match the server; listeners compare against
     * them to skip sending unchanged data, and setUserData and handleResult refresh them.
     */
    private String orihurl;
    private String orisex;
    private String orinickname;
    private String oriname;
    private int toppclicktime = 0;
    /**
     * Marks which field the pending update carries: 1 nickname, 2 sex, 3 full name, 0 none. There
     * is a single slot, so a second update sent before the first reply arrives replaces the marker
     * that handleResult will read.
     */
    private int changfield = 0;
    /**
     * Volley delivers replies on the main thread, so the getUserInfo reply can only arrive after
     * this method returns. That is why orinickname and oriname, which are read at the end, are
     * still later replaced by setUserData with the server's values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        context = PersonalInfoActivity.this;
        toChangPhoneIntent = new Intent(context, ChangPhoneActivity.class);//initiate the intent of modify the phone number
        enter_anim = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.enter_from_bottom);
        out_anim = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.exit_from_top);
        left_layout = (LinearLayout) findViewById(R.id.left_layout);
        // Closing the page only finishes the activity; edits are sent by the focus and radio
        // listeners, not here.
        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalInfoActivity.this.finish();
            }
        });
        iv_head_background = (ImageView) findViewById(R.id.iv_head_background);
        tv_nick_name = (EditText) findViewById(R.id.tv_nick_name);
        // Filters the nickname as it is typed, keeping only ASCII digits, ASCII letters and CJK
        // ideographs in the range U+4E00 to U+9FA5. For example, typing "Tom_ 李!" leaves "Tom李",
        // because the underscore, the space and the "!" all match the negated class.
        tv_nick_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reads the whole field rather than the changed span. The equals check stops
                // recursion: setText re-enters this callback once with an already filtered string,
                // which compares equal and does nothing.
                String editable = tv_nick_name.getText().toString();
                String str = stringFilter(editable.toString());
                if (!editable.equals(str)) {
                    tv_nick_name.setText(str);
                    //设置新的光标所在位置
                    tv_nick_name.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            // The pattern is compiled again on every keystroke, and trim has nothing left to
            // remove because spaces were already stripped.
            public String stringFilter(String str) throws PatternSyntaxException {
                String regEx = "[^0-9a-zA-Z\u4e00-\u9fa5]";
                Pattern p = Pattern.compile(regEx);
                return p.matcher(str).replaceAll("").trim();
            }
        });
        // The nickname is sent only when focus leaves the field and the cleaned text differs from
        // orinickname. A field cleared to empty still differs from a non-empty original, so it is
        // sent as an empty petName.
        tv_nick_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!orinickname.equals(tv_nick_name.getText().toString().trim().replaceAll(" ",""))) {
                        updateNickName(tv_nick_name.getText().toString().trim().replaceAll(" ",""));//发送更新昵称的数据
                    }
                }
            }
        });
        sexselect = (RadioGroup) findViewById(R.id.rgsexselect);
        male = (RadioButton) findViewById(R.id.radioMale);
        fmale = (RadioButton) findViewById(R.id.radioFemale);
        // Seeds orisex and the cached head URL from preferences; an empty default means nothing
        // was stored yet.
        String sex = SharedPreferencesUtil.getString(context,"shunxingkeji","sex","");
        orihurl = SharedPreferencesUtil.getString(context,"shunxingkeji","headimgurl","");
        orisex = sex;
        // sexselect.check calls in setUserData and onResume also fire this listener. setUserData
        // assigns orisex before checking, and onResume checks the stored sex that setUserData or
        // handleResult kept equal to orisex, so those programmatic checks compare equal and send
        // nothing.
        sexselect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                group.getCheckedRadioButtonId();
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.radioFemale:
                        sexpicked = "0";
                        break;
                    case R.id.radioMale:
                        sexpicked = "1";
                        break;
                    default:
                        break;
                }
                // After clearCheck the id is -1, so the comparison uses whatever sexpicked held
                // before.
                if (!orisex.equals(sexpicked)) {
                    updateSex(sexpicked);
                }
            }
        });
        tv_fullname = (EditText) findViewById(R.id.tv_fullname);
        // Applies the same character filter as the nickname field, here to the full name.
        tv_fullname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String editable = tv_fullname.getText().toString();
                String str = stringFilter(editable.toString());
                if (!editable.equals(str)) {
                    tv_fullname.setText(str);
                    //设置新的光标所在位置
                    tv_fullname.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            public String stringFilter(String str) throws PatternSyntaxException {
                String regEx = "[^0-9a-zA-Z\u4e00-\u9fa5]";
                Pattern p = Pattern.compile(regEx);
                return p.matcher(str).replaceAll("").trim();
            }
        });
        // Mirrors the nickname focus rule: the cleaned full name is compared with oriname and
        // passed to updateUsername only when it differs.
        tv_fullname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!oriname.equals(tv_fullname.getText().toString().trim().replaceAll(" ",""))) {
                        updateUsername(tv_fullname.getText().toString().trim().replaceAll(" ",""));
                    }
                }
            }
        });
        tv_user_tel = (TextView) findViewById(R.id.tv_user_tel);
        rlphone = (RelativeLayout) findViewById(R.id.rl_phone);
        // The reply from ChangPhoneActivity is recognised in onActivityResult by its resultCode,
        // PHONECHANG_SUCCEED.
        rlphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(toChangPhoneIntent, CODE_PHONECHANG_REQUEST);
            }
        });//modify the number of the cellphone button
        tv_wx_state = (TextView) findViewById(R.id.tv_wx_state);
        rl_bind_wx = (RelativeLayout)findViewById(R.id.rl_bind_wx);
        // onResume disables this row once the "bdwx" preference is "1".
        rl_bind_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toBdwx = new Intent(PersonalInfoActivity.this,WxbindingActivity.class);
                startActivity(toBdwx);
            }
        });//to WX bind function
        rl_scan_bd = (RelativeLayout)findViewById(R.id.rl_scan_bd);
        // Shown only while "bdwx" is "1", as set in onResume.
        rl_scan_bd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toBd = new Intent(PersonalInfoActivity.this,MyGuaranteeActivity.class);
                startActivity(toBd);
            }
        });//to guarantee function
        civ_head_photo = (CircleImageView)findViewById(R.id.civ_head_photo);
        // With a cached head URL, the circle view loads it straight away. The blurred background
        // prefers the local PNG, and falls back to downloading the bitmap and writing it to that
        // file first.
        if (!orihurl.isEmpty()){
            Picasso.with(context).load(orihurl).placeholder(R.color.defualtBg).fit().into(civ_head_photo);
            File file = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
            if (file.exists()) {
                iv_head_background.setImageDrawable(MyBitmapUtils.BoxBlurFilter(PersonalInfoActivity.this,
                        BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME)));
            } else {
                Picasso.with(context).load(orihurl).into(new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        // Writes the downloaded bitmap as a lossless PNG; the quality argument has
                        // no effect for PNG. Any I/O error is only printed, and the blur step
                        // still runs.
                        File file = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                        try {
                            file.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                            ostream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Blurs the image decoded from the file rather than the bitmap in hand, so
                        // the background shows what is stored on disk.
                        iv_head_background.setImageDrawable(MyBitmapUtils.BoxBlurFilter(PersonalInfoActivity.this,
                                BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME)));
                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                    }
                });
            }
        }
        // Tapping the photo opens the source menu; the dimmed layer and the cancel item both close
        // it through animEnd.
        civ_head_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animPlay(); // the animation appear immediately
            }
        });
        ll_choose_photo_source = (LinearLayout)findViewById(R.id.ll_choose_photo_source);
        ll_choose_photo_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animEnd();
            }
        });
        ll_what_to_do = (LinearLayout)findViewById(R.id.ll_what_to_do);
        tv_take_photo = (TextView)findViewById(R.id.tv_take_photo);
        tv_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choseHeadImageFromCameraCapture();
            }
        });
        tv_choose_from_album = (TextView)findViewById(R.id.tv_choose_from_album);
        tv_choose_from_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choseHeadImageFromGallery();
            }
        });
        tv_cancel_choose_photo = (TextView)findViewById(R.id.tv_cancel_choose_photo);
        tv_cancel_choose_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animEnd();
            }
        });
        // Clearing focus from both fields fires their focus listeners, so tapping the empty page
        // sends any changed nickname or full name.
        parent = (LinearLayout) findViewById(R.id.parent);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_nick_name.clearFocus();
                tv_fullname.clearFocus();
            }
        });
        setUI();
        // Read after setUI has only queued the request; setUserData overwrites these when the
        // reply carries non-empty values.
        orinickname = SharedPreferencesUtil.getString(context,"shunxingkeji","nickname","");
        oriname = SharedPreferencesUtil.getString(context,"shunxingkeji","fullname","");

    }
    //get user info
    private void setUI() {
        // Fetches the profile from the URL that DataInterface builds for 301; the reply is handled
        // asynchronously in getUserInfo.
        getUserInfo(this, DataInterface.url(301, null));
    }

    /**
     * Posts with no parameters but with the stored cookie. A reply whose integer resultCode is 0
     * is parsed as a whole into User by Gson, and its nickname and contact are cached. Any other
     * code shows resultMsg and clears userModel. In every onResponse path setUserData runs last,
     * and it does nothing when userModel is null.
     */
    public void getUserInfo(Context context, String url) {
        getUserInfoPostRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyDialog.dismissProgressDialog();
                DebugLogUtil.d("sxm", response.toString());
                try {
                    // Here success is the integer 0, whereas the update and upload replies are
                    // checked against the string "0000".
                    int resultCode = response.getInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<User>() {
                        }.getType();
                        userModel = gson.fromJson(response.toString(), type);
                        SharedPreferencesUtil.setString(context,"shunxingkeji","nickname",userModel.getPetName());
                        SharedPreferencesUtil.setString(context,"shunxingkeji","contact",userModel.getUserName());

                    } else {
                        MyDialog.showToast(PersonalInfoActivity.this, response.getString("resultMsg"));
                        userModel = null;
                    }
                } catch (Exception e) {
                    // Reached when a key is missing or Gson cannot map the JSON; userModel is
                    // cleared so setUserData skips everything.
                    MyDialog.netErrorShow(context);
                    userModel = null;
                    DebugLogUtil.d("sxm", "解析失败" + e.toString());
                }
                setUserData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", "失败呢……" + volleyError.toString());
            }
        }, null);
        // The cookie stored under "userCookie", trimmed; without one, an empty string is sent.
        String cookie = SharedPreferencesUtil.getString(context,"shunxingkeji","userCookie","");
        getUserInfoPostRequest.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(context).getmRequestQueue().add(getUserInfoPostRequest);
    }

    /**
     * Copies each non-empty server field into the views, the ori fields and the preferences, while
     * empty values leave the current state alone. Sex is the exception: empty clears the radio
     * group and the stored sex. Each getter used here must return non-null, because this call sits
     * outside the try block in onResponse.
     */
    private void setUserData() {
        if (userModel != null) {
            if (!userModel.getPetName().isEmpty()) {
                tv_nick_name.setText(userModel.getPetName());
                orinickname = userModel.getPetName();
                SharedPreferencesUtil.setString(context,"shunxingkeji","nickname",userModel.getPetName());
            }
            if(!userModel.getSex().isEmpty()){
                // orisex is assigned before check() so that the listener sees equal values and
                // does not send the same sex back.
                orisex = userModel.getSex();
                if(userModel.getSex().equals("1")){
                    sexselect.check(male.getId());
                }
                if(userModel.getSex().equals("0")){
                    sexselect.check(fmale.getId());
                }
                SharedPreferencesUtil.setString(context,"shunxingkeji","sex",userModel.getSex());
            }else{
                sexselect.clearCheck();
                SharedPreferencesUtil.setString(context,"shunxingkeji","sex","");
            }
            if(!userModel.getMobile().isEmpty()){
                SharedPreferencesUtil.setString(context,"shunxingkeji","mobile",userModel.getMobile());
            }
            if(!userModel.getUserName().isEmpty()){
                oriname = userModel.getUserName();
                tv_fullname.setText(userModel.getUserName());
                SharedPreferencesUtil.setString(context,"shunxingkeji","fullname",userModel.getUserName());
            }

            // The head image is reloaded only when the server URL is non-empty and differs from
            // the URL cached at onCreate.
            if(!userModel.getUserPic().isEmpty() && !userModel.getUserPic().equals(orihurl)){
                Picasso.with(context).load(userModel.getUserPic()).placeholder(R.color.defualtBg).fit().into(civ_head_photo);
                Picasso.with(context).load(userModel.getUserPic()).into(new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        // Deletes the old temporary file first, so the blur reads only the bitmap
                        // just downloaded.
                        File file = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                        if (file.exists()){
                            file.delete();
                        }
                        try {
                            file.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                            ostream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        iv_head_background.setImageDrawable(MyBitmapUtils.BoxBlurFilter(PersonalInfoActivity.this,
                                BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME)));
                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                    }
                });
                // The new URL is stored at once, before the download above finishes.
                SharedPreferencesUtil.setString(context,"shunxingkeji","headimgurl",userModel.getUserPic());
            }
        }
    }

    //将焦点所在选项的值提交
    private void updateNickName(String nickname) {
        // Sends only "petName" to the endpoint DataInterface builds for 300. changfield must be
        // set before the request so that handleResult knows which ori value to commit.
        changfield = 1;
        intentmap.clear();
        intentmap.put("petName", nickname);
        postUpdateUserInfo(this, DataInterface.url(300, null));
    }

    /**
     * The value is "0" or "1" as chosen in the radio listener.
     */
    private void updateSex(String sex) {
        changfield = 2;
        intentmap.clear();
        intentmap.put("sex", sex);
        postUpdateUserInfo(this, DataInterface.url(300, null));
    }

    /**
     * Sends the cleaned full name under "userName".
     */
    private void updateUsername(String userName) {
        changfield = 3;
        intentmap.clear();
        intentmap.put("userName", userName);
        postUpdateUserInfo(this, DataInterface.url(300, null));
    }

    //数据快速转换，进行本地sharedpref数据统一性管理
    public void postUpdateUserInfo(Context context, String url) {
        // Success means resultCode read as a string equals "0000"; that case shows resultMsg and
        // calls handleResult. Any other reply only shows resultMsg and leaves the ori fields and
        // changfield as they are, so the value still differs and the next focus loss sends it
        // again.
        updateUserInfoPostRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyDialog.dismissProgressDialog();
                DebugLogUtil.d("sxm", response.toString());
                try {
                    if (response.getString("resultCode").equals("0000")) {
                        MyDialog.showToast(PersonalInfoActivity.this, response.getString("resultMsg"));
                        handleResult();
                    } else {
                        MyDialog.showToast(PersonalInfoActivity.this, response.getString("resultMsg"));
                    }
                } catch (Exception e) {
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("sxm", "解析失败" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
            }
        }, intentmap);
        String cookie = SharedPreferencesUtil.getString(context,"shunxingkeji","userCookie","");
        updateUserInfoPostRequest.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(context).getmRequestQueue().add(updateUserInfoPostRequest);
    }
    /**
     * Commits the value now shown in the widget, not the value that was sent. If the user typed
     * more while the request was in flight, the newer text becomes the ori value and the stored
     * preference.
     */
    private void handleResult(){
        switch (changfield){
            case 1:
                orinickname = tv_nick_name.getText().toString().trim().replaceAll(" ","");
                SharedPreferencesUtil.setString(context,"shunxingkeji","nickname",orinickname);
                break;
            case 2:
                if(sexselect.getCheckedRadioButtonId()==male.getId()){
                    orisex="1";
                }
                if(sexselect.getCheckedRadioButtonId()==fmale.getId()){
                    orisex="0";
                }
                SharedPreferencesUtil.setString(context,"shunxingkeji","sex",orisex);
                break;
            case 3:
                oriname = tv_fullname.getText().toString().trim().replaceAll(" ","");
                SharedPreferencesUtil.setString(context,"shunxingkeji","fullname",oriname);
                break;
            default:
                break;
        }
        // Resetting to 0 makes a stray second call fall into the default branch and change
        // nothing.
        changfield = 0;
    }
    //从图库获取图片的方法
    private void choseHeadImageFromGallery() {
        // The picked item comes back under CODE_GALLERY_REQUEST, with its Uri in intent.getData().
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*"); // 设置文件类型
        intentFromGallery
                .setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }

    //拍照获取图片的方法
    private void choseHeadImageFromCameraCapture() {
        // With storage mounted, the camera writes to the shared temporary file, which
        // onActivityResult then passes to the crop. Without storage no output path is given, and
        // onActivityResult shows a toast instead of cropping.
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
        }
        startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
    }

    //返回结果获取 以    照片 已登录用户信息   两大类
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled reply shows a toast and returns without calling super; every other result
        // code continues below.
        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
            // 不做任何设置
        } else {
            // The phone reply is recognised by its resultCode alone, and it needs a non-null
            // intent with "status" and "mobile" extras. Its request code 0xa3 matches no case in
            // the switch below.
            if (resultCode == PHONECHANG_SUCCEED) {
                String status = intent.getExtras().getString("status");
                String phoneNum = intent.getExtras().getString("mobile");
                if (status.equals("succeed")) {
                    tv_user_tel.setText(phoneNum);
                    SharedPreferencesUtil.setString(context,"shunxingkeji","mobile",phoneNum);
                }
            }
            // Photo flow: a gallery Uri or the camera file goes to cropRawPhoto, and the crop
            // reply goes to setImageToHeadView.
            switch (requestCode) {
                case CODE_GALLERY_REQUEST:
                    Uri uri = intent.getData();
                    cropRawPhoto(uri);
                    break;
                case CODE_CAMERA_REQUEST:
                    if (hasSdcard()) {
                        File tempFile = new File(Environment.getExternalStorageDirectory(),
                                IMAGE_FILE_NAME);
                        cropRawPhoto(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
                    }
                    break;
                case CODE_RESULT_REQUEST:
                    if (intent != null) {
                        setImageToHeadView(intent);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * 裁剪原始的图片
     */
    public void cropRawPhoto(Uri uri) {
        // Because "return-data" is false, the cropped image comes back only through the file at
        // afterCropUri, not in the reply's extras; that is why setImageToHeadView reads the Uri.
        // On the camera path, the crop reads from and writes to the same file.
        afterCropUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                IMAGE_FILE_NAME));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, afterCropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }

    /**
     * If the cropped file is missing or cannot be decoded, photo stays null and nothing is saved
     * or uploaded, but the menu still closes.
     */
    private void setImageToHeadView(Intent intent) {
        Bitmap photo = null;
        try {
            photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(afterCropUri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (photo != null) {
            try {
                saveBitmap(photo, IMAGE_FILE_NAME);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        animEnd();
    }

    /**
     * 检查设备是否存在SDCard的工具方法
     */
    public static boolean hasSdcard() {
        // True only for the MEDIA_MOUNTED state, so a read-only mount, which reports
        // MEDIA_MOUNTED_READ_ONLY, counts as no card.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 把一个Bitmap类型的图保存至sdcard
     */
    private void saveBitmap(Bitmap bitmap, String bitmapName) throws IOException {
        // Rewrites the temporary file from the bitmap, then uploads it. Write errors are caught
        // and printed, so upLoadImg runs even when compress or opening the stream failed.
        File file = new File(Environment.getExternalStorageDirectory(), bitmapName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("OKHTTP","上传-1");
        upLoadImg(file,bitmapName);
    }

    /**
     * Sends the file as multipart form field "img", named after the file and typed as PNG, to the
     * upload path on StaticData.ServerIP, with the stored cookie as a header. The call is
     * asynchronous: the callbacks run off the main thread, so toasts go through runOnUiThread and
     * view updates through the handler.
     */
    private void upLoadImg(File file, String fileName) {
        //2.构建请求
        String url = StaticData.ServerIP + "/v2/user/imgUploadUser";
        String cookie = SharedPreferencesUtil.getString(context,"shunxingkeji","userCookie","");

        //2.1 构建requestbody
        RequestBody requestBody = null;
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (file!=null) {
            Log.d("OKHTTP","上传-2");
            builder.addFormDataPart("img", file.getName(), RequestBody.create(MIDIA_TYPE_PNG, file));
        }


        requestBody = builder.build();

        //3.发送请求
        Request request = new Request.Builder()
                .header("cookie",cookie)
                .url(url)
                .post(requestBody)
                .build();
        Log.d("OKHTTP","上传-3");
        Log.d("OKHTTP","overlockCard 1");
        overlockCard();//初始化https证书校验
        Log.d("OKHTTP","overlockCard 2");
        // A fresh client with default settings is built for every upload.
        client = new OkHttpClient.Builder()
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //上传图片失败，包括网络错误
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,"上传失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                //上传图片成功之后的操作
                try {

                    // body().string() reads and closes the body, so it can only be called once per
                    // response.
                    String json = response.body().string();
                    JSONObject object = new JSONObject(json);
                    // get returns the raw JSON value, so this matches only the string "0000"; a
                    // numeric 0 arrives as an Integer and does not match, and then no message is
                    // posted.
                    if (object.get("resultCode").equals("0000")) {
                        String imgUrl =  object.get("result").toString();
                        Message msg = new Message();
                        msg.what=2;
                        msg.obj=imgUrl;
                        // Message 2 carries the server's image URL to the handler on the main
                        // thread, about 200 ms later.
                        handler.sendMessageDelayed(msg, 200);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,"上传失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,"上传成功",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        Log.d("OKHTTP","上传-4");
    }
    //handle the input data and change the image view to what it will be showed
    private Handler handler = new Handler(){
        // Created during construction on the main thread, so the no-argument Handler is bound to
        // the main looper and may touch views. Message 2 loads the returned URL into the circle
        // view, blurs the local file that was just uploaded for the background, and caches the URL
        // in preferences.
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch(msg.what){
                case 2:
                   final String imgUrl = (String) msg.obj;
                   if (!imgUrl.isEmpty()){
                       Picasso.with(context).load(imgUrl).placeholder(R.color.defualtBg).fit().into(civ_head_photo);
                       //显示拍摄照片的，及本地文件中保存的
                       iv_head_background.setImageDrawable(MyBitmapUtils.BoxBlurFilter(PersonalInfoActivity.this,
                               BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME)));
                       SharedPreferencesUtil.setString(context,"shunxingkeji","headimgurl",imgUrl);
                   }
                   break;
                default:
                   break;
            }
        }
    };
    //refresh data when the activity is been invisaged
    @Override
    public void onResume(){
        // Repaints from preferences every time the page returns, for example after the phone or
        // binding screens, since those screens report back only through stored values or the
        // result intent. The setText calls pass through the character filters, and check() fires
        // the sex listener.
        super.onResume();
        String nickName = SharedPreferencesUtil.getString(context,"shunxingkeji","nickname","");
        String headViewUrl = SharedPreferencesUtil.getString(context,"shunxingkeji","headimgurl","");
        String mobile = SharedPreferencesUtil.getString(context,"shunxingkeji","mobile","");
        String wxbs = SharedPreferencesUtil.getString(context,"shunxingkeji","bdwx","0");
        String sex =  SharedPreferencesUtil.getString(context,"shunxingkeji","sex","");
        String fname = SharedPreferencesUtil.getString(context,"shunxingkeji","fullname","");
        if(nickName.equals("")){
            tv_nick_name.setText(mobile);
        }else{
            tv_nick_name.setText(nickName);
        }
        tv_nick_name.setText(nickName);
        if(!headViewUrl.isEmpty()){
            Picasso.with(context).load(headViewUrl).placeholder(R.color.defualtBg).fit().into(civ_head_photo);
        }
        tv_user_tel.setText(mobile);
        if(sex.equals("1")){
            sexselect.check(male.getId());
        }
        if(sex.equals("0")){
            sexselect.check(fmale.getId());
        }
        tv_fullname.setText(fname);
        // "bdwx" defaults to "0". Only "1" shows the bound label, disables the binding row and
        // reveals the scan row.
        if(wxbs.equals("1")){
            tv_wx_state.setText("已绑定");
            rl_bind_wx.setEnabled(false);
            rl_scan_bd.setVisibility(View.VISIBLE);
         }else{
            tv_wx_state.setText("未绑定");
            rl_bind_wx.setEnabled(true);
            rl_scan_bd.setVisibility(View.GONE);
        }
    }
    //动画播放
    private void animPlay() {
        // Both layers are made visible before the animation starts, so the menu slides in over the
        // dimmed layer.
        ll_choose_photo_source.setVisibility(View.VISIBLE);
        ll_what_to_do.setVisibility(View.VISIBLE);
        ll_what_to_do.startAnimation(enter_anim);
    }

    private void animEnd() {
        ll_choose_photo_source.setVisibility(View.GONE);
        ll_what_to_do.setVisibility(View.GONE);
        ll_what_to_do.startAnimation(out_anim);
    }

    /**
     * Builds a TLS context from the default key managers, trust managers and a new SecureRandom,
     * then stores it in the static field. A failure is only logged.
     */
    private void overlockCard() {
        //使用系统默认的证书管理对象进行证书验证

        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            Log.d("OKHTTP","ssl没出现异常");
        } catch (Exception e1) {
            Log.d("OKHTTP","ssl出现异常");
        }
    }
    /**
     * On ACTION_DOWN, hides the soft keyboard when the touch lands outside the focused EditText,
     * then dispatches normally. Other actions go to the window and then onTouchEvent, as Activity
     * does by default. Focus is not cleared here, so hiding the keyboard alone does not send an
     * edit.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when an EditText has focus and the touch falls outside its window
     * rectangle. For example, a field at left 40, top 300, width 600 and height 100 keeps the
     * keyboard for 40 < x < 640 and 300 < y < 400. The bounds are strict, so a touch at y = 400
     * counts as outside and returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Compares the event's window-relative coordinates with getLocationInWindow, so both
            // values share the same origin.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

}
