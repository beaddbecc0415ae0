/*
 * Maps a JSON payment response onto plain objects with Gson: an outer object holding a result
 * code, message and URL, plus one nested order record. Each class has four static parsers. Two
 * take the whole string and return one object or a list. The other two first parse the string with
 * org.json, take the value under the given key and pass that to Gson. The keyed variants catch
 * JSONException and print its trace, returning null for a single object or an empty list. Gson
 * fills the private fields by name, so the field names must match the JSON keys.
 */
package cn.com.do1.freeride.Pay;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayModle {

    private String resultMsg;
    private ResultEntity result;
    private String resultUrl;
    private String resultCode;

    public static PayModle objectFromData(String str) {

        // Only JSONException is caught, and only in the keyed variants; a Gson syntax error from
        // malformed input reaches the caller here.
        return new Gson().fromJson(str, PayModle.class);
    }

    public static PayModle objectFromData(String str, String key) {

        PayModle modleBean = null;
        try {
            JSONObject jsonObject = new JSONObject(str);

            // If the key is absent, getString throws JSONException, which is caught below, so the
            // method returns the null it started with.
            modleBean = new Gson().fromJson( jsonObject.getString(key), PayModle.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modleBean;
    }

    public static List<PayModle> arrayPayModleFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic ArrayList<PayModle> type at runtime,
        // which Gson needs to build list elements as PayModle.
        Type listType = new TypeToken<ArrayList<PayModle>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<PayModle> arrayPayModleFromData(String str, String key) {

        Type listType = new TypeToken<ArrayList<PayModle>>() {
        }.getType();

        // Starts as an empty list, so a JSONException from parsing or a missing key returns an
        // empty list rather than null.
        List<PayModle> modleBeenList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            // Replaces the empty default only when the keyed lookup succeeds.
            modleBeenList = new Gson().fromJson( jsonObject.getString(key), listType);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return modleBeenList;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public void setResultUrl(String url){
        this.resultUrl = url;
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
     * Nested order record that Gson fills from the JSON value matching the outer object's result
     * field.
     */
    public static class ResultEntity {

        private String id;
        private String orderDescribe;
        private String orderName;
        private String orderId;
        /**
         * Gson matches the capitalised field name as it stands, so the JSON key must use the same
         * spelling; if the key is absent the field stays 0.
         */
        private int RandGraceActstatus;
        /**
         * Kept as the string received, with no numeric parsing.
         */
        private String discountPrice;

        public static ResultEntity objectFromData(String str) {

            return new Gson().fromJson(str, ResultEntity.class);
        }

        public static ResultEntity objectFromData(String str, String key) {

            // Stays null if the string is not valid JSON or lacks the key.
            ResultEntity resultBean = null;
            try {
                JSONObject jsonObject = new JSONObject(str);

                resultBean = new Gson().fromJson( jsonObject.getString(key), ResultEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultBean;
        }

        public static List<ResultEntity> arrayResultEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<ResultEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<ResultEntity> arrayResultEntityFromData(String str, String key) {

            Type listType = new TypeToken<ArrayList<ResultEntity>>() {
            }.getType();

            // Empty-list default, returned unchanged when a JSONException is caught.
            List<ResultEntity> resultBeenList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(str);
                resultBeenList = new Gson().fromJson( jsonObject.getString(key), listType);
            } catch (JSONException e) {

                e.printStackTrace();
            }
            return resultBeenList;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOrderDescribe(String orderDescribe) {
            this.orderDescribe = orderDescribe;
        }

        public void setOrderName(String orderName) {
            this.orderName = orderName;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getId() {
            return id;
        }

        public String getOrderDescribe() {
            return orderDescribe;
        }

        public String getOrderName() {
            return orderName;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(String discountPrice) {
            this.discountPrice = discountPrice;
        }

        public int getRandGraceActstatus() {
            return RandGraceActstatus;
        }

        public void setRandGraceActstatus(int randGraceActstatus) {
            RandGraceActstatus = randGraceActstatus;
        }
    }
}
