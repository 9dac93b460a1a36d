/*
 * Stand-in for Sugar ORM's SugarRecord (the served Sugar versions don't fit the app's Webapp as
 * written). Each subclass is a table named after the class, with an "id" key and a TEXT column
 * for each of the subclass's own String fields; records are stored for real in the database
 * that SugarApp opens, with every value bound as a parameter.
 */
package com.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class SugarRecord<T> {

    private Long id;

    public SugarRecord(Context _context) {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long _id) {
        id = _id;
    }

    /**
     * Inserts the record, or replaces the row stored under its id, and takes the row's id.
     */
    public void save() {
        ContentValues values = new ContentValues();
        if (id != null) {
            values.put("id", id);
        }
        try {
            for (Field field : columns(getClass())) {
                values.put(field.getName(), (String) field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        id = database(getClass()).insertWithOnConflict(getClass().getSimpleName(), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Deletes the row stored under the record's id; a row already gone is left so.
     */
    public void delete() {
        if (id != null) {
            database(getClass()).delete(getClass().getSimpleName(), "id = ?", new String[]{id.toString()});
        }
    }

    public static <T extends SugarRecord<?>> List<T> listAll(Class<T> _type) {
        List<T> records = new ArrayList<T>();
        List<Field> columns = columns(_type);
        Cursor cursor = database(_type).query(_type.getSimpleName(), null, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                // The records' constructor keeps no context, so none is handed in.
                T record = _type.getConstructor(Context.class).newInstance((Context) null);
                record.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                for (Field field : columns) {
                    field.set(record, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
                }
                records.add(record);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return records;
    }

    private static List<Field> columns(Class<?> _type) {
        List<Field> columns = new ArrayList<Field>();
        for (Field field : _type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (field.getType() == String.class && !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }

    /**
     * The database, with the type's table created if it is not there yet.
     */
    private static SQLiteDatabase database(Class<?> _type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(_type.getSimpleName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(_type)) {
            sql.append(", ").append(field.getName()).append(" TEXT");
        }
        SQLiteDatabase database = SugarApp.getDatabase();
        database.execSQL(sql.append(")").toString());
        return database;
    }
}
