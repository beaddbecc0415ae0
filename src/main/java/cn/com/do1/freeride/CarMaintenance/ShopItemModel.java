/*
 * Maps a JSON response onto four nested levels with Gson. The top object holds a code, a message,
 * a URL and a ResultEntity; that holds Time, Notice and a list of GroupEntity; each group holds
 * shop fields and a list of ItemsEntity. Gson fills the private fields directly by name, so the
 * setters and getters play no part in parsing. Every level repeats the same four static parsers:
 * one object from the whole string, one object from the text under a key, and the list forms of
 * both. The keyed forms first open the outer text with org.json, then hand the value's text to a
 * new Gson instance.
 */
package cn.com.do1.freeride.CarMaintenance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopItemModel {

    /**
     * A plain new Gson() matches JSON keys to these field names exactly, case included, so
     * renaming a field leaves it unset after parsing.
     */
    private String resultCode;
    private String resultMsg;
    private ResultEntity result;
    private String resultUrl;

    public static ShopItemModel objectFromData(String str) {

        // Gson returns null for null input; malformed JSON throws an unchecked Gson exception,
        // which is not caught here.
        return new Gson().fromJson(str, ShopItemModel.class);
    }

    public static ShopItemModel objectFromData(String str, String key) {

        try {
            // Parses str with org.json, then passes the text stored under key to Gson. A missing
            // key or unreadable outer text raises JSONException, which is printed and becomes a
            // null return, so callers must check for null. A Gson error on the inner text is not
            // caught.
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), ShopItemModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    public static List<ShopItemModel> arrayShopItemModelFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type at runtime; with
        // ArrayList.class alone, Gson would build maps instead of ShopItemModel objects.
        Type listType = new TypeToken<ArrayList<ShopItemModel>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<ShopItemModel> arrayShopItemModelFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<ShopItemModel>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the single-object form, a JSONException here yields a new empty list rather than
        // null. For example, a key absent from str gives a list of size 0 that can be iterated
        // without a null check.
        return new ArrayList<>();
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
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

    public String getResultCode() {
        return resultCode;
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

    public static class ResultEntity {

        /**
         * Time, Group and Notice are capitalised, so they only match capitalised keys in the JSON.
         */
        private long Time;
        private List<GroupEntity> Group;

        private String Notice;

        public String getNotice() {
            return Notice;
        }

        public void setNotice(String notice) {
            Notice = notice;
        }

        public static ResultEntity objectFromData(String str) {

            return new Gson().fromJson(str, ResultEntity.class);
        }

        /**
         * Same contract as the top-level keyed form: a printed JSONException turns into null, and
         * Gson errors on the inner text propagate.
         */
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

            Type listType = new TypeToken<ArrayList<ResultEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * On a JSONException this returns an empty list, not null, like the other keyed list
         * parsers.
         */
        public static List<ResultEntity> arrayResultEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<ResultEntity>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

        public void setTime(long Time) {
            this.Time = Time;
        }

        public void setGroup(List<GroupEntity> Group) {
            this.Group = Group;
        }

        public long getTime() {
            return Time;
        }

        public List<GroupEntity> getGroup() {
            return Group;
        }

        /**
         * One entry of Group. Numeric fields missing from the JSON keep 0, and text fields and
         * items keep null.
         */
        public static class GroupEntity {

            private String groupId;
            private double distance;
            private String indexPic;
            private String address;
            private double score;
            /**
             * Gson rejects a fractional JSON number for the int fields. For example,
             * guidancePrices 12.5 makes the whole parse throw, while distance and score accept
             * such values.
             */
            private int guidancePrices;
            private String companyName;
            private int orderCount;
            private int discount;
            /**
             * Stays null, not empty, when the JSON has no items key, so callers of getItems must
             * allow for null.
             */
            private List<ItemsEntity> items;

            public static GroupEntity objectFromData(String str) {

                return new Gson().fromJson(str, GroupEntity.class);
            }

            public static GroupEntity objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    // Same flow as the outer keyed parsers: org.json extracts the text under key,
                    // and Gson builds one GroupEntity from it or null after a JSONException.
                    return new Gson().fromJson(jsonObject.getString(key), GroupEntity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;

            }

            public static List<GroupEntity> arrayGroupEntityFromData(String str) {

                Type listType = new TypeToken<ArrayList<GroupEntity>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public static List<GroupEntity> arrayGroupEntityFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    Type listType = new TypeToken<ArrayList<GroupEntity>>() {
                    }.getType();

                    // Returns an empty list after a JSONException, so a missing key gives no
                    // groups rather than null.
                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList<>();
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            public void setIndexPic(String indexPic) {
                this.indexPic = indexPic;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public void setGuidancePrices(int guidancePrices) {
                this.guidancePrices = guidancePrices;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public void setOrderCount(int orderCount) {
                this.orderCount = orderCount;
            }

            public void setDiscount(int discount) {
                this.discount = discount;
            }

            public void setItems(List<ItemsEntity> items) {
                this.items = items;
            }

            public String getGroupId() {
                return groupId;
            }

            public double getDistance() {
                return distance;
            }

            public String getIndexPic() {
                return indexPic;
            }

            public String getAddress() {
                return address;
            }

            public double getScore() {
                return score;
            }

            public int getGuidancePrices() {
                return guidancePrices;
            }

            public String getCompanyName() {
                return companyName;
            }

            public int getOrderCount() {
                return orderCount;
            }

            public int getDiscount() {
                return discount;
            }

            public List<ItemsEntity> getItems() {
                return items;
            }

            /**
             * One entry of a group's items; its parsers follow the same null-versus-empty-list
             * contract as the outer levels.
             */
            public static class ItemsEntity {

                private String storeId;
                private int priceDiscountTotal;
                private int pricePurchaseTotal;
                /**
                 * startTime and endTime are read as int, so a JSON value outside int range or with
                 * a fraction fails the parse.
                 */
                private int startTime;
                private int endTime;
                private String timeId;
                /**
                 * Missing in the JSON means false, Java's default for boolean.
                 */
                private boolean useFul;

                public static ItemsEntity objectFromData(String str) {

                    return new Gson().fromJson(str, ItemsEntity.class);
                }

                public static ItemsEntity objectFromData(String str, String key) {

                    try {
                        JSONObject jsonObject = new JSONObject(str);

                        // A printed JSONException becomes a null return; callers must check before
                        // reading fields.
                        return new Gson().fromJson(jsonObject.getString(key), ItemsEntity.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;

                }

                public static List<ItemsEntity> arrayItemsEntityFromData(String str) {

                    Type listType = new TypeToken<ArrayList<ItemsEntity>>() {
                    }.getType();

                    return new Gson().fromJson(str, listType);
                }

                public static List<ItemsEntity> arrayItemsEntityFromData(String str, String key) {

                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        Type listType = new TypeToken<ArrayList<ItemsEntity>>() {
                        }.getType();

                        // Gson needs the TypeToken so that each element becomes an ItemsEntity; a
                        // JSONException yields an empty list.
                        return new Gson().fromJson(jsonObject.getString(key), listType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return new ArrayList<>();
                }

                public void setPricePurchaseTotal(int pricePurchaseTotal) {
                    this.pricePurchaseTotal = pricePurchaseTotal;
                }

                public void setStartTime(int startTime) {
                    this.startTime = startTime;
                }

                public void setPriceDiscountTotal(int priceDiscountTotal) {
                    this.priceDiscountTotal = priceDiscountTotal;
                }

                public void setEndTime(int endTime) {
                    this.endTime = endTime;
                }

                public void setTimeId(String timeId) {
                    this.timeId = timeId;
                }

                public void setStoreId(String storeId) {
                    this.storeId = storeId;
                }

                public void setUseFul(boolean useFul) {
                    this.useFul = useFul;
                }

                public int getPricePurchaseTotal() {
                    return pricePurchaseTotal;
                }

                public int getStartTime() {
                    return startTime;
                }

                public int getPriceDiscountTotal() {
                    return priceDiscountTotal;
                }

                public int getEndTime() {
                    return endTime;
                }

                public String getTimeId() {
                    return timeId;
                }

                public String getStoreId() {
                    return storeId;
                }

                public boolean getUseFul() {
                    return useFul;
                }
            }
        }
    }
}
