/*
 * Prepares an agency order for a set of traffic violations. It loads order data for the car and
 * violation ids passed in the launching intent, then shows the plate, the item count, the price,
 * the summed totals and a detail list. The user supplies front and back photos of the vehicle
 * license from the gallery or the camera. Each photo is decoded at half size, written as a JPEG
 * under external storage and uploaded in a multipart POST, and the returned URL is stored in
 * licenseFront or licenseBack. Paying needs both URLs; it then creates the order and opens the
 * payment screen. Several pieces of state are shared: params is reused by loadData and
 * createOrder, and whichOneToSet with IMAGE_FILE_NAME must be set by tapping a license image
 * before a photo is picked.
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.queryviolation.adapter.ChargeAgencyAdapter;
import cn.com.do1.freeride.queryviolation.bean.ChargeInfo;
import cn.com.do1.freeride.queryviolation.bean.ChargeItem;
import cn.com.do1.freeride.queryviolation.bean.ChargeResult;
import cn.com.do1.freeride.queryviolation.bean.ChargedCar;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class ChargeAgencyActivity extends BaseActivity {

    /**
     * Order total from the orderData response, shown as the amount to pay; it is not sent back in
     * createOrder.
     */
    private double money;
    /**
     * 0 routes the next picked photo to the front image, file and URL field; any other value
     * routes it to the back. It is set by tapping the matching license image.
     */
    private int whichOneToSet;
    private TextView tv_zfk, tv_zkf, tv_zfwf;
    private TextView tv_choose_from_album, tv_take_photo, tv_cancel_choose_photo;
    private ImageView iv_more_no;
    private LinearLayout ll_mingxi;
    /**
     * Request codes for startActivityForResult; onActivityResult acts on the gallery and camera
     * codes and lets any other code fall through to its default branch.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * These names are relative to the external storage root. IMAGE_FILE_NAME holds whichever of
     * the two the camera and crop intents should write to, and it starts as the front name.
     */
    private String FRONT_FLIE_NAME ="temp_front_image.jpg";
    private String BACK_FILE_NAME="temp_back_image.jpg";
    private String IMAGE_FILE_NAME=FRONT_FLIE_NAME;
    private Uri afterCropUri;
    /**
     * A crop output of 600 by 400 keeps the 3:2 aspect ratio requested in cropRawPhoto.
     */
    private static int output_X = 600;
    private static int output_Y = 400;
    private LinearLayout ll_what_to_do, ll_choose_photo_source;
    private Context context;
    private TextView tv_agency_car_num, tv_deal_item_count, tv_how_much_to_pay, tv_go_to_pay;
    private ListView lv_charge_agency;
    private ChargeAgencyAdapter chargeAgencyAdapter;
    private TextView tv_mx, tv_photo_requirements, tv_charge_instructions;
    /**
     * Violation ids from the intent extra "proxy". They are sent as one comma-separated string
     * built by stripping the brackets from toString, so [12, 15] becomes "12, 15".
     */
    private ArrayList<String> proxy;
    private AnimationSet enter_anim;
    private AnimationSet out_anim;
    private Gson gson;
    /**
     * One map serves both requests. loadData sends carId and illegalInfoId, and createOrder adds
     * its keys to the same map, so carId is also sent with the order.
     */
    private Map<String, String> params;
    private RequestQueue mQueue;
    private JsonObjectPostRequestDemo jsonRequest;
    private String url;
    private String cookie;
    private String carId;
    private ImageView iv_vehicle_license_front, iv_vehicle_license_back;
    private String carNum;
    /**
     * Image URLs of the license pages. They come either from the orderData response or from an
     * upload reply, and both must be non-empty before an order is created.
     */
    private String licenseFront, licenseBack;
    private ChargeInfo chargeInfo;
    /**
     * Re-enables the pay button when message 1 arrives, which happens one second after a tap.
     */
    private Handler handler;
    private Dialog dialogUpload;
    private LinearLayout ll_back_charge;
    /**
     * Content type of the image part in the upload body.
     */
    private static final MediaType MIDIA_TYPE_JPG = MediaType.parse("image/jpg");
    private OkHttpClient client = null;
    /**
     * Static, so one context is shared by every instance; overlockCard replaces it on each upload.
     */
    static SSLContext sslContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_agency);
        // Order matters here. initVariables reads the intent and fills params before loadData
        // sends them, and initView binds the views that loadData's callback writes into.
        initVariables();
        initView();
        loadData();


    }

    private void initVariables() {

        context = this;
        // The cast assumes both animation resources have a set as their root element.
        enter_anim = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.enter_from_bottom);
        out_anim = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.exit_from_top);
        proxy = new ArrayList<>();
        gson = new Gson();
        params = new HashMap<>();
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        // The login cookie, with an empty default; it is trimmed and attached to both Volley
        // requests.
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        // This replaces the empty list created above. If the extra is absent, proxy becomes null
        // and the log call below throws a NullPointerException.
        proxy = getIntent().getStringArrayListExtra("proxy");
        carId = getIntent().getStringExtra("carId");
        Log.d("PROXYS", proxy.toString() + carId);
        params.put("carId", carId);
        params.put("illegalInfoId", proxy.toString().replace("[", "").replace("]", ""));
        // Created in onCreate on the main thread, so messages are handled on the UI thread where
        // the button can be touched.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        tv_go_to_pay.setEnabled(true);
                        tv_go_to_pay.setClickable(true);
                        break;
                }
            }
        };
    }

    private void initView() {

        ll_back_charge = (LinearLayout) findViewById(R.id.ll_back_charge);
        ll_back_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_charge_instructions = (TextView) findViewById(R.id.tv_charge_instructions);
        tv_charge_instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //统计-代办服务说明
                MobclickAgent.onEvent(context, "ChargeAgencyActivity_fuwushuoming");
                Intent i = new Intent(ChargeAgencyActivity.this, ServiceExplainActivity.class);
                startActivity(i);
            }
        });
        tv_agency_car_num = (TextView) findViewById(R.id.tv_agency_car_num);
        tv_deal_item_count = (TextView) findViewById(R.id.tv_deal_item_count);
        tv_how_much_to_pay = (TextView) findViewById(R.id.tv_how_much_to_pay);
        tv_go_to_pay = (TextView) findViewById(R.id.tv_go_to_pay);
        tv_go_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //统计-立即支付
                MobclickAgent.onEvent(context, "ChargeAgencyActivity_gopay");
                // Both license URLs must be present, whether preloaded or uploaded; otherwise a
                // dialog asks for the two photos.
                if (!TextUtils.isEmpty(licenseFront) && !TextUtils.isEmpty(licenseBack)) {
                    createOrder();
                } else {
                    showRemindDialog();
                }
                // The button is disabled in both branches and re-enabled 1000 ms later through
                // message 1, so repeated taps within a second do not send duplicate order
                // requests.
                tv_go_to_pay.setEnabled(false);
                tv_go_to_pay.setClickable(false);
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessageDelayed(msg, 1000);
            }
        });
        tv_zfk = (TextView) findViewById(R.id.tv_zfk);
        tv_zkf = (TextView) findViewById(R.id.tv_zkf);
        tv_zfwf = (TextView) findViewById(R.id.tv_zfwf);
        lv_charge_agency = (ListView) findViewById(R.id.lv_charge_agency);
        iv_vehicle_license_front = (ImageView) findViewById(R.id.iv_vehicle_license_front);
        iv_vehicle_license_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "ChargeAgencyActivity_updatepic");
                animPlay();
                // The tapped image records which side is being replaced. The picker only opens on
                // a later tap in the sheet, so these values are already set when the result
                // arrives.
                whichOneToSet = 0;
                IMAGE_FILE_NAME = FRONT_FLIE_NAME;
            }
        });
        iv_vehicle_license_back = (ImageView) findViewById(R.id.iv_vehicle_license_back);
        iv_vehicle_license_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animPlay();
                whichOneToSet = 1;
                IMAGE_FILE_NAME = BACK_FILE_NAME;
            }
        });
        tv_photo_requirements = (TextView) findViewById(R.id.tv_photo_requirements);
        tv_photo_requirements.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ChargeAgencyActivity.this, DrivingLicenseDemoActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.enter_from_bottom,R.anim.exit_from_top);
            }
        });
        ll_choose_photo_source = (LinearLayout) findViewById(R.id.ll_choose_photo_source);
        // Tapping the dimmed overlay around the sheet closes it the same way as the cancel button.
        ll_choose_photo_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animEnd();
            }
        });
        ll_what_to_do = (LinearLayout) findViewById(R.id.ll_what_to_do);
        tv_take_photo = (TextView) findViewById(R.id.tv_take_photo);
        tv_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choseHeadImageFromCameraCapture();
            }
        });
        tv_choose_from_album = (TextView) findViewById(R.id.tv_choose_from_album);
        tv_choose_from_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choseHeadImageFromGallery();
            }
        });
        tv_cancel_choose_photo = (TextView) findViewById(R.id.tv_cancel_choose_photo);
        tv_cancel_choose_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animEnd();
            }
        });
        iv_more_no = (ImageView) findViewById(R.id.iv_more_no);
        ll_mingxi = (LinearLayout) findViewById(R.id.ll_mingxi);
        tv_mx = (TextView) findViewById(R.id.tv_mx);
        // Toggles the detail list and swaps the arrow drawable and the label colour to match the
        // new state.
        ll_mingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lv_charge_agency.getVisibility() == View.VISIBLE) {
                    lv_charge_agency.setVisibility(View.GONE);
                    iv_more_no.setBackground(getResources().getDrawable(R.mipmap.zhihui));
                    tv_mx.setTextColor(getResources().getColor(R.color.D2));
                } else {
                    lv_charge_agency.setVisibility(View.VISIBLE);
                    iv_more_no.setBackground(getResources().getDrawable(R.mipmap.lanse));
                    tv_mx.setTextColor(getResources().getColor(R.color.b1));
                }
            }
        });
    }

    private void animPlay() {
        // Shows the overlay and the sheet, then slides the sheet in with the enter animation.
        ll_choose_photo_source.setVisibility(View.VISIBLE);
        ll_what_to_do.setVisibility(View.VISIBLE);
        ll_what_to_do.startAnimation(enter_anim);
    }

    private void animEnd() {
        // Hides the overlay and the sheet; the exit animation is then started on the already
        // hidden sheet.
        ll_choose_photo_source.setVisibility(View.GONE);
        ll_what_to_do.setVisibility(View.GONE);
        ll_what_to_do.startAnimation(out_anim);
    }

    private void loadData() {
        // Posts params to orderData and maps the whole JSON reply with Gson onto ChargeResult,
        // whose result carries the car, the price and the violation list.
        url = StaticData.ServerIP + "/illegalV2/orderData";
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("CHARGEAGENCY", jsonObject.toString());
                ChargeResult result = gson.fromJson(jsonObject.toString(), ChargeResult.class);
                chargeInfo = result.getResult();
                ChargedCar chargedCar = chargeInfo.getCarVO();
                final List<ChargeItem> charges = chargeInfo.getList();
                // carId is replaced by the server's car id, which createOrder later sends as "id".
                carId = chargedCar.getId();
                carNum = chargedCar.getCarPlate().toUpperCase();
                money = chargeInfo.getPrice();
                // Overwrites proxy entry by entry with the ids the server returned, so later
                // orders use those. proxy must hold at least as many entries as the list, or set
                // throws IndexOutOfBoundsException.
                for (int i = 0; i < charges.size(); i++) {
                    proxy.set(i, charges.get(i).getId());
                }
                tv_agency_car_num.setText("车牌号：" + carNum);
                tv_deal_item_count.setText(chargeInfo.getList().size() + "条");
                tv_how_much_to_pay.setText(money + "");
                // Totals over all items: degree is summed as points, count as the fine,
                // servicePrice as the fee. For items with degree "3" and "6", count "200" and
                // "100", and fees 10.5 and 20, this shows 9分, ￥300 and ￥30.50. A non-numeric
                // degree or count throws NumberFormatException.
                int zkf = 0;
                int zfk = 0;
                double zfwf = 0;
                for (int i = 0; i < charges.size(); i++) {
                    zkf += Integer.parseInt(charges.get(i).getDegree());
                    zfk += Integer.parseInt(charges.get(i).getCount());
                    zfwf += charges.get(i).getServicePrice();
                }
                // The pattern "#0.00" always prints two decimals and at least one integer digit,
                // so 0.5 shows as 0.50.
                DecimalFormat df = new DecimalFormat("#0.00");
                tv_zfk.setText("￥" + String.valueOf(zfk));
                tv_zkf.setText(String.valueOf(zkf) + "分");
                tv_zfwf.setText("￥" + df.format(zfwf));
                // URLs already stored for the car are loaded straight into the images, so a user
                // with both on file can pay without uploading.
                licenseFront = chargedCar.getCertificateIsImg();
                licenseBack = chargedCar.getCertificateTheImg();
                if (!TextUtils.isEmpty(licenseFront)) {
                    Picasso.with(context).load(licenseFront).into(iv_vehicle_license_front);
                }
                if (!TextUtils.isEmpty(licenseBack)) {
                    Picasso.with(context).load(licenseBack).into(iv_vehicle_license_back);
                }
                chargeAgencyAdapter = new ChargeAgencyAdapter(context, charges);
                lv_charge_agency.setAdapter(chargeAgencyAdapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("CHARGEAGENCY", volleyError.toString());
                MyDialog.showToast(context, "网络不畅，请稍候再试");
            }
        }, params);
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    private void createOrder() {
        // Adds the order fields to the shared params. illegalInfoId is rebuilt from proxy, which
        // loadData has replaced with the server ids.
        url = StaticData.ServerIP + "/illegalV2/createOrder";
        params.put("carPlate", carNum);                                        //车牌号
        params.put("id", carId);                                                   //车辆ID
        params.put("certificateIsImg", licenseFront);    //行驶证主页的URL
        params.put("certificateTheImg", licenseBack);    //行驶证副页的URL
        params.put("illegalInfoId", proxy.toString().replace("[", "").replace("]", ""));                                             //违法ID集合1、2、3、4
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("SIGNED", jsonObject.toString());
                try {
                    int resultCode = jsonObject.getInt("resultCode");
                    // A resultCode of 0 means the order was created. Its id and orderPrice are
                    // passed to the payment screen as string extras, with from set to "charge".
                    if (resultCode == 0) {
                        JSONObject result = new JSONObject(jsonObject.get("result").toString());
                        String id = result.get("id").toString();
                        String orderPrice = result.get("orderPrice").toString();
                        Intent goPay = new Intent(ChargeAgencyActivity.this, PaymentMethodActivity.class);
                        goPay.putExtra("id", id);
                        goPay.putExtra("price", orderPrice);
                        goPay.putExtra("from", "charge");
                        startActivity(goPay);
                    } else {
                        MyDialog.showToast(context, "网络不畅，请稍候再试");
                    }
                } catch (JSONException e) {
                    // A reply missing any of these keys is only printed, and the user sees no
                    // message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("SIGNED", volleyError.toString());
                MyDialog.showToast(context, "网络不畅，请稍候再试");
            }
        }, params);
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    private void choseHeadImageFromGallery() {
        // ACTION_GET_CONTENT with the image type lets any picker app return a content Uri in the
        // result intent's data.
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*"); // 设置文件类型
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }

    private void choseHeadImageFromCameraCapture() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file is attached only when external storage is mounted. onActivityResult
        // checks the same condition before reading the file back.
        if (hasSdcard()) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
        }
        startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // A cancelled picker, camera or crop shows a toast and leaves the photo sheet open. Any
        // other result closes the sheet before handling.
        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
            return;
        } else {
            animEnd();
            switch (requestCode) {

                case CODE_GALLERY_REQUEST:                                          // 图库选取
                    // The gallery returns the chosen image's Uri as the intent data.
                    Uri uri = intent.getData();
                    setImageToHeadView(uri);
                    break;
                case CODE_CAMERA_REQUEST:
                    if (hasSdcard()) {
                        // The camera wrote to the file named by IMAGE_FILE_NAME, so the image is
                        // read back from that same path.
                        File tempFile = new File(Environment
                                .getExternalStorageDirectory(), IMAGE_FILE_NAME);
                        setImageToHeadView(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(getApplication(), "没有SDCard!",
                                Toast.LENGTH_LONG).show();
                    }

                    break;

                default:

                    break;
            }

            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
   /**启动系统裁减程序******************************************************************************************************************/
    public void cropRawPhoto(Uri uri) {

        // The crop is written over the same file the camera used, at 3:2 and 600 by 400. Because
        // return-data is false, the image goes to afterCropUri instead of coming back in the
        // result intent.
        afterCropUri = Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), IMAGE_FILE_NAME));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, afterCropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // Its result code has no case in onActivityResult and falls into the default branch.
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }
    /** 设置图片到*****************************************************************************************************************/
    private void setImageToHeadView(Uri uri) {

        // photo stays null if the Uri cannot be opened, and decodeStream may also return null for
        // data it cannot decode.
        Bitmap photo = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            /**
             * 最关键在此，把options.inSampleSize = 2; 表示缩略图大小为原始图片大小的几分之一，
             * 若该值为3，则取出的缩略图的宽和高都是原始图片的1/3，图片大小就为原始大小的1/9,整型，如果为0或1的时候，则表示原图
             */
            options.inSampleSize = 2;
            photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // whichOneToSet picks both the file name and the target image. saveBitmap also starts the
        // upload, which later fills the matching URL field.
        if (whichOneToSet == 0) {
            try {
                saveBitmap(photo, FRONT_FLIE_NAME);             //保存行驶证正面照片
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The preview appears at once; the URL needed for paying arrives only after the upload
            // reply.
            iv_vehicle_license_front.setImageBitmap(photo);
        } else {
            try {
                saveBitmap(photo, BACK_FILE_NAME);           //保存行驶证反面照片
            } catch (Exception e) {
                e.printStackTrace();
            }
            iv_vehicle_license_back.setImageBitmap(photo);
        }
    }
    /** 判断是否存在SD卡*****************************************************************************************************/
    public static boolean hasSdcard() {
        // Only the MEDIA_MOUNTED state counts as available storage.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
    /************************保存Bitmap到SD卡并且上传成功后获取URL******************************************************************************/
    private void saveBitmap(Bitmap bitmap, String bitmapName) throws IOException {
        // Any previous photo of the same side is deleted first, and the new one is written as a
        // JPEG at quality 100.
        File file = new File(Environment.getExternalStorageDirectory(), bitmapName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("OKHTTP","上传-1");
        //上传文件获取文件的地址
        upLoadImg(file,bitmapName);
    }
    /**弹框提醒上传两张照片*****************************************************************************************************/
    private void showRemindDialog() {
        // The custom layout replaces the dialog's content after show(), once the dialog window has
        // been created.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.two_photo_needed, null);
        TextView bt_ok = (TextView) linearLayout.findViewById(R.id.tv_ok_two_page);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(linearLayout);

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }
    /**弹出上传动画*****************************************************************************************************/
    private void showUploadDialog() {
        // Kept in a field so the upload callbacks can dismiss it when the request ends.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.upload_dialog, null);
                 dialogUpload = new AlertDialog.Builder(this).create();
        dialogUpload.show();
        dialogUpload.getWindow().setContentView(linearLayout);
    }
    /**上传照片到服务器*****************************************************************************************************/
    private void upLoadImg(File file, final String fileName) {
        // The progress dialog opens before the request is built and is dismissed in every callback
        // path below.
        showUploadDialog();
        String url = StaticData.ServerIP + "/common/imgUpload";
        // The cookie is read again from preferences and sent as a raw "cookie" header on the
        // OkHttp request.
        String cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
           if (file != null) {
               Log.d("OKHTTP","上传-2");
           // The image is sent as the form field "img", using the file's own name and the JPEG
           // media type.
           builder.addFormDataPart("img", file.getName(), RequestBody
                   .create(MIDIA_TYPE_JPG, file));
       }
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder()
                .header("cookie",cookie)
                .url(url)
                .post(requestBody)
                .build();
        Log.d("OKHTTP","上传-3");
        Log.d("OKHTTP","overlockCard 1");
        // Sets up the static sslContext before each upload; the client below is built with the
        // default builder settings.
        overlockCard();
        Log.d("OKHTTP","overlockCard 2");
        client = new OkHttpClient.Builder()
                .build();
        //异步请求
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogUpload.dismiss();
                        Toast.makeText(context,"上传失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                try{
                    //保存图片url到对应的字段
                    String json = response.body().string();
                    JSONObject resultObject = new JSONObject(json);
                    String imgUrl = resultObject.get("result").toString();
                    // A reference comparison: saveBitmap passes the FRONT_FLIE_NAME field itself
                    // for the front, so it matches, and any other name is treated as the back.
                    if(fileName == FRONT_FLIE_NAME) {
                        // This is written on the background thread; the pay button reads it later
                        // on the main thread.
                        licenseFront = imgUrl;
                    }else{
                        licenseBack = imgUrl;
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialogUpload.dismiss();
                            Toast.makeText(context,"上传失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The return stops the success toast after a reply that failed to parse.
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogUpload.dismiss();
                        Toast.makeText(context,"上传成功",Toast.LENGTH_SHORT).show();
                        Log.d("OKHTTP",licenseFront+"::"+licenseBack);
                    }
                });
            }

        });
        Log.d("OKHTTP","上传-4");
    }
    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered once and removed when the broadcast arrives, or at destroy.
        if (!receiverRegistered) {
            // Only the action "close.proxy" is listened for; another screen can send it to close
            // this one.
            IntentFilter filter = new IntentFilter();
            filter.addAction("close.proxy");
            registerReceiver(broadcastReceiver, filter);
            receiverRegistered = true;
        }
    }

    private boolean receiverRegistered = false;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLogUtil.d("xxm", "广播收到1");
            // The receiver unregisters itself before finishing, so onDestroy skips a second
            // unregister, which would throw IllegalArgumentException.
            unregisterReceiver(this);
            receiverRegistered = false;
            ((Activity) context).finish();
        }
    };
     /**关于ssl*****************************************************************************************************/
    private void overlockCard(){
        // Use the platform's default trust managers
        try {
            // Passing null key and trust managers to init makes the context use the platform
            // defaults. Any exception is only logged.
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
            Log.d("OKHTTP","ssl没出现异常");
        } catch (Exception e) {
            Log.d("OKHTTP","ssl出现异常");
        }

    }

    @Override
    protected void onDestroy() {
        // The flag ensures the receiver is unregistered only if it is still registered when the
        // activity is destroyed.
        if (receiverRegistered) {
            unregisterReceiver(broadcastReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }
}
