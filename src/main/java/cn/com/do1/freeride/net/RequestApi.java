/*
 * Static entry points for the home-screen requests. Each builds a URL from RequestConst, calls
 * HttpComponent, and turns the reply into a model for a ResponseMoldel callback. Five of the six
 * calls pass the body to ResultParser, whose three hooks forward to the caller after Gson parsing.
 * getNearbyList instead posts form fields and reads the "result" array itself. Context, Gson and
 * the error text are static and shared by every call; init sets the error text used for transport
 * failures.
 */
package cn.com.do1.freeride.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.do1.freeride.Model.HomeThree;
import cn.com.do1.freeride.Model.NearbyTips;
import cn.com.do1.freeride.Model.home.DefaultCar;
import cn.com.do1.freeride.Model.home.HomeThreeV3;
import cn.com.do1.freeride.Model.home.HotTips;
import cn.com.do1.freeride.Model.home.Recommend;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.net.data.ResultParser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestApi {
    /**
     * Kept statically; in this class it is only read inside init to load the error string.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
        strErrorMsg = mContext.getString(R.string.net_error);
    }
    private static Gson gson = new Gson();

    /**
     * Filled from R.string.net_error by init; until init runs, transport failures pass null as the
     * message.
     */
    private static String strErrorMsg ;

    //首页Banner数据请求
    public static void getHomeBanner(String usercookie , final ResponseMoldel<HomeThreeV3> responseModel){
        // The parser instance is not kept, so its work starts when it is constructed; its three
        // hooks forward to the caller's callback.
        HttpComponent.get(RequestConst.THREE_BANNER_API, usercookie, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("Test",result);
                        // A body that Gson cannot map throws out of this hook; nothing in this
                        // method catches it.
                        HomeThreeV3 data = gson.fromJson(result, HomeThreeV3.class);
                        responseModel.onSuccess(data);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        responseModel.onFailure(code,msg);
                    }

                    @Override
                    public void onTokenFail() {
                        responseModel.onTokenFail();
                    }
                };
            }

            @Override
            public void onFailure(String statusCode) {
                // A transport failure pairs the status code with the shared network-error text.
                responseModel.onFailure(statusCode,strErrorMsg);
            }
        });
    }
    //首页3个标题
    public static void getHomeThree(String id,String usercookie , final ResponseMoldel<HomeThree> responseModel){
        // The car id goes in the query string, e.g. id "12" gives THREE_LIST_API +
        // "?userCarId=12"; a null id becomes the text "null" through String.format.
        HttpComponent.get(String.format(RequestConst.THREE_LIST_API+"?userCarId=%s", id), usercookie, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("Test",result);
                        // A mapping error is caught and dropped, so in that case the caller
                        // receives no callback at all.
                        try {
                            HomeThree data = gson.fromJson(result, HomeThree.class);
                            responseModel.onSuccess(data);
                        }catch (Exception e){

                        }

                    }

                    @Override
                    public void onFail(String code, String msg) {
                        responseModel.onFailure(code,msg);
                    }

                    @Override
                    public void onTokenFail() {
                        responseModel.onTokenFail();
                    }
                };
            }

            @Override
            public void onFailure(String statusCode) {
                responseModel.onFailure(statusCode,strErrorMsg);
            }
        });
    }

    /**
     * 获取默认汽车列表
     */
    public static void getCarList(String usercookie , final ResponseMoldel<DefaultCar> responseModel) {
        HttpComponent.get(RequestConst.CAR_LIST_API , usercookie, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        DefaultCar data = gson.fromJson(result, DefaultCar.class);
                        responseModel.onSuccess(data);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        responseModel.onFailure(code,msg);
                    }

                    @Override
                    public void onTokenFail() {
                        responseModel.onTokenFail();
                    }
                };
            }

            @Override
            public void onFailure(String statusCode) {
                responseModel.onFailure(statusCode,strErrorMsg);
            }
        });
    }

    /**
     * 附近的4s店列表
     */
    public static void getNearbyList(String cityName, String longit, String lat,String usercookie , final ResponseMoldel<List<NearbyTips>> responseModel) {
        if (!TextUtils.isEmpty(cityName)) {
            String.format("?cityName=%s&longitude=%s&latitude=%s",cityName,longit,lat);
        }
        // Sent as form fields. Concatenating with "" turns a null coordinate into the text "null",
        // while a null cityName is stored as null.
        HashMap<String, String> params = new HashMap<>();
        params.put("cityName", cityName);
        params.put("longitude", ""+longit);
        params.put("latitude", ""+lat);
        // This POST sends no user cookie, unlike the GET calls.
        HttpComponent.post(RequestConst.NEARBY_TIPS, params,new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Expects a top-level object holding a "result" array. The TypeToken is needed
                    // because a plain class literal cannot carry the List<NearbyTips> element
                    // type.
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    List<NearbyTips> data = gson.fromJson(jsonArray.toString(), new TypeToken<List<NearbyTips>>() {
                    }.getType());
                    responseModel.onSuccess(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing or malformed "result" reports an empty code with the network-error
                    // text; other exceptions are only logged and give no callback.
                    responseModel.onFailure("", strErrorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String statusCode) {
                // A transport failure here passes an empty message instead of the shared error
                // text.
                responseModel.onFailure(statusCode,"");
            }
        });
    }
    /**
     * 推荐文章列表
     */
    public static void getRecommendList(String usercookie , final ResponseMoldel<Recommend> responseModel) {
        HttpComponent.get(RequestConst.RECOMMEND_TIPS , usercookie, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        Recommend data = gson.fromJson(result, Recommend.class);
                        responseModel.onSuccess(data);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        responseModel.onFailure(code,msg);
                    }

                    @Override
                    public void onTokenFail() {
                        responseModel.onTokenFail();
                    }
                };
            }

            @Override
            public void onFailure(String statusCode) {
                responseModel.onFailure(statusCode,strErrorMsg);
            }
        });
    }

    /**
     * 热门资讯
     */
    public static void getHotTips(String usercookie , final ResponseMoldel<HotTips> responseModel) {
        HttpComponent.get(RequestConst.HOME_HOT_TIPS , usercookie, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        HotTips data = gson.fromJson(result, HotTips.class);
                        responseModel.onSuccess(data);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        responseModel.onFailure(code,msg);
                    }

                    @Override
                    public void onTokenFail() {
                        responseModel.onTokenFail();
                    }
                };
            }

            @Override
            public void onFailure(String statusCode) {
                responseModel.onFailure(statusCode,strErrorMsg);
            }
        });
    }

    /**
     * Caller-side result callback. onTokenFail is reached only through ResultParser, so
     * getNearbyList never calls it.
     */
    public interface ResponseMoldel<T> {
        void onSuccess(T data);

        void onFailure(String code, String msg);

        void onTokenFail();
    }

}
