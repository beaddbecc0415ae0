/*
 * Loads the two stored vehicle-licence photo URLs for the order whose "id" arrives in the
 * launching intent, and lets the user replace either photo before sending both URLs back with the
 * "doWhat" type. Tapping a licence image records which side is being edited in whichOneToSet and
 * IMAGE_FILE_NAME and then shows the photo-source sheet. The chosen photo then runs camera or
 * gallery, then crop, then setImageToHeadView, saveBitmap and upLoadImg, and the server's reply
 * URL ends up in licenseFront or licenseBack. The commit button posts those two fields through the
 * Volley queue, and a "close.proxy" broadcast finishes the screen.
 */
package cn.com.do1.freeride.queryviolation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyOrderAlterActivity extends BaseActivity {

    /**
     * Volley queue shared by loadData and alterProxy, while photo uploads go through OkHttp
     * instead.
     */
    private RequestQueue mQueue;
    private Gson gson;
    private Context context;
    /**
     * One map is reused by loadData and alterProxy, so "id" is written twice and the later call
     * adds its own keys on top of the earlier ones.
     */
    private Map<String, String> params;
    private Map<String, String> headers;
    private String url;
    private String cookie;
    private JsonObjectPostRequestDemo jsonRequest;

    private ImageView iv_vehicle_license_front_alter;
    private ImageView iv_vehicle_license_back_alter;

    private TextView tv_photo_requirements_alter;
    private LinearLayout ll_back_alter;
    private Button bt_alter_commit;

    /**
     * 0 means the front image is being replaced and any other value means the back, which
     * setImageToHeadView relies on.
     */
    private int whichOneToSet;

    private Uri afterCropUri;
    /**
     * Three distinct request codes let onActivityResult tell the camera, gallery and crop results
     * apart.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * Crop output size in pixels, passed as outputX and outputY together with a 1:1 aspect ratio.
     */
    private static int output_X = 600;
    private static int output_Y = 600;

    private String FRONT_FLIE_NAME = "temp_front_image.jpg";
    private String BACK_FILE_NAME = "temp_back_image.jpg";
    /**
     * Current temp file name for camera capture and crop output, so the front and back photos do
     * not overwrite each other; it starts on the front name.
     */
    private String IMAGE_FILE_NAME = FRONT_FLIE_NAME;

    // 上传图片相关参数
    private static final MediaType MIDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Replaced with a new instance on every upload.
     */
    private OkHttpClient client = null;
    /**
     * Server URLs of the two photos, first filled by loadData and then overwritten by each
     * successful upload; both must be non-empty before a commit is allowed.
     */
    private String licenseFront;
    private String licenseBack;

    private LinearLayout ll_choose_photo_source_alter;
    private LinearLayout ll_what_to_do_alter;
    private TextView tv_take_photo_alter, tv_choose_from_album_alter;
    private TextView tv_cancel_choose_photo_alter;
    private AnimationSet enter_anim;
    private AnimationSet out_anim;

    private String id;
    /**
     * Counts cropped images handled and is reset to 0 by the re-upload button.
     */
    private int uploadPhotoNum;
    private String doWhat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proxy_order_alter);

        // 初始化相关数据
        context = this;
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        gson = new Gson();
        params = new HashMap<String, String>();
        headers = new HashMap<String, String>();
        id = getIntent().getStringExtra("id");
        doWhat = getIntent().getStringExtra("doWhat");

        enter_anim = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.enter_from_bottom);
        out_anim = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.exit_from_top);

        ll_back_alter
                = (LinearLayout) findViewById(R.id.ll_back_alter);
        ll_back_alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProxyOrderAlterActivity.this.finish();
            }
        });

        iv_vehicle_license_front_alter
                = (ImageView) findViewById(R.id.iv_vehicle_license_front_alter);
        // Selecting the front side sets both the flag and the file name, because the capture,
        // crop, save and upload steps each read one or the other.
        iv_vehicle_license_front_alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animPlay();
                whichOneToSet = 0;
                IMAGE_FILE_NAME = FRONT_FLIE_NAME;
            }
        });

        iv_vehicle_license_back_alter
                = (ImageView) findViewById(R.id.iv_vehicle_license_back_alter);
        iv_vehicle_license_back_alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animPlay();
                whichOneToSet = 1;
                IMAGE_FILE_NAME = BACK_FILE_NAME;
            }
        });

        tv_photo_requirements_alter
                = (TextView) findViewById(R.id.tv_photo_requirements_alter);
        tv_photo_requirements_alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProxyOrderAlterActivity.this, DrivingLicenseDemoActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_from_top);
            }
        });

        bt_alter_commit
                = (Button) findViewById(R.id.bt_alter_commit);
        // Both URLs are checked rather than new photos, so if loadData already returned two URLs
        // the user can commit without choosing any image.
        bt_alter_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(licenseFront) || TextUtils.isEmpty(licenseBack)) {
                    showRemindDialog();
                    return;
                }
                alterProxy();
            }
        });

        tv_take_photo_alter = (TextView) findViewById(R.id.tv_take_photo_alter);
        tv_take_photo_alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseHeadImageFromCameraCapture();
            }
        });
        tv_choose_from_album_alter = (TextView) findViewById(R.id.tv_choose_from_album_alter);
        tv_choose_from_album_alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseHeadImageFromGallery();
            }
        });
        tv_cancel_choose_photo_alter = (TextView) findViewById(R.id.tv_cancel_choose_photo_alter);
        tv_cancel_choose_photo_alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animEnd();
            }
        });
        ll_choose_photo_source_alter = (LinearLayout) findViewById(R.id.ll_choose_photo_source_alter);
        // Tapping the dimmed background of the sheet closes it the same way as the cancel button.
        ll_choose_photo_source_alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animEnd();
            }
        });
        ll_what_to_do_alter = (LinearLayout) findViewById(R.id.ll_what_to_do_alter);


        // ################ 加载数据 ################
        loadData();
    }

    /**
     * Shows the backdrop and the option panel together, and only the panel is animated in.
     */
    private void animPlay() {
        ll_choose_photo_source_alter.setVisibility(View.VISIBLE);
        ll_what_to_do_alter.setVisibility(View.VISIBLE);
        ll_what_to_do_alter.startAnimation(enter_anim);
    }

    private void animEnd() {
        ll_choose_photo_source_alter.setVisibility(View.GONE);
        ll_what_to_do_alter.setVisibility(View.GONE);
        ll_what_to_do_alter.startAnimation(out_anim);
    }


    //相册
    private void choseHeadImageFromGallery() {
        Intent intentFromGallery = new Intent();

        intentFromGallery.setType("image/*"); // 设置文件类型

        intentFromGallery
                .setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }

    //相机
    private void choseHeadImageFromCameraCapture() {
        // With no mounted external storage the capture intent carries no output file, and
        // onActivityResult then shows a toast instead of cropping.
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (hasSdcard()) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                    .fromFile(new File(Environment
                            .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
        }

        startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
    }


    // activity的回调方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled camera, gallery or crop step only shows a toast, so the previous image and
        // URL stay in place.
        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
            return;
        }

        switch (requestCode) {
            case CODE_GALLERY_REQUEST:
                // The gallery returns a content URI in the intent data, which is passed to the
                // crop step unchanged.
                Uri uri = intent.getData();
                cropRawPhoto(uri);
                break;

            case CODE_CAMERA_REQUEST:
                if (hasSdcard()) {
                    // The camera wrote its full-size picture to this external-storage file, so
                    // that file is what gets cropped.
                    File tempFile = new File(
                            Environment.getExternalStorageDirectory(),
                            IMAGE_FILE_NAME);
                    cropRawPhoto(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG)
                            .show();
                }

                break;

            case CODE_RESULT_REQUEST:
                // Only the presence of the intent is checked; the cropped bitmap itself is read
                // from afterCropUri in setImageToHeadView.
                if (intent != null) {
                    setImageToHeadView(intent);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    // 裁剪
    public void cropRawPhoto(Uri uri) {
        //定义图片裁剪之后的路径地址
        afterCropUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
        // Implicit crop action handled by whichever installed app answers it; the extras below are
        // that action's conventional keys.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);
        intent.putExtra("scale", true);
        // Returning no inline bitmap keeps the result out of the intent, so the cropped image
        // exists only in the EXTRA_OUTPUT file.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        //设置裁剪后的图片路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, afterCropUri);
        //设置返回格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }

    // 显示裁剪后的图片并保存上传
    private void setImageToHeadView(Intent intent) {
        // Counted before decoding, so a failed decode still adds one.
        uploadPhotoNum++;
        Bitmap photo = null;
        try {
            //剪切后的图片封装为bitmap
            photo = BitmapFactory.decodeStream(ProxyOrderAlterActivity.this.getContentResolver().openInputStream(afterCropUri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (photo == null) {
            Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
            animEnd();
            return;
        }

        // The literal name constants are passed here, not IMAGE_FILE_NAME, so the reference
        // comparison in upLoadImg's callback can match the front name.
        if (whichOneToSet == 0) {
            try {
                // Saving also starts the upload, and the ImageView is updated right away, before
                // the server has answered.
                saveBitmap(photo, FRONT_FLIE_NAME);
            } catch (IOException e) {
                e.printStackTrace();
            }
            iv_vehicle_license_front_alter.setImageBitmap(photo);
            animEnd();
        } else {
            try {
                saveBitmap(photo, BACK_FILE_NAME);
            } catch (IOException e) {
                e.printStackTrace();
            }
            iv_vehicle_license_back_alter.setImageBitmap(photo);
            animEnd();
        }
    }

    // 判断sdcard是否被挂载
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // True only when the storage state string equals MEDIA_MOUNTED; read-only or removed
        // states return false.
        return Environment.MEDIA_MOUNTED.equals(state)
                ? true : false;
    }

    /**
     * 保存Bitmap
     */
    private void saveBitmap(Bitmap bitmap, String bitmapName) throws IOException {
        // Deleting first means a failed compress leaves no stale image behind under this name.
        File file = new File(Environment.getExternalStorageDirectory(), bitmapName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is ignored for PNG, which is lossless; the stream is flushed and closed
            // only when compress reports success.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even when writing threw, because both exceptions are caught above; the upload then
        // sends whatever the file holds at that moment.
        upLoadImg(file, bitmapName);
    }


    /**
     * Shown when either licence URL is still empty at commit time; its only button dismisses the
     * dialog.
     */
    private void showRemindDialog() {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.two_photo_needed, null);
        TextView bt_ok = (TextView) linearLayout.findViewById(R.id.tv_ok_two_page);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The custom layout is set after show(), when the dialog's window exists.
        dialog.getWindow().setContentView(linearLayout);

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * b is true from alterProxy's success listener and false from its error listener; success
     * shows a single OK button, failure shows cancel and re-upload.
     */
    private void showAlterResultDialog(boolean b) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.proxy_order_alter_remind, null);
        TextView tv_alter_result_info = (TextView) linearLayout.findViewById(R.id.tv_alter_proxy_info);
        TextView bt_ok = (TextView) linearLayout.findViewById(R.id.tv_ok_alter_proxy);
        TextView bt_cancel = (TextView) linearLayout.findViewById(R.id.tv_cancel_alter_proxy);
        TextView bt_reupload = (TextView) linearLayout.findViewById(R.id.tv_reupload_alter_proxy);
        LinearLayout ll_when_upload_failed = (LinearLayout) linearLayout.findViewById(R.id.ll_when_upload_failed);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(linearLayout);

        // The success path is taken whenever Volley delivers a parsed JSON reply, and the reply
        // body is not inspected here.
        if (b) {
            tv_alter_result_info.setText("上传修改信息成功");
            bt_ok.setVisibility(View.VISIBLE);
            ll_when_upload_failed.setVisibility(View.GONE);
        } else {
            tv_alter_result_info.setText("上传修改信息失败");
            bt_ok.setVisibility(View.GONE);
            ll_when_upload_failed.setVisibility(View.VISIBLE);
        }


        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Result code 1060 goes back to the launching activity on both OK and cancel.
                ProxyOrderAlterActivity.this.setResult(1060, null);
                ProxyOrderAlterActivity.this.finish();
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ProxyOrderAlterActivity.this.setResult(1060, null);
                ProxyOrderAlterActivity.this.finish();
            }
        });

        bt_reupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-upload clears both previews and reopens the source sheet on the front side,
                // but licenseFront and licenseBack keep their earlier URLs.
                uploadPhotoNum = 0;
                iv_vehicle_license_front_alter.setImageDrawable(null);
                iv_vehicle_license_back_alter.setImageDrawable(null);
                animPlay();
                whichOneToSet = 0;
                IMAGE_FILE_NAME = FRONT_FLIE_NAME;
                dialog.dismiss();
            }
        });
    }

    /**
     * Tracks registration so onResume registers only once and onDestroy and onReceive do not
     * unregister twice.
     */
    private boolean receiverRegistered = false;

    // 收到关闭广播时结束页面
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLogUtil.d("xxm", "广播收到2");
            // Unregistering here and clearing the flag keeps onDestroy from calling
            // unregisterReceiver a second time.
            ProxyOrderAlterActivity.this.unregisterReceiver(this);
            receiverRegistered = false;
            ((Activity)context).finish();
        }
    };

    // 上传图片
    private void upLoadImg(File file, final String fileName) {

        // Multipart POST with the stored session cookie as a header; an empty string is sent when
        // no cookie was saved.
        String url = StaticData.ServerIP + "/common/imgUpload";

        String cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        if (file != null) {
            Log.d("OKHTTP", "上传-2");
            // The part name "img" and the file's own name go to the server, and the PNG media type
            // matches the format saveBitmap wrote.
            builder.addFormDataPart("img", file.getName(), RequestBody.create(MIDIA_TYPE_PNG, file));
        }

        MultipartBody requestBody = builder.build();
        //构建请求
        Request request = new Request.Builder()
                .header("cookie", cookie)
                .url(url)//地址
                .post(requestBody)//添加请求体
                .build();
        Log.d("OKHTTP", "上传-3");
        client = new OkHttpClient.Builder()
                .build();


        // Asynchronous call, so the callbacks run on an OkHttp worker thread and every Toast is
        // posted back through runOnUiThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String imgUrl;
                try {
                    // The body is read as text and its "result" value is taken as the uploaded
                    // image URL; a body that is not JSON, or lacks "result", goes to the catch
                    // branch.
                    String json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);
                    imgUrl = jsonObject.get("result").toString();
                    // Reference equality works because saveBitmap is given the FRONT_FLIE_NAME
                    // field itself, so for example a front save matches here and any other name is
                    // written to licenseBack.
                    if (fileName == FRONT_FLIE_NAME) {
                        // Written on the worker thread and read later on the UI thread by the
                        // commit check and alterProxy.
                        licenseFront = imgUrl;
                    } else {
                        licenseBack = imgUrl;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                        Log.d("OKHTTP", (licenseFront + "::" + licenseBack));
                    }
                });
            }
        });
        Log.d("OKHTTP", "上传-4");
    }


    // 修改代办订单
    private void alterProxy() {
        // Reuses the shared url, params, jsonRequest and cookie fields that loadData also sets.
        url = StaticData.ServerIP + "/illegalV2/illegalOrderOperation";
        params.put("id", id);
        params.put("type", doWhat);
        // Sends whatever the two fields hold at click time, which may still be the URLs returned
        // by loadData if that side was never replaced.
        params.put("certificateIsImg", licenseFront);
        params.put("certificateTheImg", licenseBack);
        jsonRequest = new JsonObjectPostRequestDemo(url, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                DebugLogUtil.d("PROXY-Alter", response.toString());
                // On success the dialog decides whether the activity finishes with result 1060.
                showAlterResultDialog(true);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLogUtil.d("PROXY", error.toString());
                // The error path shows a toast and also opens the failure dialog, which offers
                // re-upload.
                MyDialog.showToast(context, "网络异常");
                showAlterResultDialog(false);
            }
        }, params);
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        // The cookie is trimmed before JsonObjectPostRequestDemo sends it.
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }


    private void loadData() {
        url = StaticData.ServerIP + "/illegalV2/illegalOrderImg";
        params.put("id", id);
        jsonRequest = new JsonObjectPostRequestDemo(url, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                DebugLogUtil.d("PROXY-Alter", response.toString());
                try {
                    // "result" holds a JSON object given as text, so it is parsed a second time to
                    // reach the two image fields.
                    String jsonStr = response.get("result").toString();
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // A missing key throws JSONException and is only logged; the fields then stay
                    // null, and the commit check treats null as empty.
                    licenseFront = jsonObject.get("certificateIsImg").toString();
                    licenseBack = jsonObject.get("certificateTheImg").toString();

                    // Picasso is called only for non-empty URLs, so an order with no stored image
                    // keeps the ImageView's layout default.
                    if (!TextUtils.isEmpty(licenseFront)) {
                        Picasso.with(context).load(licenseFront).into(iv_vehicle_license_front_alter);
                    }
                    if (!TextUtils.isEmpty(licenseBack)) {
                        Picasso.with(context).load(licenseBack).into(iv_vehicle_license_back_alter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLogUtil.d("PROXY", error.toString());
                // On a network error the fields stay null, so commit is blocked until both photos
                // are uploaded again.
                MyDialog.showToast(context, "网络异常");
            }
        }, params);
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }


    @Override
    public void onResume() {
        super.onResume();
        // 注册关闭页面的广播
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("close.proxy");
            registerReceiver(broadcastReceiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Skipped when onReceive has already unregistered, since unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        if (receiverRegistered) {
            unregisterReceiver(broadcastReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }
}
