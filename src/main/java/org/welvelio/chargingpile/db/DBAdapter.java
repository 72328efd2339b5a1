/*
 * Defines the app's SQLite schema and opens it through one shared helper.
 * DatabaseHelper.getInstance gives every caller the same SQLiteOpenHelper, so DBAdapter users and
 * IndustryContentProvider work on the same database file, industry_db. The first
 * getWritableDatabase call creates the contacts, message, classes and images tables, and a raised
 * version number runs onUpgrade instead. The nested interfaces hold the table and column names
 * that the provider uses to build queries and URIs, and each TABLE_CREATE string is built from
 * those same names so the schema and the queries agree.
 */
package org.welvelio.chargingpile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

public class DBAdapter {
    public static final String DATABASE_NAME = "industry_db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, with the stored
     * version as oldVersion.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String TAG = "DBAdapter";

    /**
     * Set only by open(), so getDB() returns null until open() has been called.
     */
    private SQLiteDatabase db;
    private final Context context;
    private DatabaseHelper dbHelper;

    public DBAdapter(Context cxt) {
        this.context = cxt;
        // Only the helper is obtained here; no database is opened until open().
        dbHelper = DatabaseHelper.getInstance(context);
    }

    public DBAdapter open() throws SQLException {
        // getWritableDatabase()：以读写方式打开数据库
    	db = dbHelper.getWritableDatabase();
        // Returns this so the calls can be chained, e.g. new DBAdapter(ctx).open().getDB().
        return this;
    }

    public SQLiteDatabase getDB() {
        return db;
    }

    public void close() {
    	// Closes the shared singleton helper, which closes the database it opened for every holder
    	// of that helper, including the provider's mDb.
    	dbHelper.close();
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

    	/**
    	 * Process-wide instance that is never replaced once set, so the helper is built with the
    	 * Context from the first getInstance call.
    	 */
    	private static DatabaseHelper dbHelper = null;

        /** 获取实例 */
        public static synchronized DatabaseHelper getInstance(Context context) {
            // The method is synchronized, so two threads racing here cannot build two helpers over
            // the same file.
            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(context);
            }
            return dbHelper;
        }

