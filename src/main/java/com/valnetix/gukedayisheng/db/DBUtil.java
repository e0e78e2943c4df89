/*
 * Offers generic insert, update, delete and query calls on the database that DBOpenHelper manages,
 * through one lazily created shared instance. Rows map to objects by reflection: getContentValues
 * reads each declared field through its getter to build ContentValues, and getObject creates an
 * instance and fills it through setters from cursor columns of the same name. Both rely on
 * getMethodName to turn a field name into its accessor suffix, so every persisted class needs a
 * public getter and setter for each declared field. The data calls open the database on demand and
 * do not close it; only reset closes the helper.
 */
package com.valnetix.gukedayisheng.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库访问类DAO</br>
 * 
 */
public class DBUtil {

	/**
	 * 下载资源表
	 */
	public static final String TABLE_DOWNLOADER = "downloader";

	private static DBUtil dbUtil = null;
	private static String dbName = "xxxx.db";
	private DBOpenHelper dbOpenHelper;

	/**
	 * 私有的数据库访问类DAO构造函数
	 *
	 * @param context
	 */
	private DBUtil(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}

    /**
     * 单例(懒汉式)
     * @return DBUtil
     */
    public synchronized static DBUtil getInstance(Context ctx) {
        // The first call's Context is kept for the helper, and later calls return the same
        // instance and ignore their argument.
        if (dbUtil == null) {
            dbUtil = new DBUtil(ctx);
        }
        return dbUtil;
    }

    /**
     * Closes the current helper and builds a new one on the given Context, so later calls open the
     * database again.
     */
    public void reset(Context context) {
        closeDbHelper();
        dbOpenHelper = new DBOpenHelper(context);
    }

    /**
     * Inserts obj and then sets its id to the largest id in the table, assuming the new row
     * received the highest id. It needs a declared field named id and a public setId taking that
     * field's type; otherwise getDeclaredField or getMethod throws.
     */
    public void save(Object obj,String tableName) throws Exception {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.insert(tableName, null, this.getContentValues(obj));
        //下面为根据反射模拟出自增ID
        Class sclass=obj.getClass();
        Field field=sclass.getDeclaredField("id");
        if(field!=null){
            int lastId=this.findlastId(tableName);
            Method m=sclass.getMethod("setId", field.getType());
            m.invoke(obj, lastId);
        }
    }

    /**
     * Logs every column name of the table, but only when the table holds at least one row.
     */
    public void test(String tableName){
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String sql = "select * from "+tableName;
        Cursor cur = db.rawQuery(sql, null);
        if(cur.getCount()>0){
            String[] names = cur.getColumnNames();
            for(String name : names){
                Log.d("Ezreal","表列名:"+name);
            }
        }
        cur.close();
    }

    /**
     * Performs the same insert as save, but leaves obj's id field unchanged.
     */
    public void saveByAutoId(Object obj,String tableName) throws Exception {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.insert(tableName, null, this.getContentValues(obj));
        //不获取ID
    }

    public void saveAndId(Object obj,String tableName) throws Exception {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.insert(tableName, null, this.getContentValues(obj));
        //下面为根据反射模拟出自增ID
        Class sclass=obj.getClass();
        Field field=sclass.getDeclaredField("id");
        int lastId=this.findlastId(tableName);
        Method m=sclass.getMethod("setId", field.getType());
        m.invoke(obj, lastId);
    }

