/*
 * Exposes the message and classes tables to other components through content URIs under
 * AUTOHORITY. A static UriMatcher turns each incoming URI into a code, and query, insert, update,
 * delete and getType each switch on that code, throwing IllegalArgumentException for codes they do
 * not handle; the set of handled codes differs from method to method. Every operation runs on one
 * writable database that onCreate takes from the shared DBAdapter.DatabaseHelper, so the provider
 * sees the same data as DBAdapter users. Successful inserts notify observers of the URI that was
 * used.
 */
package org.welvelio.chargingpile.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import org.welvelio.chargingpile.db.DBAdapter.TABLE_CLASSES;
import org.welvelio.chargingpile.db.DBAdapter.TABLE_CONTACTS;
import org.welvelio.chargingpile.db.DBAdapter.TABLE_MESSAGE;

public class IndustryContentProvider extends ContentProvider {

    private static final String TAG = "IndustryContentProvider";
	
    public static final String AUTOHORITY = "com.welvelio.IndustryContentProvider";
	
    public static final Uri CONTENT_URI_CONTACTS = Uri.parse("content://" + AUTOHORITY + "/" + TABLE_CONTACTS.TABLE_NAME);
    
    public static final Uri CONTENT_URI_MESSAGE = Uri.parse("content://" + AUTOHORITY+ "/" + TABLE_MESSAGE.TABLE_NAME);

    public static final Uri CONTENT_URI_CLASSES = Uri.parse("content://" + AUTOHORITY+ "/" + TABLE_CLASSES.TABLE_NAME);

    /**
     * Codes that MATCHER returns; each method's switch branches on them.
     */
    private static final int MESSAGES = 1;
    private static final int MESSAGE = 2;
    private static final int CLASSES = 3;
    private static final int CLASS = 4;

    /** 获取某朋友的所有消息 */
    public static final int MESSAGE_WITH_FRIENDID = 226;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Opened once in initialize and reused by every call; it stays null if initialize fails.
     */
    private SQLiteDatabase mDb;

    private DBAdapter dbAdapter;

    static {
    	// 匹配消息及分类
        MATCHER.addURI(AUTOHORITY, DBAdapter.TABLE_MESSAGE.TABLE_NAME, MESSAGES);
        MATCHER.addURI(AUTOHORITY, DBAdapter.TABLE_MESSAGE.TABLE_NAME + "/#", MESSAGE);
        // "*" matches any single text segment while "#" matches digits only, so message/5 gives
        // MESSAGE but message/abc matches nothing.
        MATCHER.addURI(AUTOHORITY, DBAdapter.QueryCondition.MESSAGE_WITH_FRIENDID + "*", MESSAGE_WITH_FRIENDID);
        MATCHER.addURI(AUTOHORITY, DBAdapter.TABLE_CLASSES.TABLE_NAME, CLASSES);
        MATCHER.addURI(AUTOHORITY, DBAdapter.TABLE_CLASSES.TABLE_NAME + "/#", CLASS);
    }

    @Override
    public boolean onCreate() {
        boolean ret = false;
        try {
            // getWritableDatabase can throw a RuntimeException such as SQLiteException when the
            // file cannot be opened; that is logged and reported as false.
            ret = initialize();
        } catch (RuntimeException e) {
            Log.e(TAG, "RcsBaseLineProvider--->onCreate() exception:", e);
            return false;
        }
        return ret;
    }

