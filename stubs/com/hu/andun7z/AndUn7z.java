// Stand-in for the AndUn7z library (com.hu.andun7z), a native 7-Zip extractor: extraction is
// handed on to Apache Commons Compress (with XZ for Java for the LZMA codecs).
package com.hu.andun7z;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

public final class AndUn7z
{
    private AndUn7z()
    {
    }

    /** Extracts the .7z archive at filePath into the folder outPath; true when all of it came out. */
    public static boolean a(String filePath, String outPath)
    {
        File outDir = new File(outPath);
        try (SevenZFile archive = SevenZFile.builder().setFile(new File(filePath)).get())
        {
            byte[] buffer = new byte[8192];
            SevenZArchiveEntry entry;
            while ((entry = archive.getNextEntry()) != null)
            {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(outDir.getCanonicalPath() + File.separator))
                {
                    return false;
                }
                if (entry.isDirectory())
                {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target))
                {
                    int n;
                    while ((n = archive.read(buffer)) > 0)
                    {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