    public void update(String tableName,ContentValues values,String where,String[] whereArgs) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.update(tableName, values, where, whereArgs);
    }

    public void update(String tableName,Object obj,String where,String[] whereArgs) throws Exception {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values=this.getContentValues(obj);
        db.update(tableName, values, where, whereArgs);
    }


    public void delete(String tableName, String where,String[] whereArgs) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.delete(tableName, where, whereArgs);
    }

    public void deleteAll(String tableName) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // An empty where clause deletes every row of the table.
        db.delete(tableName, "", null);
    }

    /**
     * Returns the row count through count(1); this query always yields one row, so moveToFirst
     * succeeds.
     */
    public int findCount(String tableNm){
        SQLiteDatabase db=dbOpenHelper.getReadableDatabase();
        Cursor cursor=db.rawQuery("select count(1) from "+tableNm, null);
        try{
            cursor.moveToFirst();
            return cursor.getInt(0);
        }finally{
            cursor.close();
        }
    }

    /**
     * Reads the single highest id, and an empty table gives 1 rather than 0.
     */
    public int findlastId(String tableNm){
        SQLiteDatabase db=dbOpenHelper.getReadableDatabase();
        Cursor cursor=db.rawQuery("select id from "+tableNm+" order by id desc limit 0,1", null);
        try{
            cursor.moveToFirst();
            if(cursor.getCount()>0){
                return cursor.getInt(0);
            }else{
                return 1;
            }
        }finally{
            cursor.close();
        }
    }

    /**
     * Fetches at most one row (limit "1") and maps the requested columns onto a new clazz
     * instance; with no matching row it returns null.
     */
    public <T>T find(Class clazz,String tableName,String[] fields,String where,String[] whereArgs) throws NoSuchMethodException, Exception {
        T o=null;
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, fields, where, whereArgs, null, null, null, "1");
        try {
            if(cursor.moveToFirst()){
                return this.getObject(clazz,fields,cursor);
            }
        } finally {
            cursor.close();
        }
        return o;
    }

    /**
     * Reads every row and column of the table and fills all declared fields of clazz from the
     * columns with the same names.
     */
    public <T>List<T> findDatas(Class clazz,String tableName) throws NoSuchMethodException, Exception {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, null, null, null, null, null, null);
        try {
            List<T> list = new ArrayList<T>();
            // moveToNext starts before the first row, so the loop visits each row once.
            while (cursor.moveToNext()) {
                list.add(this.<T>getObject(clazz,null,cursor));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    /**
     * Works as above, restricted by the where clause and its arguments.
     */
    public <T>List<T> findDatas(Class clazz,String tableName,String where,String[] whereArgs) throws NoSuchMethodException, Exception {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, where, whereArgs, null, null, null, null);
        try {
            List<T> list = new ArrayList<T>();
            while (cursor.moveToNext()) {
                list.add(this.<T>getObject(clazz,null,cursor));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    /**
     * Fills only the listed fields, and each of them must be a declared field of clazz.
     */
    public <T>List<T> findDatas(Class clazz,String tableName,String[] fields,String where,String[] whereArgs) throws NoSuchMethodException, Exception {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, fields, where, whereArgs, null, null, null, null);
        try {
            List<T> list = new ArrayList<T>();
            while (cursor.moveToNext()) {
                list.add(this.<T>getObject(clazz,fields,cursor));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    public <T>List<T> findDatas(Class clazz,String tableName,String[] fields,String where,String[] whereArgs,int currentPage,int lineSize) throws NoSuchMethodException, Exception {
        // currentPage is 1-based: page 3 with lineSize 10 gives offset 20, and the limit "20,10"
        // returns rows 21 to 30.
        String firstResult = String.valueOf((currentPage - 1) * lineSize);
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, fields, where, whereArgs, null, null, null, firstResult+","+lineSize);
        try {
            List<T> list = new ArrayList<T>();
            while (cursor.moveToNext()) {
                list.add(this.<T>getObject(clazz, fields, cursor));
            }
            return list;
        } finally {
            cursor.close();
        }
    }


    /**
     * With fields null, every declared field is set, so each one needs a matching column and
     * setter; with a list, only those fields are set.
     */
    private <T>T getObject(Class sclass,String[] fields,Cursor cursor)throws NoSuchMethodException, Exception {
        // clazz needs an accessible no-argument constructor.
        T object= (T) sclass.newInstance();
        Class cls=object.getClass();
        if(fields==null){
            Field[] fieldlist= sclass.getDeclaredFields();
            for(Field field:fieldlist){
                this.invokeField(field, cursor, object,cls);
            }
        }else{
            for(String string:fields){
                Field field=cls.getDeclaredField(string);
                this.invokeField(field, cursor, object,cls);
            }
        }
        return object;
    }

    /**
     * Reads each declared field through its getter, so primitives arrive boxed. String, Integer,
     * Double, Float, Long and Short values are stored, a null value is stored as SQL NULL, and
     * other types such as Boolean are left out.
     */
    private ContentValues getContentValues(Object obj) throws Exception {
        ContentValues values=new ContentValues();
        Class sclass=obj.getClass();
        Field[] fieldlist=sclass.getDeclaredFields();
        for(int i=0;i<fieldlist.length;i++){
            Field fld=fieldlist[i];
            Method m=sclass.getMethod("get"+this.getMethodName(fld.getName()));
            Object value=m.invoke(obj);
            String fldName=fld.getName();
            // The id field is never written, so ContentValues never carry an id and an update
            // leaves that column unchanged.
            if(fldName.equals("id")){
                //跳过主键ID
            }else{
                if(value!=null){
                    if(value instanceof String){
                        values.put(fldName, (String)value);
                    }else if(value instanceof Integer){
                        values.put(fldName, (Integer)value);
                    }else if(value instanceof Double){
                        values.put(fldName, (Double)value);
                    }else if(value instanceof Float){
                        values.put(fldName, (Float)value);
                    }else if(value instanceof Long){
                        values.put(fldName, (Long)value);
                    }else if(value instanceof Short){
                        values.put(fldName, (Short)value);
                    }
                }else{
                    values.putNull(fldName);
                }
            }
        }
        return values;
    }

    private void invokeField(Field field,Cursor cursor,Object object,Class cls)throws NoSuchMethodException,Exception{
        // Boxed types print as "class java.lang.Integer" and primitives as "int"; both are matched.
        // Other types, such as boolean, are not set.
        String fieldType=field.getGenericType().toString();
        String fieldName=field.getName();
        Method m=cls.getMethod("set"+this.getMethodName(fieldName), field.getType());
        // The column is looked up by the field's exact name, so the columns must be named like the
        // fields.
        int columnIndex=cursor.getColumnIndex(fieldName);
        if(fieldType.equals("class java.lang.String")){
            m.invoke(object, cursor.getString(columnIndex));
        }else if(fieldType.equals("class java.lang.Integer") || fieldType.equals("int")){
            m.invoke(object, cursor.getInt(columnIndex));
        }else if(fieldType.equals("class java.lang.Double") || fieldType.equals("double")){
            m.invoke(object, cursor.getDouble(columnIndex));
        }else if(fieldType.equals("class java.lang.Float") || fieldType.equals("float")){
            m.invoke(object, cursor.getFloat(columnIndex));
        }else if(fieldType.equals("class java.lang.Long") || fieldType.equals("long")){
            m.invoke(object, cursor.getLong(columnIndex));
        }else if(fieldType.equals("class java.lang.Short") || fieldType.equals("short")){
            m.invoke(object, cursor.getShort(columnIndex));
        }
    }

    /**
     * Uppercases the first character by ASCII arithmetic, so "id" becomes "Id" and setId or getId
     * is looked up; the first character must be a lower-case ASCII letter for this to hit a real
     * accessor.
     */
    private String getMethodName(String fildeName) throws Exception{
        byte[] items = fildeName.getBytes();
        items[0] = (byte) ((char) items[0] - 'a' + 'A');
        return new String(items);
    }

    /**
     * The helper is set to null after closing, so a repeated call does nothing.
     */
    private void closeDbHelper() {
        if (dbOpenHelper != null) {
            dbOpenHelper.close();
            dbOpenHelper = null;
        }
    }


}
