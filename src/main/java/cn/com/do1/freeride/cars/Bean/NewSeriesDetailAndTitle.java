/*
 * Pairs a brand name with a group of NewSeries entries. SortedActivity.loadSeries joins every
 * group's list into one flat list for the drawer and also hands the grouped lists to
 * SeriesAdapter. The setter keeps the list reference it is given, not a copy.
 */
package cn.com.do1.freeride.cars.Bean;

import java.util.List;

public class NewSeriesDetailAndTitle {

    private String brandName;
    private List<NewSeries> tbcartypevoList;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public List<NewSeries> getTbcartypevoList() {
        return tbcartypevoList;
    }

    public void setTbcartypevoList(List<NewSeries> tbcartypevoList) {
        this.tbcartypevoList =tbcartypevoList;
    }

    @Override
    public String toString() {
        return "NewSeriesDetailAndTitle{" +
                "brandName='" + brandName + '\'' +
                ", tbcartypevoList=" + tbcartypevoList +
                '}';
    }
}
