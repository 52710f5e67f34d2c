/*
 * Reads and writes the app's SQLite data through JobDatabaseOpenHelper: one search-preference row
 * and a list of favourite jobs. Each public method opens its own database handle, runs one query
 * or change, and closes the handle in finally, so no connection is held between calls and the
 * methods need no call order. Rows are turned into Job objects whose setters are reused for
 * columns of other meaning, so callers must read them back with the matching getters. Every
 * exception is printed and swallowed, and the method returns what it had built so far or its
 * starting value.
 */
package com.priteren.jobfinder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.priteren.jobfinder.model.Job;

import java.util.ArrayList;
import java.util.LinkedList;

public class JobDatabaseManager {

    private Context context;

    /**
     * Created once in the constructor and shared by every method, each of which asks it for a
     * fresh readable or writable database.
     */
    private JobDatabaseOpenHelper helper;

    public JobDatabaseManager(Context context) {
        try {
            this.context = context;
            // SQLiteOpenHelper opens or creates the database file only on the first
            // getReadableDatabase or getWritableDatabase call, not at construction.
            helper = new JobDatabaseOpenHelper(this, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of rows in preference, or 0 on any error; a count of 0 means there is no
     * row yet for updatePreference to change.
     */
    public int countPreferences() {
        SQLiteDatabase database = null;
        int count = 0;
        try {
            database = this.helper.getReadableDatabase();
            SQLiteStatement statement = database.compileStatement("SELECT COUNT(*) FROM " + "preference");
            long aCount = statement.simpleQueryForLong();
            if (aCount > 0) {
                // The long is narrowed through its decimal string; a count above Integer.MAX_VALUE
                // would make parseInt throw, and the catch would leave count at 0.
                count = Integer.parseInt(String.valueOf(aCount));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closing in finally releases the handle even when the query threw; every method in
            // this class ends the same way.
            if (database != null) {
                database.close();
            }
        }
        return count;
    }

    /**
     * Builds a list holding the preference row with ID 1, so it has at most one Job because ID is
     * the primary key; it is empty when no such row exists or the query fails.
     */
    public LinkedList loadPreferences() {
        SQLiteDatabase database = null;
        int index;
        int jobtype;
        int jobtypeindex;
        int jobfrom;
        int jobfromindex;
        int radius;
        int radiusindex;
        int country;
        int countryindex;
        int state;
        int city;
        int age;
        int ageindex;
        int query;
        int sortby;
        int sortbyindex;
        LinkedList preferences = new LinkedList();
        try {
            Job preference;
            database = this.helper.getReadableDatabase();
            // ID has INTEGER affinity, so SQLite converts the text literal '1' and matches the
            // integer key 1.
            Cursor cursor = database.rawQuery("SELECT * FROM " + "preference" + " where ID='1'", null);
            cursor.moveToFirst();
            // On an empty result moveToFirst returns false, the count check skips the loop, and an
            // empty list is returned.
            if (cursor != null && cursor.getCount() > 0) {
                // Column positions are looked up once by name, so the loop does not depend on the
                // column order that SELECT * yields.
                index = cursor.getColumnIndex("ID");
                jobtype = cursor.getColumnIndex("job_type");
                jobfrom = cursor.getColumnIndex("job_from");
                radius = cursor.getColumnIndex("radius");
                country = cursor.getColumnIndex("country");
                state = cursor.getColumnIndex("state");
                city = cursor.getColumnIndex("city");
                age = cursor.getColumnIndex("age");
                query = cursor.getColumnIndex("query");
                sortby = cursor.getColumnIndex("sort_by");
                countryindex = cursor.getColumnIndex("country_index");
                jobfromindex = cursor.getColumnIndex("job_from_index");
                jobtypeindex = cursor.getColumnIndex("job_type_index");
                ageindex = cursor.getColumnIndex("age_index");
                radiusindex = cursor.getColumnIndex("radius_index");
                sortbyindex = cursor.getColumnIndex("sort_by_index");
                while (!cursor.isAfterLast()) {
                    preference = new Job();
                    preference.setIndex(cursor.getInt(index));
                    preference.setSourceUrl(cursor.getString(jobfrom));
                    preference.setSalary(cursor.getString(jobtype));
                    // The INTEGER radius column goes into priority, and the text columns age,
                    // sort_by and query land in employmentType, experience and note.
                    preference.setPriority(cursor.getInt(radius));
                    preference.setCountry(cursor.getString(country));
                    preference.setCity(cursor.getString(city));
                    preference.setState(cursor.getString(state));
                    preference.setEmploymentType(cursor.getString(age));
                    preference.setExperience(cursor.getString(sortby));
                    preference.setNote(cursor.getString(query));
                    // job_from is read back with getSourceUrl and job_type with getSalary.
                    // Index columns map onto numeric Job setters: job_type_index to pageNumber,
                    // job_from_index to startOffset, radius_index to rank, country_index to
                    // sequence, age_index to resultCount, sort_by_index to maxResults. Readers
                    // must use the matching getters.
                    preference.setPageNumber(cursor.getInt(jobtypeindex));
                    preference.setStartOffset(cursor.getInt(jobfromindex));
                    preference.setRank(cursor.getInt(radiusindex));
                    preference.setSequence(cursor.getInt(countryindex));
                    preference.setResultCount(cursor.getInt(ageindex));
                    preference.setMaxResults(cursor.getInt(sortbyindex));
                    preferences.add(preference);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return preferences;
    }

    /**
     * Adds a preference row and returns the new row id, -1 if SQLite rejects the insert, or 0 if
     * an exception is thrown first. No ID is put, so SQLite assigns one; on an empty table the row
     * gets ID 1, which is the row loadPreferences reads.
     */
    public long insertPreference(int id, String jobtype, String jobfrom, String state, String city,
            String country, String sortby, String query, String age, int radius, int jobtypeindex,
            int jobfromindex, int radiusindex, int countryindex, int ageindex, int sortbyindex) {
        long result = 0;
        SQLiteDatabase database = null;
        try {
            database = this.helper.getWritableDatabase();
            ContentValues newValue = new ContentValues();
            // Keys must match the column names created in JobDatabaseOpenHelper.onCreate; an
            // unknown key makes insert fail and return -1.
            newValue.put("job_type", jobtype);
            newValue.put("job_from", jobfrom);
            newValue.put("state", state);
            newValue.put("city", city);
            newValue.put("country", country);
            newValue.put("age", age);
            newValue.put("radius", radius);
            newValue.put("query", query);
            newValue.put("sort_by", sortby);
            newValue.put("country_index", countryindex);
            newValue.put("job_from_index", jobfromindex);
            newValue.put("job_type_index", jobtypeindex);
            newValue.put("age_index", ageindex);
            newValue.put("radius_index", radiusindex);
            newValue.put("sort_by_index", sortbyindex);
            result = database.insert("preference", null, newValue);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return result;
    }

    /**
     * Overwrites every column of the row whose ID equals id and returns the number of rows
     * changed. That is 1 when the row exists, and 0 when it does not (e.g. updatePreference(1,
     * ...) before any insert) or when an exception is thrown.
     */
    public long updatePreference(int id, String jobtype, String jobfrom, String state, String city,
            String country, String sortby, String query, String age, int radius, int jobtypeindex,
            int jobfromindex, int radiusindex, int countryindex, int ageindex, int sortbyindex) {
        long result = 0;
        SQLiteDatabase database = null;
        try {
            database = this.helper.getWritableDatabase();
            ContentValues newValue = new ContentValues();
            newValue.put("job_type", jobtype);
            newValue.put("job_from", jobfrom);
            newValue.put("state", state);
            newValue.put("city", city);
            newValue.put("country", country);
            newValue.put("age", age);
            newValue.put("query", query);
            newValue.put("radius", radius);
            newValue.put("sort_by", sortby);
            newValue.put("country_index", countryindex);
            newValue.put("job_from_index", jobfromindex);
            newValue.put("job_type_index", jobtypeindex);
            newValue.put("age_index", ageindex);
            newValue.put("radius_index", radiusindex);
            newValue.put("sort_by_index", sortbyindex);
            // id 1 gives the clause ID='1', matched against the integer key in the same way as in
            // loadPreferences.
            result = database.update("preference", newValue, "ID" + "='" + id + "'", null);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return result;
    }

    /**
     * Appends a saved job and returns its new ID, -1 if SQLite rejects the row, or 0 on an
     * exception. Nothing is compared with existing jobkeys, so saving the same job twice yields
     * two rows.
     */
    public long insertFavourite(String title, String company, String url, String snippet,
            String formattedlocation, String formattedtime, String date, String jobkey, int sponsored, int expired) {
        long result = 0;
        SQLiteDatabase database = null;
        try {
            database = this.helper.getWritableDatabase();
            ContentValues newValue = new ContentValues();
            newValue.put("job_title", title);
            newValue.put("company", company);
            newValue.put("url", url);
            newValue.put("jobkey", jobkey);
            newValue.put("formatted_location", formattedlocation);
            newValue.put("formatted_relative_time", formattedtime);
            newValue.put("date", date);
            newValue.put("snippet", snippet);
            // sponsored and expired are stored as ints in BOOL columns.
            newValue.put("sponsored", sponsored);
            newValue.put("expired", expired);
            // AUTOINCREMENT makes IDs grow without reusing those of deleted rows, which keeps the
            // ID DESC order in getFavouriteJobs newest first.
            result = database.insert("favouritejob", null, newValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return result;
    }

    /**
     * Removes the favourite with the given ID and returns the number of rows deleted: 1 when
     * found, 0 when not, and -1 only if an exception is thrown.
     */
    public long deleteFavourite(int index) {
        long count = -1;
        SQLiteDatabase database = null;
        try {
            database = this.helper.getWritableDatabase();
            count = database.delete("favouritejob", "ID" + "='" + index + "'", null);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return count;
    }

    /**
     * Returns every favourite as a Job, newest first by descending ID, or an empty list when there
     * are none or the query fails.
     */
    public LinkedList getFavouriteJobs() {
        SQLiteDatabase database = null;
        int index;
        int title;
        int company;
        int url;
        int date;
        int snippet;
        int jobkey;
        int expired;
        int sponsored;
        int formattedlocation;
        int formattedtimerelative;
        LinkedList jobs = new LinkedList();
        try {
            Job job;
            database = this.helper.getReadableDatabase();
            Cursor cursor = database.rawQuery("SELECT * FROM " + "favouritejob" + " order by ID DESC ", null);
            cursor.moveToFirst();
            if (cursor != null && cursor.getCount() > 0) {
                index = cursor.getColumnIndex("ID");
                title = cursor.getColumnIndex("job_title");
                company = cursor.getColumnIndex("company");
                url = cursor.getColumnIndex("url");
                date = cursor.getColumnIndex("date");
                snippet = cursor.getColumnIndex("snippet");
                jobkey = cursor.getColumnIndex("jobkey");
                sponsored = cursor.getColumnIndex("sponsored");
                expired = cursor.getColumnIndex("expired");
                formattedlocation = cursor.getColumnIndex("formatted_location");
                formattedtimerelative = cursor.getColumnIndex("formatted_relative_time");
                while (!cursor.isAfterLast()) {
                    job = new Job();
                    job.setIndex(cursor.getInt(index));
                    job.setTitle(cursor.getString(title));
                    job.setCompany(cursor.getString(company));
                    job.setUrl(cursor.getString(url));
                    job.setDate(cursor.getString(date));
                    job.setSnippet(cursor.getString(snippet));
                    job.setJobKey(cursor.getString(jobkey));
                    job.setFormattedLocationFull(cursor.getString(formattedlocation));
                    job.setFormattedRelativeTime(cursor.getString(formattedtimerelative));
                    // sponsored travels in totalResults and expired in version, so readers must
                    // use those getters to get the flags back.
                    job.setTotalResults(cursor.getInt(sponsored));
                    job.setVersion(cursor.getInt(expired));
                    jobs.add(job);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return jobs;
    }

    /**
     * Collects the jobkey of every favourite in no guaranteed order, since the query has no ORDER
     * BY; a job saved twice appears twice.
     */
    public ArrayList getFavouriteJobKeys() {
        SQLiteDatabase database = null;
        int jobkey;
        ArrayList jobkeys = new ArrayList();
        try {
            database = this.helper.getReadableDatabase();
            Cursor cursor = database.rawQuery("SELECT jobkey FROM " + "favouritejob" + " ", null);
            cursor.moveToFirst();
            if (cursor != null && cursor.getCount() > 0) {
                jobkey = cursor.getColumnIndex("jobkey");
                while (!cursor.isAfterLast()) {
                    jobkeys.add(cursor.getString(jobkey));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return jobkeys;
    }
}
