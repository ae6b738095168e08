// Stand-in for xUtils' SQL builder (shrunk name com.lidroid.xutils.db.sqlite.c): an INSERT of one
// entity, its SQL in a and the values bound to it in b.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.b;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.List;

public final class c
{
    public final String a;
    public final Object[] b;

    private c(String sql, Object[] args)
    {
        this.a = sql;
        this.b = args;
    }

    public static c a(b db, Object entity) throws DbException
    {
        List<Field> fields = com.lidroid.xutils.b.columns(entity.getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        Object[] args = new Object[fields.size()];
        for (int i = 0; i < fields.size(); i++)
        {
            Field field = fields.get(i);
            names.append(i == 0 ? "\"" : ", \"").append(field.getName()).append('"');
            marks.append(i == 0 ? "?" : ", ?");
            try
            {
                Object value = field.get(entity);
                args[i] = value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value;
            }
            catch (IllegalAccessException ex)
            {
                throw new DbException(ex);
            }
        }
        return new c("INSERT INTO \"" + com.lidroid.xutils.b.tableName(entity.getClass()) + "\" (" + names + ") VALUES (" + marks + ")", args);
    }
}
