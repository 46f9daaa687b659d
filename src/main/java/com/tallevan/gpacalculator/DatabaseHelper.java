/*
 * Keeps a single SQLite table of saved semesters, one row per semester and user, with every value
 * stored as text. onCreate builds the table only when the database file is first made. Each other
 * method opens its own connection, runs one statement and closes it, so the calls need no order
 * and share no open handle. insertSemester writes whatever it is given, so semesterExists is the
 * only duplicate check, and callers must run it before inserting.
 */
package com.tallevan.gpacalculator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores saved semesters in Semester_New, each value kept as the text the caller passes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "gpacalculator.db", TABLE = "Semester_New";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Id is the only column SQLite fills in itself; the GPA, CGPA and credit columns are text,
        // so they keep the caller's formatting, such as "3.429" or "7.0".
        db.execSQL("create table " + TABLE + " (Id integer primary key autoincrement, semester_name text, "
                + "GPA text, CGPA text, TCredit text, User text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    public void insertSemester(String semester, String gpa, String cgpa, String credits, String user) {
        ContentValues values = new ContentValues();
        values.put("semester_name", semester);
        values.put("GPA", gpa);
        values.put("CGPA", cgpa);
        values.put("TCredit", credits);
        values.put("User", user);
        SQLiteDatabase db = getWritableDatabase();
        // The new row id that insert returns is not passed back, so callers only learn of the row
        // by querying again.
        db.insert(TABLE, null, values);
        db.close();
    }

    public boolean semesterExists(String semester, String user) {
        SQLiteDatabase db = getReadableDatabase();
        // Both name and user must match exactly, so the same semester name saved by two users
        // counts as two separate semesters.
        Cursor cursor = db.rawQuery("select Id from " + TABLE + " where semester_name=? and User=?",
                new String[] { semester, user });
        // moveToFirst is true when at least one row matched, so one row or several both give true.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        db.close();
        return exists;
    }

    public void deleteSemester(String id) {
        SQLiteDatabase db = getWritableDatabase();
        // The id goes in as a bound string argument; an id that matches no row deletes nothing.
        db.delete(TABLE, "Id=?", new String[] { id });
        db.close();
    }
}
