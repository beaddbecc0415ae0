/*
 * Turns its three strings into a Parcel and back; the only constructor reads from a Parcel, and
 * CREATOR hands that constructor to the framework.
 */
package cn.com.do1.freeride.fours.Bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 店铺照片：类型说明、原图和缩略图地址（放进 Intent，所以是 Parcelable）
 */
public class ShopDetailPic implements Parcelable {
    private String type;
    private String picUrl;
    private String shortPicUrl;

    public String getType() {
        return type;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getShortPicUrl() {
        return shortPicUrl;
    }

    /**
     * Reads in exactly the order writeToParcel writes, type then picUrl then shortPicUrl; changing
     * one order without the other swaps the fields.
     */
    protected ShopDetailPic(Parcel in) {
        type = in.readString();
        picUrl = in.readString();
        shortPicUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(picUrl);
        dest.writeString(shortPicUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<ShopDetailPic> CREATOR = new Creator<ShopDetailPic>() {
        @Override
        public ShopDetailPic createFromParcel(Parcel in) {
            return new ShopDetailPic(in);
        }

        @Override
        public ShopDetailPic[] newArray(int size) {
            return new ShopDetailPic[size];
        }
    };
}
