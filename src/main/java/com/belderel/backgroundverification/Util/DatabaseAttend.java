/*
 * Keeps one case's quiz in SQLite so questions, options, answers and photos can be read back.
 * insertData and insertAnswer fill the two tables, and updateStatus and addEntry write answers
 * onto an existing question row by questId. The query methods return raw Cursors, which the caller
 * must close, and deleteAllData empties both tables. Each method asks SQLiteOpenHelper for the
 * database, which reuses its open connection rather than opening a new one.
 */
package com.belderel.backgroundverification.Util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local copy of a case's quiz: one row per question (typeId holds the question's 1-based serial,
 * imgAnswers the photo of a type "4" question) and one row per option.
 */
public class DatabaseAttend extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "Attend.db";
    private static final String TABLE_QUIZ = "quiz_table";
    private static final String TABLE_OPTION = "option_table";

    public DatabaseAttend(Context context) {
        // Schema version 1. Raising it runs onUpgrade, which drops both tables and any answers or
        // photos still stored.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // questId is the primary key, so a case holds at most one row per question id.
        db.execSQL("CREATE TABLE " + TABLE_QUIZ + " (questId TEXT PRIMARY KEY, caseId TEXT, type TEXT, question TEXT, "
                + "typeId TEXT, casetypeId TEXT, updateStatus TEXT, answers TEXT, imgAnswers BLOB)");
        // The composite key lets the same qoptId appear under different questions, while a
        // repeated (questId, qoptId) pair replaces the old row.
        db.execSQL("CREATE TABLE " + TABLE_OPTION + " (questId TEXT, qoptions TEXT, qoptId TEXT, PRIMARY KEY (questId, qoptId))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUIZ);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OPTION);
        onCreate(db);
    }

    /** A question fetched again replaces its earlier row. */
    public void insertData(String questId, String caseId, String type, String question, String typeId,
                           String casetypeId, String updateStatus, String answers) {
        ContentValues values = new ContentValues();
        values.put("questId", questId);
        values.put("caseId", caseId);
        values.put("type", type);
        values.put("question", question);
        values.put("typeId", typeId);
        values.put("casetypeId", casetypeId);
        values.put("updateStatus", updateStatus);
        values.put("answers", answers);
        // CONFLICT_REPLACE deletes the old row and inserts a new one. Because imgAnswers is not in
        // these values, a photo saved earlier becomes null when the question is inserted again.
        getWritableDatabase().insertWithOnConflict(TABLE_QUIZ, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertAnswer(String questId, String qoptions, String qoptId) {
        ContentValues values = new ContentValues();
        values.put("questId", questId);
        values.put("qoptions", qoptions);
        values.put("qoptId", qoptId);
        // A replaced pair gets a new rowid, so that option moves to the end of getOptions'
        // ordering.
        getWritableDatabase().insertWithOnConflict(TABLE_OPTION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean updateStatus(String questId, String updateStatus, String answers) {
        ContentValues values = new ContentValues();
        values.put("updateStatus", updateStatus);
        values.put("answers", answers);
        // True only if a row with this questId exists; with no such row, nothing is inserted and
        // the result is false.
        return getWritableDatabase().update(TABLE_QUIZ, values, "questId = ?", new String[]{questId}) > 0;
    }

    /** Stores the photo of a question and marks its answer "Yes" (a photo is held locally). */
    public boolean addEntry(String questId, String updateStatus, byte[] image) {
        ContentValues values = new ContentValues();
        values.put("updateStatus", updateStatus);
        values.put("answers", "Yes");
        // The byte array is stored unchanged in the BLOB column, next to the given status.
        values.put("imgAnswers", image);
        return getWritableDatabase().update(TABLE_QUIZ, values, "questId = ?", new String[]{questId}) > 0;
    }

    /** All questions in serial order. */
    public Cursor getAllQuiz() {
        // The CAST sorts serials numerically: "10" comes after "9", where text order would put it
        // after "1". A non-numeric typeId casts to 0 and sorts first.
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_QUIZ + " ORDER BY CAST(typeId AS INTEGER)", null);
    }

    public Cursor getAllAns() {
        // With no ORDER BY, SQLite guarantees no row order here.
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_OPTION, null);
    }

    public Cursor getQuestion(String questId) {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_QUIZ + " WHERE questId = ?", new String[]{questId});
    }

    /** The question at the given serial. */
    public Cursor getIds(String typeId) {
        // Compares typeId as text, so "01" does not match a row stored as "1".
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_QUIZ + " WHERE typeId = ?", new String[]{typeId});
    }

    /** The options of a question in the order they were stored. */
    public Cursor getOptions(String questId) {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_OPTION + " WHERE questId = ? ORDER BY rowid", new String[]{questId});
    }

    /** Same columns as getQuestion. */
    public Cursor retreiveImage(String questId, String type) {
        // An existing question whose stored type differs from the argument gives an empty cursor.
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_QUIZ + " WHERE questId = ? AND type = ?", new String[]{questId, type});
    }

    /** Empties both tables; "1" when done, "0" on failure. */
    public String deleteAllData() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Deleting with a null where clause removes every row but keeps the tables. If the
            // first delete throws, the second is skipped and "0" is returned.
            db.delete(TABLE_QUIZ, null, null);
            db.delete(TABLE_OPTION, null, null);
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }
}
