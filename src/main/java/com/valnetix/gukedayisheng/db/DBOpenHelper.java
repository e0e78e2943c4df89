/*
 * Creates and upgrades the SQLite database file gkdysyhd.db. On first open, onCreate runs the
 * statements in the raw resource db_create_sql. When VERSION rises, onUpgrade steps through each
 * intermediate version and, at step 2, runs the statements from the asset db_update_sql.txt. Both
 * paths split their script on semicolons, so a semicolon inside a string literal in either script
 * would cut that statement in two.
 */
package com.valnetix.gukedayisheng.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库SQLiteOpenHelper</br />
 */
public class DBOpenHelper extends SQLiteOpenHelper {


    /**
     * The Context is kept so that onCreate and getUpdateSQLStringList can reach the raw resource
     * and the assets after construction.
     */
    private Context context = null;
    //metadata
    private static final int VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, "gkdysyhd.db", null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("Ezreal", "正在创建数据库...");
        // 创建表
        try {
            String sqlTask = FileUtil
                    .readFile(context.getResources().openRawResource(
                            R.raw.db_create_sql));
            // A script that is empty or has no semicolon is skipped entirely, which leaves the
            // database with no tables.
            if (!TextUtils.isEmpty(sqlTask) && sqlTask.contains(";")) {
                // All create statements run inside one transaction and are committed together by
                // setTransactionSuccessful.
                db.beginTransaction();
                String[] array = sqlTask.split(";");
                for (String sql : array) {
                    // Pieces that are blank after trimming, such as the newline after the final
                    // semicolon, are not executed.
                    if (!TextUtils.isEmpty(sql.trim())) {
                        db.execSQL(sql);
                    }
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (IOException e) {
            e.printStackTrace();
            db.endTransaction();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("Ezreal", "正在升级数据库...");
        //修复二个版本的情况,比如客户从版本1升级到版本3
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i) {
                // Only step 2 has work; any other step number falls to default and changes
                // nothing.
                case 2:
                    List<String> list = getUpdateSQLStringList();
                    for (String sql : list) {
                        Log.d("Ezreal", "数据库版本:" + newVersion + "执行语句:" + sql);
                        db.execSQL(sql);
                    }
                    break;
                default:
                    break;
            }
        }
        Log.i("Ezreal", "数据库升级完毕!");
    }

    /**
     * 获取数据库更新的SQL语句
     *
     * @return
     */
    private List<String> getUpdateSQLStringList() {
        StringBuffer sb = new StringBuffer();
        // 读取数据库版本升级文件
        try {
            InputStream is = this.context.getAssets().open("db_update_sql.txt");
            for (; ; ) {
                // Each byte is read on its own and cast to char, so only single-byte (ASCII) text
                // comes through unchanged, while a multi-byte character becomes several chars.
                int ret = is.read();
                if (ret == -1)
                    break;
                sb.append((char) ret);
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        List<String> list = new ArrayList<String>();
        String s = sb.toString();
        Log.i("Ezreal", "读取的数据:" + s);
        if (!TextUtils.isEmpty(s) && s.contains(";")) {
            String[] arr = s.split(";");
            for (String statement : arr) {
                if (!TextUtils.isEmpty(statement)) {
                    // split drops the semicolons, so one is appended back to each kept piece.
                    list.add(statement + ";");
                }
            }
        }
        return list;
    }


    /**
     * Builds a CREATE TABLE statement with the column id as integer primary key and every other
     * column as text; for table t and columns {"id","name"} it yields CREATE TABLE t(id integer
     * primary key, name text);.
     */
    private String getCreateTableSql(String tableName, String[] array) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE ").append(tableName).append("(");
        int index = 0;
        for (String column : array) {
            if ("id".equals(column)) {
                sql.append("id integer primary key");
            } else {
                sql.append(" ").append(column).append(" text");
            }
            index++;
            if (index < array.length) {
                sql.append(",");
            }
        }
        sql.append(");");
        return sql.toString();
    }


}
