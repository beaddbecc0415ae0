/*
 * Holds one brand entry as three strings: an id, a display name and an image URL.
 * SortedActivity.loadData copies each entry into a SortModel, turning the name, image URL and id
 * into its name, icon URL and brand id. toString is used only when logging the brand list.
 */
package cn.com.do1.freeride.cars.Bean;

public class NewBrand {
    private String brandHighestId;
    private String brandNameHighest;
    private String imgUrl;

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

    @Override
    public String toString() {
        return "NewBrand{" +
                "brandHighestId='" + brandHighestId + '\'' +
                ", brandNameHighest='" + brandNameHighest + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }
}
