/*
 * A mutable row of the person table. _id is the key SQLite generates on insert, articalID names
 * the article, and status holds the stored vote. SqliteHelper builds these from query rows and
 * reads them on insert and update.
 */
package cn.com.do1.freeride.SQLite;

/**
 * 未登录时本地记录的文章赞/踩（status 1：赞，2：踩）
 */
public class Artical {
    private int _id;
    private String articalID;
    private int status;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getArticalID() {
        return articalID;
    }

    public void setArticalID(String articalID) {
        this.articalID = articalID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
