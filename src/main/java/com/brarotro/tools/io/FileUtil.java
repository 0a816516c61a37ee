package com.brarotro.tools.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.log4j.Category;

public final class FileUtil {
    private static Category log       = Category.getInstance(FileUtil.class);

    /**
     * Read the given binary file, and return its contents as a byte array.
     */
    public static byte[] readFully(String filename)
        throws IOException, RuntimeException
    {
        File fil = new File(filename);
        return readFully(fil);
    }

    /**
     * Read the given binary file, and return its contents as a byte array.
     */
    public static byte[] readFully(File fil)
        throws IOException, RuntimeException
    {
        // The length is read before the file is opened and cast to int, so the file must be under
        // 2 GiB. An empty file gives an empty array.
        log.debug("Reading file: " + fil.getPath() + ": bytes="+fil.length());
        FileInputStream inFile = null;
        try {
            inFile = new FileInputStream(fil);
            int off = 0;
            int bToRead = (int) fil.length();
            byte[] bytes = new byte[bToRead];
            BufferedInputStream bin = new BufferedInputStream(inFile);

            // read may return fewer bytes than asked, so the loop runs until the expected count is
            // in. If the stream ends early, a RuntimeException reports how many bytes arrived.
            // Bytes beyond the first length are never read.
            while (bToRead > 0) {
                int bRead = bin.read(bytes, off, bToRead);
                log.debug("Read: "+bRead+" bytes");
                if (bRead == -1)
                    throw new RuntimeException("Expected: "+fil.length()+
                            " bytes, read only "+off+" for " + fil.getPath());
                bToRead -= bRead;
                off += bRead;
                if (bToRead > 0)
                    Thread.yield();
            }
            return bytes;
        }
        finally {
            // Closing the FileInputStream releases the file. Close errors are swallowed so they
            // cannot replace the result or an earlier exception.
            try { if (inFile != null) inFile.close();  }  catch (Exception e) { }
        }
    }
    
    
    /**
     * Alias to String.replaceAll. Note that toReplace is a regular
     * expression and replaceBy a regex replacement, so backslashes and
     * other special characters are interpreted.
     * 
     * @param targetString The target string in which to do a replace
     * @param toReplace Regular expression to replace
     * @param replaceBy String to replace by
     * @return The target string with all matches of toReplace replaced
     * by replaceBy.
     */
    public static String replaceString(String targetString, String toReplace, String replaceBy) {
        return targetString.replaceAll(toReplace, replaceBy);
    }

}
