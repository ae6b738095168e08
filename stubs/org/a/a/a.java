// Stand-in for the disk cache library the code names by its shrunk name org.a.a.a: keeps each
// Serializable value in its own file under the app's cache folder, with an expiry time. Also
// stands in for org.cache.store.CacheStore (remove = b).
package org.a.a;

import android.content.Context;

import org.cache.store.CacheStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class a implements CacheStore
{
    /** Housekeeping of the cache folder. */
    public final class Store
    {
        /** Removes the entries whose time is up. */
        public void a()
        {
            File[] files = dir.listFiles();
            if (files != null)
            {
                for (File f : files)
                {
                    read(f);
                }
            }
        }
    }

    public final Store a_4 = new Store();
    final File dir;

    private a(File dir)
    {
        this.dir = dir;
        dir.mkdirs();
    }

    public static a a(Context context, String name)
    {
        return new a(new File(context.getCacheDir(), name));
    }

    /** The value kept under key, or null when there is none or its time is up. */
    public Object a(String key)
    {
        return read(file(key));
    }

    /** Keeps value under key for expireSeconds seconds; 0 or less keeps it for good. */
    public void a(String key, Serializable value, int expireSeconds) throws IOException
    {
        long expiry = expireSeconds > 0 ? System.currentTimeMillis() + expireSeconds * 1000L : Long.MAX_VALUE;
        File tmp = new File(dir, file(key).getName() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp)))
        {
            out.writeLong(expiry);
            out.writeObject(value);
        }
        if (!tmp.renameTo(file(key)))
        {
            tmp.delete();
            throw new IOException("cannot store " + key);
        }
    }

    public boolean b(String key)
    {
        return file(key).delete();
    }

    @Override
    public boolean remove(String key)
    {
        return b(key);
    }

    private File file(String key)
    {
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    private Object read(File f)
    {
        if (!f.isFile())
        {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f)))
        {
            if (in.readLong() < System.currentTimeMillis())
            {
                in.close();
                f.delete();
                return null;
            }
            return in.readObject();
        }
        catch (IOException | ClassNotFoundException e)
        {
            return null;
        }
    }
}
