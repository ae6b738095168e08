/*
 * Static helpers for closing streams, emptying a directory, and reading or writing whole files.
 * The close helpers print an IOException and do not rethrow it. readFileBytes calls
 * closeInputStream in its finally block, so its stream is closed on both success and failure.
 * renameToUnique searches for the first free name in the target folder and then moves the temp
 * file there with a single renameTo.
 */
package com.iflytek.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具：关闭流、清空目录、读写整个文件、把下载的临时文件改名保存
 */
public final class FileUtils2 {

    /**
     * 关闭输出流，null忽略，关闭出错只打印
     */
    public static void closeOutputStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same contract as closeOutputStream: null is ignored, and a failing close only prints the
     * stack trace.
     */
    public static void closeInputStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除目录下的所有文件和子目录，目录本身保留
     */
    public static void clearDirectory(String path) {
        if (path == null) {
            return;
        }
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // The subdirectory is emptied first because File.delete fails on a directory that
                // still has contents.
                clearDirectory(f.getAbsolutePath());
            }
            // The result of delete is ignored, so a file that can't be deleted is left behind
            // without notice.
            f.delete();
        }
    }

    /**
     * 写入全部数据，成功返回true
     */
    public static boolean writeBytes(FileOutputStream fos, byte[] data) {
        if (fos == null || data == null) {
            return false;
        }
        try {
            fos.write(data);
            // flush is inside the try, so a flush failure also returns false.
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读取整个文件，文件不存在或读取出错返回null
     */
    public static byte[] readFileBytes(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The buffer is sized once from file.length(), and the loop keeps reading because a
            // single read may return fewer bytes than asked.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = fis.read(data, off, data.length - off);
                // If the file shrinks during the read, the loop stops at end of stream and the
                // rest of the array stays zero.
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeInputStream(fis);
        }
    }

    /**
     * 把临时文件改名为dir/name；已有同名文件时在扩展名前加(1)、(2)…。失败返回null
     */
    public static File renameToUnique(File tempFile, String dir, String name) {
        if (tempFile == null || !tempFile.exists() || dir == null || name == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Requiring dot > 0 keeps a name like .nomedia whole as the base, with no extension.
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File target = new File(folder, name);
        // Example: for a.mp3 when a.mp3 and a(1).mp3 exist, the loop tries a(1).mp3, then
        // a(2).mp3, and stops at the first name that does not exist.
        for (int i = 1; target.exists(); i++) {
            target = new File(folder, base + "(" + i + ")" + ext);
        }
        // If renameTo fails, for example across file systems, the method returns null and tempFile
        // stays where it was.
        return tempFile.renameTo(target) ? target : null;
    }
}
