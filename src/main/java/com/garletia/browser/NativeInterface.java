/*
 * Copies one folder of a zip archive to disk and strips that folder from each entry's name.
 * Entries are walked in archive order: folders are created, and files are streamed into a
 * temporary sibling and then renamed into place. The archive is closed on every way out, and the
 * caller only gets a boolean.
 */
package com.garletia.browser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class NativeInterface
{
    /**
     * Unpacks the entries under subDir/ of the archive into destDir, without that prefix. False
     * when the archive or a file can't be read or written. Each file is written beside its place
     * and renamed into it, so an extraction running at the same time never sees it half written.
     */
    public static boolean extractArchiveTo(String archive, String subDir, String destDir)
    {
        // The trailing slash stops a look-alike folder from matching: with subDir "assets", an
        // entry "assets2/a" is skipped.
        String prefix = subDir + "/";
        try
        {
            ZipFile zip = new ZipFile(archive);
            try
            {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements())
                {
                    ZipEntry entry = entries.nextElement();
                    if (!entry.getName().startsWith(prefix))
                    {
                        continue;
                    }
                    // With subDir "assets", the entry "assets/cores/x.so" lands at
                    // destDir/cores/x.so, and the "assets/" entry itself names destDir.
                    File file = new File(destDir, entry.getName().substring(prefix.length()));
                    if (entry.isDirectory())
                    {
                        file.mkdirs();
                        continue;
                    }
                    file.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    // The thread id in the temporary name keeps two threads that unpack the same
                    // file from writing into one temporary file.
                    File part = new File(file.getPath() + "." + Thread.currentThread().getId());
                    OutputStream out = new FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1)
                    {
                        out.write(buffer, 0, count);
                    }
                    out.close();
                    in.close();
                    // The first rename that fails ends the walk with false, and files written
                    // before it stay on disk.
                    if (!part.renameTo(file))
                    {
                        return false;
                    }
                }
            }
            finally
            {
                zip.close();
            }
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
