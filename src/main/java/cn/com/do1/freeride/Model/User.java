/*
 * Holds five profile strings with getters only and no setters. Each getter returns its field's
 * current value, which keeps its initializer until something outside this class fills it.
 */
package cn.com.do1.freeride.Model;

/**
 * 个人信息（userInfo 接口的顶层字段）。字段默认为空串：缺少的字段读出来是 ""。
 */
public class User {
    private String petName = "";
    private String userName = "";
    private String sex = "";
    private String mobile = "";
    private String userPic = "";

    public String getPetName() {
        return petName;
    }

    public String getUserName() {
        return userName;
    }

    public String getSex() {
        return sex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserPic() {
        return userPic;
    }
}
