/*
 * Holds a nested response as plain mutable objects: an envelope with message, URL and code strings
 * plus one ResultEntity, which carries two count strings, two free-text strings and a list of
 * OilListEntity rows; each row in turn holds two child lists, ItemsEntity and LcbSkuPriceEntity,
 * with item prices and percentages. No method validates, parses or computes anything; callers fill
 * the tree through setters and read it back through getters. Each toString delegates to the level
 * below, so one call on the envelope prints the whole tree. All nested classes are static, so any
 * level can be built without an instance of the class around it.
 */
package cn.com.do1.freeride.Model;

import java.util.List;

/**
 * Top-level envelope; every field starts as null and stays so until its setter runs, so readers
 * must handle null for any part a producer left out.
 */
public class NewBYmodel {
    private String resultMsg;
    /**
     * The single payload object; toString expands it through ResultEntity.toString instead of
     * quoting it like the string fields.
     */
    private ResultEntity result;
    private String resultUrl;
    /**
     * Kept as a String, so checks against a code must use string equality, not numeric comparison.
     */
    private String resultCode;

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * Stores the given reference itself, so later changes to that ResultEntity show through
     * getResult and toString.
     */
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

    @Override
    public String toString() {
        // Concatenation turns a null field into the text null; for example, an envelope with only
        // resultCode "0" set prints NewBYmodel{resultMsg='null', result=null, resultUrl='null',
        // resultCode='0'}.
        return "NewBYmodel{" +
                "resultMsg='" + resultMsg + '\'' +
                ", result=" + result +
                ", resultUrl='" + resultUrl + '\'' +
                ", resultCode='" + resultCode + '\'' +
                '}';
    }

    /**
     * Payload of the envelope; both counts are strings, and nothing here checks that they are
     * numeric or relates them to the size of oilList.
     */
    public static class ResultEntity {
        private String requiredCount;
        private String optionCount;
        private String remarkson;
        private String chekuang;
        /**
         * Null until setOilList runs; toString then prints null rather than [], which lets a
         * reader tell a missing list from an empty one.
         */
        private List<OilListEntity> oilList;

        public void setRequiredCount(String requiredCount) {
            this.requiredCount = requiredCount;
        }

        public void setOptionCount(String optionCount) {
            this.optionCount = optionCount;
        }

        public void setRemarkson(String remarkson) {
            this.remarkson = remarkson;
        }

        public void setChekuang(String chekuang) {
            this.chekuang = chekuang;
        }

        /**
         * Keeps the caller's list reference, so elements added to that list afterwards appear in
         * getOilList and in toString.
         */
        public void setOilList(List<OilListEntity> oilList) {
            this.oilList = oilList;
        }

        public String getRequiredCount() {
            return requiredCount;
        }

        public String getOptionCount() {
            return optionCount;
        }

        public String getRemarkson() {
            return remarkson;
        }

        public String getChekuang() {
            return chekuang;
        }

        public List<OilListEntity> getOilList() {
            return oilList;
        }

        @Override
        public String toString() {
            // The oilList part is built by List.toString, which calls OilListEntity.toString on
            // each element, so the output nests down to the price variants.
            return "ResultEntity{" +
                    "requiredCount='" + requiredCount + '\'' +
                    ", optionCount='" + optionCount + '\'' +
                    ", remarkson='" + remarkson + '\'' +
                    ", chekuang='" + chekuang + '\'' +
                    ", oilList=" + oilList +
                    '}';
        }

        /**
         * One row of oilList with identity and text fields, its own price and percentage strings,
         * and two child lists; since prices are strings, any arithmetic needs parsing by the
         * caller.
         */
        public static class OilListEntity {
            private String itemId;
            private String oilId;
            private String oilName;
            private String remarks;
            private String oilTitle;
            /**
             * These five price and percentage fields share names and the String type with
             * LcbSkuPriceEntity, while ItemsEntity holds the same names as int.
             */
            private String pricePurchase;
            private String priceDiscount;
            private String priceClearing;
            private String percenDiscount;
            private String percenClearing;
            private String storeId;
            private String timeId;
            /**
             * The two child lists are independent; nothing in this class links an ItemsEntity to
             * an LcbSkuPriceEntity, apart from matching values a caller may compare, such as
             * itemId.
             */
            private List<ItemsEntity> items;
            private List<LcbSkuPriceEntity> lcbSkuPrice;

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public void setOilId(String oilId) {
                this.oilId = oilId;
            }