        /**
         * 构造方法
         *
         * @param context
         */
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }


		@Override
        public void onCreate(SQLiteDatabase db) {
            Log.i(TAG, "创建数据库以及表");
            // Runs only when the file has no stored version. The statements run in this order
            // inside one try, so an SQLException stops the remaining creates and is printed but
            // not rethrown.
            try {
				db.execSQL(TABLE_CONTACTS.TABLE_CREATE);
                db.execSQL(TABLE_MESSAGE.TABLE_CREATE);
                db.execSQL(TABLE_CLASSES.TABLE_CREATE);
                db.execSQL(TABLE_CREATE_IMAGES);
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.wtf(TAG, "数据库升级："+"Upgrading database from version " + oldVersion
                    + "to " + newVersion + ", which will destroy all old data");
            // Case 2 adds the images table and falls through to an empty default, so an upgrade
            // from 2 to 3 runs TABLE_CREATE_IMAGES once and any other old version leaves the
            // schema unchanged.
            switch(oldVersion)
            {
                case 2:
                    db.execSQL(TABLE_CREATE_IMAGES);
                default:
            }
        }
        

        /**
         * Accepts null so a caller can close in a finally block whether or not a query returned a
         * cursor.
         */
        public static void closeCursor(Cursor cursor) {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Table name & column names
     */
    public interface TABLE_CONTACTS {
    	String TABLE_NAME = "contacts";
    	
    	String COLUMN_ROWID = BaseColumns._ID;
    	String COLUMN_USERID = "userid";
        String COLUMN_USERNAME = "username";
        String COLUMN_AVATAR_URL = "avatar_url";

        /**
         * Built from the constants above; the key column reads "_id integer primary key
         * autoincrement" because COLUMN_ROWID is BaseColumns._ID, and userid is the only required
         * column.
         */
        String TABLE_CREATE = "create table " + TABLE_NAME 
        		+ "( " 
        		+ COLUMN_ROWID + " integer primary key autoincrement, " 
                + COLUMN_USERID + " text not null, " 
                + COLUMN_USERNAME + " text, " 
                + COLUMN_AVATAR_URL + " text"
                + ");";
    }
    public interface TABLE_MESSAGE {
        String TABLE_NAME = "message";

        String COLUMN_ROWID = BaseColumns._ID;
        String COLUMN_MESSAGE_ID = "message_id";
        String COLUMN_MESSAGE_USER_ID = "message_user_id";
        String COLUMN_INVOLVED_USERID = "involved_userid";
        String COLUMN_MESSAGE_CONTENT = "message_content";
        String COLUMN_MESSAGE_DATE = "message_date";
        String COLUMN_MESSAGE_STATUS = "message_status";
        String COLUMN_MESSAGE_TYPE = "message_type";
        String COLUMN_MESSAGE_ISMINE = "message_ismine";
        String COLUMN_MESSAGE_URL = "message_url";
        String COLUMN_MESSAGE_TITLE = "title";

        /**
         * involved_userid is the only not-null column besides the key, so every insert must supply
         * it; all other values, the date and the ismine flag included, are stored as text.
         */
        String TABLE_CREATE = "create table "
                + TABLE_NAME
                + "( "
                + COLUMN_ROWID
                + " integer primary key autoincrement, "
                + COLUMN_MESSAGE_ID
                + " text, "
                + COLUMN_MESSAGE_USER_ID
                + " text,"
                + COLUMN_INVOLVED_USERID
                + " text not null, "
                + COLUMN_MESSAGE_CONTENT
                + " text, "
                + COLUMN_MESSAGE_DATE
                + " text, "
                + COLUMN_MESSAGE_STATUS
                + " text, "
                + COLUMN_MESSAGE_TYPE
                + " text, "
                + COLUMN_MESSAGE_ISMINE
                + " text, "
                + COLUMN_MESSAGE_URL
                + " text, "
                + COLUMN_MESSAGE_TITLE + " text"
                + ");";
    }

    public interface TABLE_CLASSES {
        String TABLE_NAME = "classes";

        String COLUMN_ROWID = BaseColumns._ID;
        String COLUMN_CLASSES_ID = "class_id";
        String COLUMN_CLASSES_NAME = "class_name";
        String COLUMN_CLASSES_ORDER = "class_order";
        String COLUMN_CLASSES_PID = "class_pid";
        String COLUMN_CLASSES_DATE = "class_date";
        String COLUMN_CLASSES_STATE = "class_state";
        String COLUMN_CLASSES_UPDATE_DATE = "class_update_date";

        /**
         * class_name is the only not-null column besides the key; class_order, class_pid and both
         * dates are stored as text.
         */
        String TABLE_CREATE = "create table "
                + TABLE_NAME
                + "( "
                + COLUMN_ROWID
                + " integer primary key autoincrement, "
                + COLUMN_CLASSES_ID
                + " text, "
                + COLUMN_CLASSES_NAME + " text not null, "
                + COLUMN_CLASSES_ORDER + " text, "
                + COLUMN_CLASSES_PID + " text, "
                + COLUMN_CLASSES_DATE + " text, "
                + COLUMN_CLASSES_STATE + " text, "
                + COLUMN_CLASSES_UPDATE_DATE + " text"
                + ");";
    }

    public interface QueryCondition {
        /**
         * The trailing slash matters: the provider appends "*" to this prefix, so it matches paths
         * such as message_with_friendid/42.
         */
        String MESSAGE_WITH_FRIENDID = "message_with_friendid/";
    }
    
    public interface URIField {

    	Uri MESSAGE_WITH_FRIENDID_URI = Uri.parse("content://" + IndustryContentProvider.AUTOHORITY + "/" + QueryCondition.MESSAGE_WITH_FRIENDID);

    }

    /**
     * Created both in onCreate and by the version-2 upgrade, so fresh and upgraded databases end
     * up with the same images columns.
     */
    public static final String TABLE_CREATE_IMAGES="create table images( _id integer primary key autoincrement, imageurl text, url text );";


}
