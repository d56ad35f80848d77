/*
 * Deletes files and folders, recursing into directories, on new background threads that give the
 * caller no result. deleteFileZip and deleteFile(url, path) first rename the target by appending
 * news to it, then delete the renamed path.
 */
package dw.ebook.util;

import android.text.TextUtils;

import java.io.File;

public class EbookDeleteFile {
    private static EbookDeleteFile singleton;

    private EbookDeleteFile() {
    }

    public static EbookDeleteFile getInstance() {
        if (singleton == null) {
            singleton = new EbookDeleteFile();
        }

        return singleton;
    }

    public void deleteFileZip(final String url, final String path) {
        (new Thread(new Runnable() {
            public void run() {
                int index = url.lastIndexOf("/");
                // The delete runs on path plus news even when the rename failed, and then it finds
                // nothing to remove.
                EbookDeleteFile.this.rename(path, "news");
                EbookDeleteFile.this.deleteFile(new File(new File(path) + "news"));
            }
        })).start();
    }

    public void deleteFile(final String url, final String path) {
        (new Thread(new Runnable() {
            public void run() {
                if (!TextUtils.isEmpty(url)) {
                    int index = url.lastIndexOf("/");
                    // Drops the last four characters of the final url segment, so book.zip gives
                    // book; path is joined without a separator, so it should end with one.
                    String name = url.substring(index + 1, url.length() - 4);
                    String paths = path + name;
                    EbookDeleteFile.this.rename(paths, "news");
                    EbookDeleteFile.this.deleteFile(new File(paths + "news"));
                }

            }
        })).start();
    }

    public void rename(String filepath, String suffix) {
        File f = new File(filepath);
        System.out.println("修改前文件名称是：" + f.getName());
        String backPath = f.getParent();
        System.out.println("根路径是：" + backPath);
        // The suffix is added to the whole path string, which keeps the file in its own folder.
        File newFile = new File(f + suffix);
        System.out.println("修改后文件名称是：" + newFile.getName());
        if (f.renameTo(newFile)) {
            System.out.println("修改成功!");
        } else {
            System.out.println("修改失败");
        }

    }

    public boolean deleteFile(File file) {
        try {
            if (!file.exists()) {
                return false;
            }

            if (file.isFile()) {
                return file.delete();
            }

            File[] files = file.listFiles();
            // A directory that can't be read gives null here and is reported as deleted even
            // though it remains.
            if (files == null) {
                return true;
            }

            for (File f : files) {
                if (f != null) {
                    this.deleteFile(f);
                }
            }

            // This fails if any child survived, since a non-empty directory can't be deleted.
            return file.delete();
        } catch (Exception e) {
            return false;
        }
    }

    public void deleteFileZiploading(final String url, final String path) {
        (new Thread(new Runnable() {
            public void run() {
                int index = url.lastIndexOf("/");
                String name = url.substring(index + 1, url.length());
                // There is no rename step here; path itself is removed.
                EbookDeleteFile.this.deleteFile(new File(path));
            }
        })).start();
    }

}
