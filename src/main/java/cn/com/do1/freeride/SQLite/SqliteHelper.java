/*
 * Wraps one local SQLite table with add, lookup, update and delete operations, keyed by article id
 * or row id. The caller chooses the database name and version. onCreate builds the table the first
 * time the database is opened, and every method reaches the database through the helper, which
 * opens it on first use and then reuses it.
 */
package cn.com.do1.freeride.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 未登录时的文章赞/踩记录，表 person(_id, articalID, status)
 */
public class SqliteHelper extends SQLiteOpenHelper {

    private static final String TABLE = "person";

    public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE person(_id INTEGER PRIMARY KEY AUTOINCREMENT, articalID TEXT, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 增加一条记录
     */
    public void addPerson(Artical artical) {
        ContentValues values = new ContentValues();
        values.put("articalID", artical.getArticalID());
        values.put("status", artical.getStatus());
        // Does not look for an existing row, so adding the same articalID twice leaves two rows,
        // and queryPersonById then returns whichever one SQLite yields first.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * 按文章id查询，没有时返回null
     */
    public Artical queryPersonById(String articalID) {
        // The ? binding keeps the id out of the SQL text. With no ORDER BY, SQLite returns
        // matching rows in no guaranteed order.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT _id, articalID, status FROM person WHERE articalID = ?", new String[]{articalID});
        try {
            if (cursor.moveToFirst()) {
                Artical artical = new Artical();
                artical.set_id(cursor.getInt(0));
                artical.setArticalID(cursor.getString(1));
                artical.setStatus(cursor.getInt(2));
                return artical;
            }
            return null;
        } finally {
            // Closes the cursor on both the found and the not-found return.
            cursor.close();
        }
    }

    /**
     * 按文章id修改状态
     */
    public void updatePerson(Artical artical) {
        ContentValues values = new ContentValues();
        values.put("status", artical.getStatus());
        // Changes only status, on every row whose articalID matches. An unknown id changes zero
        // rows and raises no error.
        getWritableDatabase().update(TABLE, values, "articalID = ?", new String[]{artical.getArticalID()});
    }

    /**
     * 按_id删除
     */
    public void deletePerson(int _id) {
        // The id is bound as a string, and SQLite's integer affinity on _id converts it so it
        // still matches the integer key.
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(_id)});
    }
}