            public void setOilName(String oilName) {
                this.oilName = oilName;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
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

            public void setStoreId(String storeId) {
                this.storeId = storeId;
            }

            public void setTimeId(String timeId) {
                this.timeId = timeId;
            }

            public void setItems(List<ItemsEntity> items) {
                this.items = items;
            }

            public void setLcbSkuPrice(List<LcbSkuPriceEntity> lcbSkuPrice) {
                this.lcbSkuPrice = lcbSkuPrice;
            }

            public String getItemId() {
                return itemId;
            }

            public String getOilId() {
                return oilId;
            }

            public String getOilName() {
                return oilName;
            }

            public String getRemarks() {
                return remarks;
            }

            public String getOilTitle() {
                return oilTitle;
            }

            public String getStoreId() {
                return storeId;
            }

            public String getTimeId() {
                return timeId;
            }


            public List<ItemsEntity> getItems() {
                return items;
            }

            public List<LcbSkuPriceEntity> getLcbSkuPrice() {
                return lcbSkuPrice;
            }

            @Override
            public String toString() {
                // Prints every field in declaration order, with strings in quotes and both lists
                // expanded through their elements' own toString.
                return "OilListEntity{" +
                        "itemId='" + itemId + '\'' +
                        ", oilId='" + oilId + '\'' +
                        ", oilName='" + oilName + '\'' +
                        ", remarks='" + remarks + '\'' +
                        ", oilTitle='" + oilTitle + '\'' +
                        ", pricePurchase='" + pricePurchase + '\'' +
                        ", priceDiscount='" + priceDiscount + '\'' +
                        ", priceClearing='" + priceClearing + '\'' +
                        ", percenDiscount='" + percenDiscount + '\'' +
                        ", percenClearing='" + percenClearing + '\'' +
                        ", storeId='" + storeId + '\'' +
                        ", timeId='" + timeId + '\'' +
                        ", items=" + items +
                        ", lcbSkuPrice=" + lcbSkuPrice +
                        '}';
            }

            /**
             * Price variant whose selectedFlg is an int and whose prices are strings, the reverse
             * of ItemsEntity, so copying values between the two needs explicit conversion in both
             * directions.
             */
            public static class LcbSkuPriceEntity {
                private String itemId;
                private String itemName;
                /**
                 * An int defaults to 0 when never set, so an unset flag reads the same as an
                 * explicit 0.
                 */
                private int selectedFlg;
                private String pricePurchase;
                private String priceDiscount;
                private String priceClearing;
                private String percenDiscount;
                private String percenClearing;
                private String remarks;
                /**
                 * The accessors getDescrption and setDescrption carry this exact spelling, so any
                 * code that refers to the field by name has to use it as written.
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

                public int getSelectedFlg() {
                    return selectedFlg;
                }

                public void setSelectedFlg(int selectedFlg) {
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

                @Override
                public String toString() {
                    // selectedFlg is printed without quotes because it is an int; the price fields
                    // are strings and appear quoted, e.g. pricePurchase='100'.
                    return "LcbSkuPriceEntity{" +
                            "itemId='" + itemId + '\'' +
                            ", itemName='" + itemName + '\'' +
                            ", selectedFlg=" + selectedFlg +
                            ", pricePurchase='" + pricePurchase + '\'' +
                            ", priceDiscount='" + priceDiscount + '\'' +
                            ", priceClearing='" + priceClearing + '\'' +
                            ", percenDiscount='" + percenDiscount + '\'' +
                            ", percenClearing='" + percenClearing + '\'' +
                            ", remarks='" + remarks + '\'' +
                            ", descrption='" + descrption + '\'' +
                            '}';
                }
            }

            /**
             * Child entry whose price and percentage fields are int and whose selectedFlg is a
             * String.
             */
            public static class ItemsEntity {
                private String itemId;
                private String itemName;
                private String selectedFlg;
                /**
                 * The five int fields default to 0, so a price of 0 and a price never set look
                 * alike; an int also holds no fraction, so a value such as 12.5 cannot be stored
                 * here although the string fields of LcbSkuPriceEntity can hold it.
                 */
                private int pricePurchase;
                private int priceDiscount;
                private int priceClearing;
                private int percenDiscount;
                private int percenClearing;
                private String remarks;
                private String descrption;

                public void setItemId(String itemId) {
                    this.itemId = itemId;
                }

                public void setItemName(String itemName) {
                    this.itemName = itemName;
                }

                /**
                 * The flag is a String here, so callers compare it with equals and must handle
                 * null when it was never set.
                 */
                public void setSelectedFlg(String selectedFlg) {
                    this.selectedFlg = selectedFlg;
                }

                public void setPricePurchase(int pricePurchase) {
                    this.pricePurchase = pricePurchase;
                }

                public void setPriceDiscount(int priceDiscount) {
                    this.priceDiscount = priceDiscount;
                }

                public void setPriceClearing(int priceClearing) {
                    this.priceClearing = priceClearing;
                }

                public void setPercenDiscount(int percenDiscount) {
                    this.percenDiscount = percenDiscount;
                }

                public void setPercenClearing(int percenClearing) {
                    this.percenClearing = percenClearing;
                }

                public void setRemarks(String remarks) {
                    this.remarks = remarks;
                }

                public void setDescrption(String descrption) {
                    this.descrption = descrption;
                }

                public String getItemId() {
                    return itemId;
                }

                public String getItemName() {
                    return itemName;
                }

                public String getSelectedFlg() {
                    return selectedFlg;
                }

                public int getPricePurchase() {
                    return pricePurchase;
                }

                public int getPriceDiscount() {
                    return priceDiscount;
                }

                public int getPriceClearing() {
                    return priceClearing;
                }

                public int getPercenDiscount() {
                    return percenDiscount;
                }

                public int getPercenClearing() {
                    return percenClearing;
                }

                public String getRemarks() {
                    return remarks;
                }

                public String getDescrption() {
                    return descrption;
                }

                @Override
                public String toString() {
                    // Prints the int fields unquoted and the string fields quoted, so the two
                    // child types can be told apart in log output by their formatting.
                    return "ItemsEntity{" +
                            "itemId='" + itemId + '\'' +
                            ", itemName='" + itemName + '\'' +
                            ", selectedFlg='" + selectedFlg + '\'' +
                            ", pricePurchase=" + pricePurchase +
                            ", priceDiscount=" + priceDiscount +
                            ", priceClearing=" + priceClearing +
                            ", percenDiscount=" + percenDiscount +
                            ", percenClearing=" + percenClearing +
                            ", remarks='" + remarks + '\'' +
                            ", descrption='" + descrption + '\'' +
                            '}';
                }
            }
        }
    }
}
