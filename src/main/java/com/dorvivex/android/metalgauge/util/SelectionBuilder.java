package com.dorvivex.android.metalgauge.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the table, selection and arguments of one SQL operation; the arguments are bound as
 * parameters.
 */
public class SelectionBuilder {
    /**
     * Must be set before update, delete or query.
     */
    private String table;
    private final Map<String, String> projectionMap = new HashMap<>();
    private final StringBuilder selection = new StringBuilder();
    /**
     * Arguments keep the order of their clauses, so they line up with the ? marks.
     */
    private final ArrayList<String> selectionArgs = new ArrayList<>();

    public SelectionBuilder table(String table) {
        this.table = table;
        return this;
    }

    /**
     * ANDs the clause with those given before and keeps its arguments; an empty clause adds
     * nothing.
     */
    public SelectionBuilder where(String clause, String... args) {
        if (TextUtils.isEmpty(clause)) return this;
        if (selection.length() > 0) selection.append(" AND ");
        // The parentheses keep an OR inside one clause. For example, where("a = ?", "1").where("b
        // = ? OR c = ?", "2", "3") gives (a = ?) AND (b = ? OR c = ?) with arguments 1, 2, 3.
        selection.append('(').append(clause).append(')');
        if (args != null) Collections.addAll(selectionArgs, args);
        return this;
    }

    /** Qualifies the column with the table wherever a query's projection names it. */
    public SelectionBuilder mapToTable(String column, String table) {
        // For example, mapToTable("_id", "carbon") turns _id into carbon._id AS _id, so the cursor
        // keeps the plain name.
        projectionMap.put(column, table + "." + column + " AS " + column);
        return this;
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(table, values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(table, getSelection(), getSelectionArgs());
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
        if (columns != null) {
            // A copy, so the caller's array is not rewritten.
            columns = columns.clone();
            for (int i = 0; i < columns.length; i++) {
                final String mapped = projectionMap.get(columns[i]);
                if (mapped != null) columns[i] = mapped;
            }
        }
        return db.query(table, columns, getSelection(), getSelectionArgs(), null, null, orderBy);
    }

    private String getSelection() {
        // With no where call this is empty, and the operation covers every row.
        return selection.toString();
    }

    private String[] getSelectionArgs() {
        return selectionArgs.toArray(new String[0]);
    }
}
