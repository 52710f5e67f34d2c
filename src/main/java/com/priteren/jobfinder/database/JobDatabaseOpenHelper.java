/*
 * Defines the SQLite file and schema behind JobDatabaseManager. SQLiteOpenHelper calls onCreate
 * when the file does not exist yet and onUpgrade when VERSION is higher than the version stored in
 * the file. The preference table holds search settings as text values with integer companions, and
 * favouritejob holds saved jobs.
 */
package com.priteren.jobfinder.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JobDatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the framework run onUpgrade on devices that already have the file.
     */
    private static final int VERSION = 1;

    private static final String DATABASE_NAME = "jobfinderdb.sqlite";

    final JobDatabaseManager store;

    public JobDatabaseOpenHelper(JobDatabaseManager store, Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.store = store;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try {
            // ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid, and an
            // insert without an ID gets the next free value.
            String sqlCreatePreference = "CREATE TABLE " + "preference" + "('" + "ID"
                    + "' INTEGER PRIMARY KEY,"
                    + "job_type text, "
                    + "job_from text, "
                    + "radius INTEGER, "
                    + "country text, "
                    + "city text,"
                    + "state text,"
                    + "query text,"
                    + "age text,"
                    + "sort_by text,"
                    + "country_index INTEGER,"
                    + "job_from_index INTEGER,"
                    + "job_type_index INTEGER,"
                    + "radius_index INTEGER,"
                    + "age_index INTEGER,"
                    + "sort_by_index INTEGER" + ")";

            database.execSQL(sqlCreatePreference);
            String sqlCreateFavourite = "CREATE TABLE " + "favouritejob" + "('" + "ID"
                    + "' INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "job_title text, "
                    + "company text, "
                    + "jobkey text, "
                    + "url text, "
                    + "formatted_location text, "
                    + "formatted_relative_time text, "
                    + "sponsored BOOL, "
                    + "expired BOOL, "
                    + "date text, "
                    + "snippet text"
                    + ")";
            // Both tables are created in one onCreate call; if the first statement throws, the
            // catch skips the second.
            database.execSQL(sqlCreateFavourite);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Only preference is dropped and rebuilt, so favourite rows are kept across an
            // upgrade.
            db.execSQL("DROP TABLE IF EXISTS " + "preference");
            onCreate(db);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
