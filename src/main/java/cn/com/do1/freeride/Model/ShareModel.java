/*
 * Models a response envelope carrying share details (icon URL, summary, slogan, share URL) and
 * offers static factories that build it from JSON text with Gson. Each factory comes in two forms:
 * one parses the whole string, the other first opens it as an org.json JSONObject and parses only
 * the string found under a given key. ResultEntity repeats the same four factories for the inner
 * object alone. Only the keyed forms catch anything: on JSONException they print the stack trace
 * and return null for one object or an empty ArrayList for a list.
 */
package cn.com.do1.freeride.Model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareModel {
    private String resultMsg;
    private ResultEntity result;
    private String resultUrl;
    private String resultCode;

    public static ShareModel objectFromData(String str) {

        // Gson returns null for null or empty input, and throws its own unchecked exception for
        // malformed JSON, which no factory here catches.
        return new Gson().fromJson(str, ShareModel.class);
    }

    public static ShareModel objectFromData(String str, String key) {

        try {
            // Throws JSONException when str is not a JSON object or the key is missing, which
            // sends control to the catch block and yields null.
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), ShareModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<ShareModel> arrayShareModelFromData(String str) {

        // The anonymous TypeToken subclass keeps the full generic type ArrayList<ShareModel>,
        // which a plain class literal cannot express after erasure, so Gson builds ShareModel
        // elements instead of maps.
        Type listType = new TypeToken<ArrayList<ShareModel>>() {}.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<ShareModel> arrayShareModelFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<ShareModel>>() {}.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the single-object form, failure here returns an empty list, so callers can
        // iterate without a null check.
        return new ArrayList();
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public ResultEntity getResult() {
        return result;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    /**
     * Inner payload with four strings; its factories mirror those of ShareModel, with the same
     * null and empty-list results on JSONException.
     */
    public static class ResultEntity {
        private String appIconUrl;
        private String appSummary;
        private String appSlogan;
        private String appShareUrl;

        public static ResultEntity objectFromData(String str) {

            return new Gson().fromJson(str, ResultEntity.class);
        }

        public static ResultEntity objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), ResultEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<ResultEntity> arrayResultEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<ResultEntity>>() {}.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<ResultEntity> arrayResultEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<ResultEntity>>() {}.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returned on a missing key or invalid outer JSON, so an empty list does not show
            // whether the data had no entries or could not be read.
            return new ArrayList();
        }

        public void setAppIconUrl(String appIconUrl) {
            this.appIconUrl = appIconUrl;
        }

        public void setAppSummary(String appSummary) {
            this.appSummary = appSummary;
        }

        public void setAppSlogan(String appSlogan) {
            this.appSlogan = appSlogan;
        }

        public void setAppShareUrl(String appShareUrl) {
            this.appShareUrl = appShareUrl;
        }

        public String getAppIconUrl() {
            return appIconUrl;
        }

        public String getAppSummary() {
            return appSummary;
        }

        public String getAppSlogan() {
            return appSlogan;
        }

        public String getAppShareUrl() {
            return appShareUrl;
        }
    }
}
