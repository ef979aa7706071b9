package com.solvator.followers.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvator.followers.model.Category;
import com.solvator.followers.model.Tag;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the categories and tags of odb.sqlite, which the screens copy from the assets into
 * databasePath on the first run.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "odb.sqlite";
    public static String databasePath;

    public DatabaseHelper(Context context) {
        // Version 1 with an empty onCreate and onUpgrade: this helper never builds or migrates
        // tables, so the categories and tags tables exist only in the copied file.
        super(context, DATABASE_NAME, null, 1);
        // Without the write-ahead log the copied file holds all the data the next open reads.
        setWriteAheadLoggingEnabled(false);
    }

    public static void createDirectory(Context context) {
        // The path ends in "/", so a file name can be appended to it directly.
        databasePath = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
        // mkdirs gives false when the folder already exists, and the result is ignored, so calling
        // this again does no harm.
        new File(databasePath).mkdirs();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The screens open the database before they copy the asset over it, so each read opens the
     * file anew.
     */
    private SQLiteDatabase reopen() {
        close();
        return getReadableDatabase();
    }

    public List<Category> getCategories() {
        List<Category> categories = new ArrayList<>();
        // ORDER BY id keeps list positions stable; the tests pick rows by position.
        Cursor cursor = reopen().rawQuery("SELECT id, title FROM categories ORDER BY id", null);
        while (cursor.moveToNext()) {
            categories.add(new Category(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return categories;
    }

    public List<Tag> getTags(int categoryId) {
        List<Tag> tags = new ArrayList<>();
        Cursor cursor = reopen().rawQuery("SELECT id, title, hashtags FROM tags WHERE id_cat = ? ORDER BY id",
                new String[]{String.valueOf(categoryId)});
        while (cursor.moveToNext()) {
            tags.add(new Tag(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return tags;
    }
}
