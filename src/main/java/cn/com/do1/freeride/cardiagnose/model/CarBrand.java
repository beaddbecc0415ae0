/*
 * Plain data holder for one car brand: an id, a display name, an image URL and a pinyin spelling,
 * all kept as Strings. The getters and setters only store and return values without any checks, so
 * every field stays null until it is set.
 */
package cn.com.do1.freeride.cardiagnose.model;

public class CarBrand {
    private String brandHighestId;  //品牌id
    private String brandNameHighest;//品牌名称
    private String imgUrl;  //品牌图片url
    private String brandPinyi;  //品牌拼音

    public String getBrandHighestId() {
        return brandHighestId;
    }

    public void setBrandHighestId(String brandHighestId) {
        this.brandHighestId = brandHighestId;
    }

    public String getBrandNameHighest() {
        return brandNameHighest;
    }

    public void setBrandNameHighest(String brandNameHighest) {
        this.brandNameHighest = brandNameHighest;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBrandPinyi() {
        return brandPinyi;
    }

    public void setBrandPinyi(String brandPinyi) {
        this.brandPinyi = brandPinyi;
    }
}