    /**
     * Initializes database connection
     *
     * @return True if no error occurs,else false.
     */
    private boolean initialize() {
    	// 获取数据库
    	mDb = DBAdapter.DatabaseHelper.getInstance(getContext()).getWritableDatabase();
    	if (mDb != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getType(Uri uri) {
        // Only the message URIs have MIME types: MESSAGES gives vnd.android.cursor.dir/message and
        // MESSAGE gives vnd.android.cursor.item/message, while classes URIs throw.
        String dir = ContentResolver.CURSOR_DIR_BASE_TYPE + "/";
        String item = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/";
        String messageType = "message";

        String result = null;
        switch (MATCHER.match(uri)) {
        	
        case MESSAGES:
            result = dir + messageType;
            break;

        case MESSAGE:
            result = item + messageType;
            break;
            
        default:
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }

        return result;
    }

    @Override
    /**
     * db query，and the cursor will be handled and returned.
     * 
     * @param uri
     *            Table uri
     * @param projection
     *            The returned table columns
     * @param selection
     *            Which records to return
     * @param selectionArgs
     *            Arguments for the selection
     * @param sortOrder
     *            Specify the order of the columns
     */
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
    	Cursor c;
    	// Only MESSAGES, MESSAGE and CLASSES are served; a CLASS URI or any other URI throws.
    	switch (MATCHER.match(uri)) {
    	
    	case MESSAGES:
    		c = mDb.query(TABLE_MESSAGE.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
    		break;
    		
        case MESSAGE:
            // Example: message/5 gives id 5 and the clause "_id=5"; a caller selection
            // "message_status=?" becomes "message_status=? and _id=5", so selectionArgs still bind
            // only the caller's placeholders. TABLE_CONTACTS.COLUMN_ROWID is BaseColumns._ID, the
            // key name the message table also uses.
            long message_id = ContentUris.parseId(uri);
            String whereString = TABLE_CONTACTS.COLUMN_ROWID + "=" + message_id;
            if (selection != null && !"".equals(selection)) {
                whereString = selection + " and " + whereString;
            }
            c = mDb.query(TABLE_MESSAGE.TABLE_NAME,projection,whereString,selectionArgs,null, null, sortOrder);
            break;
              
        case CLASSES:
            c = mDb.query(TABLE_CLASSES.TABLE_NAME,projection,selection, selectionArgs,null, null, sortOrder);
            break;

        default:
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }

        return c;
    }

    @Override
    /**
     * Insert use db insert method, the result will be returned.
     */
    public Uri insert(Uri uri, ContentValues values) {
    	
        Uri result = null;
        long nId;
        switch (MATCHER.match(uri)) {
        
        // Messages are inserted only through a message_with_friendid/<segment> URI; the plain
        // message URI does not match in this method.
        case MESSAGE_WITH_FRIENDID:
        	// 添加消息
        	nId = mDb.insert(DBAdapter.TABLE_MESSAGE.TABLE_NAME, null, values);
            // SQLiteDatabase.insert returns -1 on failure, so a null result with no notification
            // means nothing was stored. On success the row id is appended, e.g.
            // message_with_friendid/42 with new row 7 gives message_with_friendid/42/7.
            if (nId > 0) {
                result = ContentUris.withAppendedId(uri, nId);
                // Observers are notified on the URI the caller passed, not on CONTENT_URI_MESSAGE.
                getContext().getContentResolver().notifyChange(uri, null);
            }
            break;

        // Classes rows are inserted through the table URI, and that same URI is the one notified.
        case CLASSES:
        	nId = mDb.insert(DBAdapter.TABLE_CLASSES.TABLE_NAME, null, values);
            if (nId > 0) {
                result = ContentUris.withAppendedId(uri, nId);
                getContext().getContentResolver().notifyChange(uri, null);
            }
            break;


        default:
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }

        return result;

    }

    @Override
    /**
     * delete a record, the number affected will return
     * 
     * @param uri
     *            Table uri
     * @param selection
     *            ColumnName
     * @param args
     *            ColumnValue
     */
    public int delete(Uri uri, String selection, String[] args) {
        // Only classes rows can be deleted; message URIs fall to the default and throw.
        String whereString = null;
        int result = 0;
        switch (MATCHER.match(uri)) {

        
        case CLASSES:
        	// A null selection deletes every row of the classes table; the number of removed rows
        	// is returned.
        	result = mDb.delete(DBAdapter.TABLE_CLASSES.TABLE_NAME, selection, args);
            break;

        case CLASS:
        	long rowId = ContentUris.parseId(uri);
            // Uses the same combining rule as query: classes/3 with selection "class_state=?"
            // deletes where "class_state=? and _id=3".
            whereString = DBAdapter.TABLE_CLASSES.COLUMN_ROWID + "=" + rowId;
            if (selection != null && !"".equals(selection)) {
                whereString = selection + " and " + whereString;
            }
            result = mDb.delete(DBAdapter.TABLE_CLASSES.TABLE_NAME, whereString, args);
            break;

        default:
            throw new IllegalArgumentException("This is a unKnow Uri"
                    + uri.toString());
        }
        return result;
    }

    @Override
    /**
     * updata use db update method,the result number affected will return.
     * 
     * @param uri
     *            The Uri to query->Table name
     * @param whereClause
     *            ColumnName=? and ColumnName=?
     * @param whereArgs
     *            new String[]{"the first param need to update", "the
     *            second param of need to update"}
     * 
     */
    public int update(Uri uri, ContentValues values, String whereClause,
            String[] whereArgs) {
        long _id;
        // Stays -1 when a branch runs no update.
        int affected = -1;
        String orignSelection;

        
        switch (MATCHER.match(uri)) {

        case MESSAGE:
            _id = ContentUris.parseId(uri);
            // The key column resolves to _id; e.g. message/5 with "message_status=?" updates where
            // "message_status=? and _id = 5".
            orignSelection = TABLE_CONTACTS.COLUMN_ROWID + " = " + _id;
            if (whereClause != null && !"".equals(whereClause)) {
                orignSelection = whereClause + " and " + orignSelection;
            }
            affected = mDb.update(TABLE_MESSAGE.TABLE_NAME, values,
                    orignSelection, whereArgs);
            break;

        case MESSAGES:
            affected = mDb.update(TABLE_MESSAGE.TABLE_NAME, values, whereClause,
                    whereArgs);
            break;


       
        case CLASS:
        	 _id = ContentUris.parseId(uri);
             // Here the number in the URI is compared with class_id, not _id, so classes/7 updates
             // rows whose class_id is 7, whereas delete treats the same URI as row id 7.
             orignSelection = TABLE_CLASSES.COLUMN_CLASSES_ID + " = " + _id;
             if (whereClause != null && !"".equals(whereClause)) {
                 orignSelection = whereClause + " and " + orignSelection;
             }
             affected = mDb.update(TABLE_CLASSES.TABLE_NAME, values,
                     orignSelection, whereArgs);
             break;

        case CLASSES:
            // Matches but runs no update, so a classes table URI returns -1 and changes nothing.
            break;
            
        default:
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        return affected;
    }
}
