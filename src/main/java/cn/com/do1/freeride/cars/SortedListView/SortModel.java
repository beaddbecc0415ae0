/*
 * Plain data holder for one brand row in SortAdapter: a display name, an icon URL that SortAdapter
 * loads only when non-empty, a brand id, and a sortLetters string whose first char decides which
 * letter header the row falls under.
 */
package cn.com.do1.freeride.cars.SortedListView;

/**
 * 品牌列表的一项：名称、图标地址、品牌id和拼音首字母
 */
public class SortModel {
    private String name;
    private String iconUrl;
    private String brandId;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
