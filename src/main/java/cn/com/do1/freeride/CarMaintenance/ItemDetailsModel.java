/*
 * Maps a JSON response onto plain Java objects with Gson. The top level holds a message, a code, a
 * URL and a nested result; the result carries counts, two integer prices, a coupon id, one
 * oil-info object and a list of item entries. The top level and the result each offer the same
 * four static factories: parse a whole string, parse the value under one key of a JSON object, and
 * the list forms of both. Gson fills fields by reflection, matching JSON keys to field names
 * exactly, so the getters and setters play no part in parsing. Every call builds fresh objects,
 * and no state is shared.
 */
package cn.com.do1.freeride.CarMaintenance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemDetailsModel {

    /**
     * Field names double as the JSON keys Gson reads, here and in the nested classes. Renaming a
     * field stops that key from being filled unless a serialized-name annotation keeps the old
     * key.
     */
    private String resultMsg;
    private ResultEntity result;
    private String resultUrl;
    private String resultCode;

    /**
     * Parses the whole string as one object with a new Gson instance. Keys absent from the JSON
     * leave their fields at their defaults. A malformed string surfaces as Gson's own unchecked
     * exception, because nothing here catches it.
     */
    public static ItemDetailsModel objectFromData(String str) {

        return new Gson().fromJson(str, ItemDetailsModel.class);
    }

    /**
     * Two-step parse: org.json first opens the outer object and reads the value stored under key
     * as text, then Gson turns that text into the model.
     */
    public static ItemDetailsModel objectFromData(String str, String key) {
        ItemDetailsModel resultBean = null;
        try {
            JSONObject jsonObject = new JSONObject(str);

            resultBean = new Gson().fromJson(jsonObject.getString(key), ItemDetailsModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultBean;

    }

    public static List<ItemDetailsModel> arrayItemDetailsModelFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type that erasure would
        // otherwise lose, so Gson builds ItemDetailsModel elements rather than generic maps.
        Type listType = new TypeToken<ArrayList<ItemDetailsModel>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Uses the same key lookup as the keyed single-object factory, but turns the array text under
     * key into a list.
     */
    public static List<ItemDetailsModel> arrayItemDetailsModelFromData(String str, String key) {

        List<ItemDetailsModel> list = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<ItemDetailsModel>>() {
            }.getType();
            list = new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the single-object variant, a JSONException here yields an empty list instead
            // of null, so callers can iterate without a null check on this path. Gson parse errors
            // still propagate.
            list = new ArrayList<>();
        }
        return list;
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
     * Body held in the result field. Besides its scalar fields it nests one OilInfoVOEntity and a
     * list of ListEntity rows, and it repeats the four static factories with the same error
     * handling as the top level.
     */
    public static class ResultEntity {

        private String usableCount;
        /**
         * The two price fields are the only ints in the model. A missing key leaves them at 0, and
         * a value Gson cannot read as a number makes the parse throw, whereas the String fields
         * would just store the text.
         */
        private int origingalPrice;
        private int discountPrice;
        private String topAmount;
        private String couponId;
        private OilInfoVOEntity oilInfoVO;
        /**
         * Gson fills this from the field's generic type as an ArrayList of ListEntity; it stays
         * null when the key is absent.
         */
        private List<ListEntity> list;

        public static ResultEntity objectFromData(String str) {

            return new Gson().fromJson(str, ResultEntity.class);
        }

        /**
         * Behaves like the top-level keyed factory and returns null after printing any
         * JSONException.
         */
        public static ResultEntity objectFromData(String str, String key) {
            ResultEntity resultBean = null;
            try {
                JSONObject jsonObject = new JSONObject(str);

                resultBean = new Gson().fromJson(jsonObject.getString(key), ResultEntity.class);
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

        /**
         * Returns an empty list when the outer JSON cannot be parsed or the key is missing.
         */
        public static List<ResultEntity> arrayResultEntityFromData(String str, String key) {

            List<ResultEntity> list = null;
            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<ResultEntity>>() {
                }.getType();
                list = new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
                list = new ArrayList<>();
            }
            return list;
        }

        public void setUsableCount(String usableCount) {
            this.usableCount = usableCount;
        }

        public void setOrigingalPrice(int origingalPrice) {
            this.origingalPrice = origingalPrice;
        }

        public void setDiscountPrice(int discountPrice) {
            this.discountPrice = discountPrice;
        }

        public void setTopAmount(String topAmount) {
            this.topAmount = topAmount;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public void setOilInfoVO(OilInfoVOEntity oilInfoVO) {
            this.oilInfoVO = oilInfoVO;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public String getUsableCount() {
            return usableCount;
        }

        public int getOrigingalPrice() {
            return origingalPrice;
        }

        public int getDiscountPrice() {
            return discountPrice;
        }

        public String getTopAmount() {
            return topAmount;
        }

        public String getCouponId() {
            return couponId;
        }

        public OilInfoVOEntity getOilInfoVO() {
            return oilInfoVO;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * Oil-info block nested in the result. Every value, prices and percentages included, is
         * kept as a String, so any arithmetic on them needs an explicit parse by the caller.
         */
        public static class OilInfoVOEntity {

            private String itemId;
            private String oilId;
            private String oilName;
            private String remarks;
            private String oilTitle;
            private String pricePurchase;
            private String priceDiscount;
            private String priceClearing;
            private String percenDiscount;
            private String percenClearing;
            private String storeId;
            private String timeId;
            private String items;
            private String lcbSkuPrice;
            public String getItemId() {
                return itemId;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public String getOilId() {
                return oilId;
            }

            public void setOilId(String oilId) {
                this.oilId = oilId;
            }

            public String getOilName() {
                return oilName;
            }

            public void setOilName(String oilName) {
                this.oilName = oilName;
            }

            public String getRemarks() {
                return remarks;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public String getOilTitle() {
                return oilTitle;
            }

            public void setOilTitle(String oilTitle) {
                this.oilTitle = oilTitle;
            }

            public String getPricePurchase() {
                return pricePurchase;
            }

            public void setPricePurchase(String pricePurchase) {
                this.pricePurchase = pricePurchase;
            }

            public String getPriceDiscount() {
                return priceDiscount;
            }

            public void setPriceDiscount(String priceDiscount) {
                this.priceDiscount = priceDiscount;
            }

            public String getPriceClearing() {
                return priceClearing;
            }

            public void setPriceClearing(String priceClearing) {
                this.priceClearing = priceClearing;
            }

            public String getPercenDiscount() {
                return percenDiscount;
            }

            public void setPercenDiscount(String percenDiscount) {
                this.percenDiscount = percenDiscount;
            }

            public String getPercenClearing() {
                return percenClearing;
            }

            public void setPercenClearing(String percenClearing) {
                this.percenClearing = percenClearing;
            }

            public String getStoreId() {
                return storeId;
            }

            public void setStoreId(String storeId) {
                this.storeId = storeId;
            }

            public String getTimeId() {
                return timeId;
            }

            public void setTimeId(String timeId) {
                this.timeId = timeId;
            }

            public String getItems() {
                return items;
            }

            public void setItems(String items) {
                this.items = items;
            }

            public String getLcbSkuPrice() {
                return lcbSkuPrice;
            }

            public void setLcbSkuPrice(String lcbSkuPrice) {
                this.lcbSkuPrice = lcbSkuPrice;
            }

        }

        /**
         * One entry of the result list. Like the oil block, it keeps every value as a String, the
         * selectedFlg flag included, so callers must parse it or compare it as text.
         */
        public static class ListEntity {

            private String itemId;
            private String itemName;
            private String selectedFlg;
            private String pricePurchase;
            private String priceDiscount;
            private String priceClearing;
            private String percenDiscount;
            private String percenClearing;
            private String remarks;
            /**
             * Gson fills this field only from a key spelled exactly as the field name, descrption.
             */
            private String descrption;

            public String getItemId() {
                return itemId;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public String getItemName() {
                return itemName;
            }

            public void setItemName(String itemName) {
                this.itemName = itemName;
            }

            public String getSelectedFlg() {
                return selectedFlg;
            }

            public void setSelectedFlg(String selectedFlg) {
                this.selectedFlg = selectedFlg;
            }

            public String getPricePurchase() {
                return pricePurchase;
            }

            public void setPricePurchase(String pricePurchase) {
                this.pricePurchase = pricePurchase;
            }

            public String getPriceDiscount() {
                return priceDiscount;
            }

            public void setPriceDiscount(String priceDiscount) {
                this.priceDiscount = priceDiscount;
            }

            public String getPriceClearing() {
                return priceClearing;
            }

            public void setPriceClearing(String priceClearing) {
                this.priceClearing = priceClearing;
            }

            public String getPercenDiscount() {
                return percenDiscount;
            }

            public void setPercenDiscount(String percenDiscount) {
                this.percenDiscount = percenDiscount;
            }

            public String getPercenClearing() {
                return percenClearing;
            }

            public void setPercenClearing(String percenClearing) {
                this.percenClearing = percenClearing;
            }

            public String getRemarks() {
                return remarks;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public String getDescrption() {
                return descrption;
            }

            public void setDescrption(String descrption) {
                this.descrption = descrption;
            }
        }
    }
}
