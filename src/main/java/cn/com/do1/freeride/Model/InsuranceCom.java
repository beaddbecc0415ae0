/*
 * Holds a company's logo URL, name and phone number, and can be passed between screens as a
 * Parcelable. writeToParcel and the Parcel constructor together decide the wire format. CREATOR
 * rebuilds single objects and arrays on the receiving side.
 */
package cn.com.do1.freeride.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保险公司（救援页以 Parcelable 数组传给保险列表）
 */
public class InsuranceCom implements Parcelable {
    private String imgUrl;
    private String companyName;
    private String companyMobile;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyMobile() {
        return companyMobile;
    }

    /**
     * Reads the three strings in the same order that writeToParcel writes them. Changing one order
     * without the other swaps the fields.
     */
    protected InsuranceCom(Parcel in) {
        imgUrl = in.readString();
        companyName = in.readString();
        companyMobile = in.readString();
    }

    public static final Creator<InsuranceCom> CREATOR = new Creator<InsuranceCom>() {
        @Override
        public InsuranceCom createFromParcel(Parcel in) {
            return new InsuranceCom(in);
        }

        @Override
        public InsuranceCom[] newArray(int size) {
            return new InsuranceCom[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(companyName);
        dest.writeString(companyMobile);
    }
}
