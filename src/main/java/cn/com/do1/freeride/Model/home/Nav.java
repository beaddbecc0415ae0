package cn.com.do1.freeride.Model.home;

public class Nav {
    private String title;
    private String desc;
    private String icon;
    private String type;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }
}
