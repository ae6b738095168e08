// Stand-in for xUtils' DbUtils (shrunk name com.lidroid.xutils.b): one open SQLite database per
// file name (cached in a), and plain objects stored one field a column in a table named after
// their class (first column id, an INTEGER key given by SQLite).
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.c;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class b
{
    /** Told when the file's version is older than the one asked for. */
    public interface b_2
    {
        void onUpgrade(b db, int oldVersion, int newVersion);
    }

    /** The database's file name, b. */
    public static final class DaoConfig
    {
        public final String b;

        DaoConfig(String name)
        {
            this.b = name;
        }
    }

    /** The open databases by file name. */
    public static final HashMap<String, b> a = new HashMap<String, b>();

    public final DaoConfig c_3;
    public final SQLiteDatabase b_3;

    private b(DaoConfig config, SQLiteDatabase db)
    {
        this.c_3 = config;
        this.b_3 = db;
    }

    /** Opens (creating when missing) dir/name at version 1. */
    public static synchronized b a(Context context, String dir, String name, b_2 listener)
    {
        b db = a.get(name);
        if (db != null && db.b_3.isOpen())
        {
            return db;
        }
        File folder = new File(dir);
        folder.mkdirs();
        SQLiteDatabase sqlite = SQLiteDatabase.openOrCreateDatabase(new File(folder, name), null);
        db = new b(new DaoConfig(name), sqlite);
        int oldVersion = sqlite.getVersion();
        if (oldVersion != 1)
        {
            if (oldVersion != 0 && listener != null)
            {
                listener.onUpgrade(db, oldVersion, 1);
            }
            sqlite.setVersion(1);
        }
        a.put(name, db);
        return db;
    }

    /** Name of the table an entity class is kept in. */
    public static String tableName(Class<?> type)
    {
        return type.getSimpleName();
    }

    /** The fields stored as columns, in declaration order. */
    public static List<Field> columns(Class<?> type)
    {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields())
        {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic())
            {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    public void a(Object entity) throws DbException
    {
        a(entity.getClass());
        a(c.a(this, entity));
    }

    public void a(Class<?> type) throws DbException
    {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type))
                .append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type))
        {
            Class<?> t = field.getType();
            boolean integer = t == int.class || t == long.class || t == short.class || t == boolean.class
                    || t == Integer.class || t == Long.class || t == Short.class || t == Boolean.class;
            boolean real = t == float.class || t == double.class || t == Float.class || t == Double.class;
            sql.append(", \"").append(field.getName()).append("\" ").append(integer ? "INTEGER" : real ? "REAL" : "TEXT");
        }
        exec(sql.append(')').toString(), new Object[0]);
    }

    public void a(c statement) throws DbException
    {
        exec(statement.a, statement.b);
    }

    /** Runs a query; the caller closes the cursor. */
    public Cursor a(String sql) throws DbException
    {
        try
        {
            return b_3.rawQuery(sql, null);
        }
        catch (SQLException ex)
        {
            throw new DbException(ex);
        }
    }

    public void a()
    {
        b_3.beginTransaction();
    }

    public void b()
    {
        b_3.setTransactionSuccessful();
    }

    public void c()
    {
        b_3.endTransaction();
    }

    private void exec(String sql, Object[] args) throws DbException
    {
        try
        {
            b_3.execSQL(sql, args);
        }
        catch (SQLException ex)
        {
            throw new DbException(ex);
        }
    }
}
