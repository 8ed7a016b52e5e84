/*
 * Stores contact records in a single SQLite table named contacts, with an integer id and 24 text
 * columns, at schema version 1. insertContact and updateContact copy the same 24 keys out of a
 * JSONObject, and report success as a boolean rather than throwing. getData, numberOfRows,
 * deleteContact and getAllContacts read or remove rows by id or over the whole table. Each method
 * fetches its own database handle from the helper, so no separate open call is needed before use.
 * A schema version change drops the table and recreates it empty.
 */
package com.ixtezo.mobo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * SQLiteOpenHelper creates the database file and runs onCreate the first time getReadableDatabase
 * or getWritableDatabase is called, which every public method here does on entry.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Changing this file name makes the helper open a new, empty database on the next call; the
	 * rows in the old file are not moved.
	 */
	public static final String DATABASE_NAME = "MyDBName.db";
    public static final String CONTACTS_TABLE_NAME = "contacts";

    /**
     * Within this class only getAllContacts reads these column constants, and only numberOfRows
     * reads the table constant. The SQL in onCreate and the keys in insertContact and
     * updateContact spell the same names as literals, so a renamed constant must be changed in
     * those places too.
     */
    public static final String CONTACTS_COLUMN_ID = "id";
    public static final String CONTACTS_COLUMN_LASTNAME = "lastname";
    public static final String CONTACTS_COLUMN_FIRSTNAME = "firstname";
    public static final String CONTACTS_COLUMN_PHONE1 = "phone1";
    public static final String CONTACTS_COLUMN_PHONE2 = "phone2";
    public static final String CONTACTS_COLUMN_EMAIL = "email";
    public static final String CONTACTS_COLUMN_ADDRESS = "address";
    public static final String CONTACTS_COLUMN_CITY = "city";
    public static final String CONTACTS_COLUMN_STATE = "state";
    public static final String CONTACTS_COLUMN_COUNTRY = "country";
    public static final String CONTACTS_COLUMN_ORGANISATION = "organisation";
    public static final String CONTACTS_COLUMN_POSITION = "position";
    public static final String CONTACTS_COLUMN_WORKADDRESS = "workaddress";
    public static final String CONTACTS_COLUMN_WORKCITY = "workcity";
    public static final String CONTACTS_COLUMN_WORKSTATE = "workstate";
    public static final String CONTACTS_COLUMN_WORKCOUNTRY = "workcountry";
    public static final String CONTACTS_COLUMN_PRODUCTS = "products";
    public static final String CONTACTS_COLUMN_SERVICES = "services";
    public static final String CONTACTS_COLUMN_FACEBOOK = "facebook";
    public static final String CONTACTS_COLUMN_TWITTER = "twitter";
    public static final String CONTACTS_COLUMN_LINKEDIN = "linkedin";
    public static final String CONTACTS_COLUMN_INSTAGRAM = "instagram";
    public static final String CONTACTS_COLUMN_GOOGLE = "google";
    public static final String CONTACTS_COLUMN_FBPAGE = "fbpage";
    public static final String CONTACTS_COLUMN_GIT = "git";

    private HashMap hp;

    public DBHelper(Context context)
	{
	    // Version 1 is the stored schema version. Raising it makes SQLiteOpenHelper call onUpgrade
	    // on an existing database, and that deletes every saved contact.
	    super(context, DATABASE_NAME , null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        // Declaring id as integer primary key makes it the SQLite rowid, so an insert that leaves
        // id out gets a new unique id. The other 24 columns are plain text with no NOT NULL or
        // UNIQUE constraint, so duplicate contacts are accepted.
        db.execSQL("create table contacts " +
                "(id integer primary key," +
                "lastname text," +
                "firstname text," +
                "phone1 text," +
                "phone2 text," +
                "email text," +
                "address text," +
                "city text," +
                "state text," +
                "country text," +
                "organisation text," +
                "position text," +
                "workaddress text," +
                "workcity text," +
                "workstate text," +
                "workcountry text," +
                "products text," +
                "services text," +
                "facebook text," +
                "twitter text," +
                "linkedin text," +
                "instagram text," +
                "google text," +
                "fbpage text," +
                "git text)"
        );
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 // Any version change drops the whole table before rebuilding it, so no contact data
		 // survives an upgrade.
		 db.execSQL("DROP TABLE IF EXISTS contacts");
         onCreate(db);
	}

    /**
     * Every one of the 24 keys must be present. JSONObject.getString throws JSONException for a
     * missing key, the catch turns that into false, and no row is written because insert is never
     * reached. id is never put, so SQLite assigns it.
     */
    public boolean insertContact (JSONObject contact) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("lastname", contact.getString("lastname"));
            contentValues.put("firstname", contact.getString("firstname"));
            contentValues.put("phone1", contact.getString("phone1"));
            contentValues.put("phone2", contact.getString("phone2"));
            contentValues.put("email", contact.getString("email"));
            contentValues.put("address", contact.getString("address"));
            contentValues.put("city", contact.getString("city"));
            contentValues.put("state", contact.getString("state"));
            contentValues.put("country", contact.getString("country"));
            contentValues.put("organisation", contact.getString("organisation"));
            contentValues.put("position", contact.getString("position"));
            contentValues.put("workaddress", contact.getString("workaddress"));
            contentValues.put("workcity", contact.getString("workcity"));
            contentValues.put("workstate", contact.getString("workstate"));
            contentValues.put("workcountry", contact.getString("workcountry"));
            contentValues.put("products", contact.getString("products"));
            contentValues.put("services", contact.getString("services"));
            contentValues.put("facebook", contact.getString("facebook"));
            contentValues.put("twitter", contact.getString("twitter"));
            contentValues.put("linkedin", contact.getString("linkedin"));
            contentValues.put("instagram", contact.getString("instagram"));
            contentValues.put("google", contact.getString("google"));
            contentValues.put("fbpage", contact.getString("fbpage"));
            contentValues.put("git", contact.getString("git"));
            // insert returns the new rowid, or -1 on failure. Only the -1 case is checked, so the
            // new id is not passed back to the caller.
            if (db.insert("contacts", null, contentValues) == -1) return false;
        } catch (Exception e) { return false; }
        
        // Reached only when the row was written; a failed insert or incomplete JSON returned false.
        return true;
    }

    /**
     * The returned cursor starts before the first row and is empty when no contact has this id.
     * The caller must move it and close it.
     */
    public Cursor getData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from contacts where id="+id+"", null );
        return res;
    }

    public int numberOfRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries returns a long, which is narrowed to int here.
        int numRows = (int) DatabaseUtils.queryNumEntries(db, CONTACTS_TABLE_NAME);
        return numRows;
    }

    /**
     * All 24 text columns are overwritten from updcontact, so a partial update still needs every
     * key present. A missing key, or a null id failing to unbox in Integer.toString, is caught and
     * returns false before update runs.
     */
    public boolean updateContact (Integer id, JSONObject updcontact) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("lastname", updcontact.getString("lastname"));
            contentValues.put("firstname", updcontact.getString("firstname"));
            contentValues.put("phone1", updcontact.getString("phone1"));
            contentValues.put("phone2", updcontact.getString("phone2"));
            contentValues.put("email", updcontact.getString("email"));
            contentValues.put("address", updcontact.getString("address"));
            contentValues.put("city", updcontact.getString("city"));
            contentValues.put("state", updcontact.getString("state"));
            contentValues.put("country", updcontact.getString("country"));
            contentValues.put("organisation", updcontact.getString("organisation"));
            contentValues.put("position", updcontact.getString("position"));
            contentValues.put("workaddress", updcontact.getString("workaddress"));
            contentValues.put("workcity", updcontact.getString("workcity"));
            contentValues.put("workstate", updcontact.getString("workstate"));
            contentValues.put("workcountry", updcontact.getString("workcountry"));
            contentValues.put("products", updcontact.getString("products"));
            contentValues.put("services", updcontact.getString("services"));
            contentValues.put("facebook", updcontact.getString("facebook"));
            contentValues.put("twitter", updcontact.getString("twitter"));
            contentValues.put("linkedin", updcontact.getString("linkedin"));
            contentValues.put("instagram", updcontact.getString("instagram"));
            contentValues.put("google", updcontact.getString("google"));
            contentValues.put("fbpage", updcontact.getString("fbpage"));
            contentValues.put("git", updcontact.getString("git"));
            // The row count from update is not read, so true means only that no exception was
            // thrown, including when no row has this id.
            db.update("contacts", contentValues, "id = ? ", new String[] {Integer.toString(id)} );
        } catch (Exception e) { return false; }

        // Reached only when the update ran; incomplete JSON or a database error returned false.
        return true;
    }

    /**
     * Returns the number of rows removed: 1 when the id exists, 0 when it doesn't. A null id fails
     * to unbox and throws, because nothing here catches it.
     */
    public Integer deleteContact (Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("contacts",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }

    /**
     * Loads every row into contacts objects, but fills only 8 fields: id, last name, first name,
     * email, first phone, organisation, products and services. The other columns stay in the table
     * and are not read into the list.
     */
    public ArrayList<contacts> getAllContacts() {
        ArrayList<contacts> results = new ArrayList<contacts>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from contacts", null );
        // On an empty table moveToFirst returns false and the cursor is already after the last
        // row, so the loop is skipped and an empty list is returned.
        res.moveToFirst();
        while(res.isAfterLast() == false){
            contacts sr = new contacts();
            // The column index is found by name on each row. This works because select * returns
            // every column created in onCreate.
            sr.setId(res.getInt(res.getColumnIndex(CONTACTS_COLUMN_ID)));
            sr.setLastname(res.getString(res.getColumnIndex(CONTACTS_COLUMN_LASTNAME)));
            sr.setFirstname(res.getString(res.getColumnIndex(CONTACTS_COLUMN_FIRSTNAME)));
            sr.setEmail(res.getString(res.getColumnIndex(CONTACTS_COLUMN_EMAIL)));
            sr.setPhone1(res.getString(res.getColumnIndex(CONTACTS_COLUMN_PHONE1)));
            sr.setOrg(res.getString(res.getColumnIndex(CONTACTS_COLUMN_ORGANISATION)));
            sr.setProducts(res.getString(res.getColumnIndex(CONTACTS_COLUMN_PRODUCTS)));
            sr.setServices(res.getString(res.getColumnIndex(CONTACTS_COLUMN_SERVICES)));
            results.add(sr);
            res.moveToNext();
        }
        // The cursor is closed before the list is returned, so callers only ever get plain
        // objects.
        res.close();
        return results;
    }
}
