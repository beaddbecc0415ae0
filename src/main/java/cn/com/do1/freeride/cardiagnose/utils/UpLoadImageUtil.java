/*
 * Uploads one local image as a multipart form, together with optional text fields. The outcome is
 * reported only by posting an UpLoadEvent on the default EventBus, never by a return value. The
 * request runs asynchronously: the method returns at once, and the event is later posted from
 * OkHttp's background thread, so subscribers that touch views need a main-thread delivery mode. A
 * path that is not a regular file fails at once on the caller's thread.
 */
package cn.com.do1.freeride.cardiagnose.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import cn.com.do1.freeride.cardiagnose.model.UpLoadEvent;
import cn.com.do1.freeride.tools.DebugLogUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传一张图片（multipart），结果以 UpLoadEvent 经 EventBus 发出：成功时带服务器的应答
 */
public class UpLoadImageUtil {

    public static void upLoadSingleImage(Context context, String url, Map<String, String> params, String cookie,
                                         String fileKey, String filePath) {
        File file = new File(filePath);
        // A missing path or a directory posts a failure event synchronously and sends nothing.
        if (!file.isFile()) {
            EventBus.getDefault().post(new UpLoadEvent(false));
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // The content type comes from the extension alone: ".png" in any letter case gives
        // image/png, and anything else, such as "a.JPG" or "a.webp", is sent as image/jpeg.
        String type = filePath.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
        builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse(type), file));
        // A null cookie is sent as an empty Cookie header; otherwise surrounding whitespace is
        // trimmed off.
        Request request = new Request.Builder()
                .header("Cookie", cookie == null ? "" : cookie.trim())
                .url(url)
                .post(builder.build())
                .build();
        // A new client is built for every upload, so no connection pool or settings are shared
        // between calls.
        new OkHttpClient.Builder().build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugLogUtil.d("UPLOAD", "upload failed " + e);
                EventBus.getDefault().post(new UpLoadEvent(false));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status is checked so it is logged in both cases;
                // only a 2xx response attaches it to a success event.
                String body = response.body().string();
                DebugLogUtil.d("UPLOAD", body);
                if (response.isSuccessful()) {
                    UpLoadEvent upLoadEvent = new UpLoadEvent(true);
                    upLoadEvent.setResponse(body);
                    EventBus.getDefault().post(upLoadEvent);
                } else {
                    EventBus.getDefault().post(new UpLoadEvent(false));
                }
            }
        });
    }
}
