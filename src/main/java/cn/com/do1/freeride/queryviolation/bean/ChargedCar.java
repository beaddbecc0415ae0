/*
 * Holds a car record with its id, mobile number, plate and two certificate fields, all as strings
 * with plain getters and setters. toString puts each value in quotes.
 */
package cn.com.do1.freeride.queryviolation.bean;

public class ChargedCar {
    private String id;
    private String mobile;
    private String carPlate;
    /**
     * Both certificate fields are kept as raw strings; nothing here parses or checks them.
     */
    private String certificateIsImg;
    private String certificateTheImg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public String getCertificateIsImg() {
        return certificateIsImg;
    }

    public void setCertificateIsImg(String certificateIsImg) {
        this.certificateIsImg = certificateIsImg;
    }

    public String getCertificateTheImg() {
        return certificateTheImg;
    }

    public void setCertificateTheImg(String certificateTheImg) {
        this.certificateTheImg = certificateTheImg;
    }

    @Override
    public String toString() {
        // A null field prints as null inside its quotes, because string concatenation turns a null
        // reference into that text.
        return "ChargedCar{" +
                "id='" + id + '\'' +
                ", mobile='" + mobile + '\'' +
                ", carPlate='" + carPlate + '\'' +
                ", certificateIsImg='" + certificateIsImg + '\'' +
                ", certificateTheImg='" + certificateTheImg + '\'' +
                '}';
    }
}
