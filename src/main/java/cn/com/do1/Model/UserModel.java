/*
 * Holds a user's profile details as public strings with getters and no setters, so values can only
 * be filled by assigning the fields directly.
 */
package cn.com.do1.Model;

public class UserModel {
    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSexDesc() {
        return sexDesc;
    }

    public String getSex() {
        return sex;
    }

    public String getEmail() {
        return email;
    }

    public String getAge() {
        return age;
    }

    public String getPersonName() {
        return personName;
    }

    /**
     * Returned as a raw string; no conversion to a boolean is made here.
     */
    public String getPasswordFlg() {
        return passwordFlg;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Public and without setters, so any code can assign these fields directly.
     */
    public String userName;
    public String mobile;
    public String sexDesc;
    public String sex;
    public String email;
    public String age;
    public String personName;
    public String passwordFlg;
    public String address;

}
