/*
 * A part entry whose fields are all set in the constructor and then only read through getters. The
 * expandable-list adapter parses both prices as integers, and selectedFlg 1 marks a part that
 * starts ticked.
 */
package cn.com.do1.freeride.Model;

/**
 * 保养方案中可自主选择的零件（MyBaseExpandableListAdapter 的子项）
 */
public class ChildItem {
    private String itemName;
    private String pricePurchase;
    private String priceDiscount;
    private int selectedFlg;
    private String descrption;
    /**
     * The expandable-list adapter adds this id to, or removes it from, MaintenanceActivity's
     * chosen ids.
     */
    private String itemId;

    public ChildItem(String itemName, String pricePurchase, String priceDiscount, int selectedFlg, String descrption, String itemId) {
        this.itemName = itemName;
        this.pricePurchase = pricePurchase;
        this.priceDiscount = priceDiscount;
        this.selectedFlg = selectedFlg;
        this.descrption = descrption;
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getPricePurchase() {
        return pricePurchase;
    }

    public String getPriceDiscount() {
        return priceDiscount;
    }

    public int getSelectedFlg() {
        return selectedFlg;
    }

    public String getDescrption() {
        return descrption;
    }

    public String getItemId() {
        return itemId;
    }
}
