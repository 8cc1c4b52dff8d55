/*
 * Opens the local SQLite database and defines its tables. onCreate builds the member,
 * last-username, store-school, store, default-info, refresh and school tables. onUpgrade runs on
 * any version change and drops and recreates every one of those tables except store_school, which
 * is only created when missing, so that table's rows survive. makeStoreList always drops the store
 * table before recreating it, so store rows are discarded on both create and upgrade. getInstance
 * keeps a single instance for the process.
 */
package com.brivonix.diandian.diandian.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**用来创建数据库的操作
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private final static String SWORD = "SWORD";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases, which wipes
     * the rebuilt tables.
     */
    private static final int VERSION = 9;
    public static final String databasename= "diandian_client";
    public static final String login_member= "login_member";
    public static final String last_username= "last_username";
    public static final  String default_info = "default_info";
    public static final  String refresh = "refresh";
    public static final String school = "school";
    public static final String store_school = "store_school";
    public static final String store_table_name = "store";
    /**
     * 单例模式确保只会创建一次SQLiteOpenHelper
     */
    private static DatabaseHelper mInstance = null;



    public DatabaseHelper(Context context, String databasename,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context,databasename, factory, version);

    }

    /**
     * Synchronized so that concurrent first calls create only one helper. Later calls ignore their
     * arguments: getInstance(ctx,"a") then getInstance(ctx,"b") returns the helper for "a".
     */
    public static synchronized DatabaseHelper getInstance(Context context,String databasename) {
        if (mInstance == null){
            mInstance = new DatabaseHelper(context,databasename);
        }
        return mInstance;
    }

    public DatabaseHelper(Context context, String databasename) {
        // The two short constructors chain down to the full one, filling in VERSION and a null
        // cursor factory, which means the default cursors.
        this(context, databasename,VERSION);
    }

    public DatabaseHelper(Context context, String databasename, int version) {
        this(context, databasename, null, version);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(SWORD, "create a Database");
        this.doOnCreate(db);
    }
    /**
     * Every statement uses "if not exists", so running this again on an existing database leaves
     * those tables alone; the only exception is the store table, which makeStoreList drops and
     * rebuilds.
     */
    public void doOnCreate(SQLiteDatabase db) {
        String sql ="create table if not exists "+login_member+"(member_id int PRIMARY KEY ,member_username varchar(50),member_mobile varchar(50),login_mark varchar(50),lastlogin int)";
        db.execSQL(sql);
        String last_username_sql ="create table if not exists "+last_username+"(last_username varchar(50) PRIMARY KEY,addtime int)";
        db.execSQL(last_username_sql);
        String store_school_sql ="create table if not exists "+store_school+"(st_store_id int ,st_school_id int)";
        db.execSQL(store_school_sql);
        this.makeStoreList(db);
        String default_info_sql ="create table if not exists  "+default_info+"(info_id int  PRIMARY KEY,school_id int)";
        db.execSQL(default_info_sql);
        String refresh_sql ="create table if not exists  "+refresh+"(id int  PRIMARY KEY,lasttime int)";
        db.execSQL(refresh_sql);
        String school_sql ="create table if not exists  "+school+"(school_id int  PRIMARY KEY,school_name varchar(80),store_ids varchar(3000))";
        db.execSQL(school_sql);
    }
    public void makeStoreList(SQLiteDatabase db){
        // Dropping first makes the following "if not exists" always create the table fresh, so
        // existing store rows are lost.
        String drop_store_sql =" drop table IF EXISTS "+store_table_name+" ";
        db.execSQL(drop_store_sql);

        // The index_store column has no declared type, which SQLite accepts.
        String store_sql ="create table if not exists "+store_table_name+"(store_id int PRIMARY KEY,store_name varchar(40),store_address varchar(80),store_contact varchar(80),store_email varchar(20),store_phone varchar(20),store_desc varchar(80),store_service varchar(80),store_icon varchar(80),opening_status  int,opening_text varchar(50),active_title varchar(50),active_id int,active_method int,active_rate int,active_min_cash int,is_online_shop int,index_store,at_1 varchar(40),at_2 varchar(40),at_3 varchar(40),at_4 varchar(40),at_5 varchar(40),orderNum int)";
        db.execSQL(store_sql);
    }

    /**
     * arg1是原先的数据库版本号；arg2是新的版本号
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        // The old and new version numbers are not consulted, so an upgrade from 7 to 9 does the
        // same full rebuild as one from 8 to 9.
        Log.i(SWORD, "update a Database");
        String sql =" drop table IF EXISTS login_member ";
        db.execSQL(sql);
        String sql2 ="create table if not exists "+login_member+"(member_id int PRIMARY KEY ,member_username varchar(50),member_mobile varchar(50),login_mark varchar(50),lastlogin int)";
        db.execSQL(sql2);

        String last_username_sql =" drop table IF EXISTS "+last_username+" ";
        db.execSQL(last_username_sql);
        String last_username_sql3 ="create table if not exists "+last_username+"(last_username varchar(50) PRIMARY KEY,addtime int)";
        db.execSQL(last_username_sql3);

        // Unlike its neighbours, this table is not dropped first, so its existing rows are kept
        // across upgrades.
        String store_school_sql ="create table if not exists "+store_school+"(st_store_id int ,st_school_id int)";
        db.execSQL(store_school_sql);

        String default_info_sql =" drop table IF EXISTS "+default_info+" ";
        db.execSQL(default_info_sql);
        String default_info_sql3 ="create table if not exists  "+default_info+"(info_id int  PRIMARY KEY,school_id int)";
        db.execSQL(default_info_sql3);


        String refresh_sql =" drop table IF EXISTS "+refresh+" ";
        db.execSQL(refresh_sql);
        String refresh_sql3 ="create table if not exists  "+refresh+"(id int  PRIMARY KEY,lasttime int)";
        db.execSQL(refresh_sql3);

        String school_sql =" drop table IF EXISTS "+school+" ";
        db.execSQL(school_sql);
        String school_sql3 ="create table if not exists  "+school+"(school_id int  PRIMARY KEY,school_name varchar(80),store_ids varchar(3000))";
        db.execSQL(school_sql3);
        this.makeStoreList(db);
    }

}
