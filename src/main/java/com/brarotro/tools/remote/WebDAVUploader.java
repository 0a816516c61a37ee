/*
 * Command-line uploader that PUTs local files to a WebDAV collection, naming each by its path
 * relative to a local root. main reads an optional leading -createDirs flag, then the URL, user,
 * password and root, and splits each remaining argument into files. upload sends every file inside
 * the root over one authenticated connection, first calling recCreateDirs when the flag is set.
 * The static map remembers directories already handled for the life of the process.
 */
package com.brarotro.tools.remote;

import HTTPClient.AuthorizationInfo;
import HTTPClient.CookieModule;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.NVPair;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Uploads files to a WebDAV store, optionally creating their parent collections.
 */
public class WebDAVUploader {
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            usage();
            System.exit(1);
        }

        final boolean hasCreateDir = args[0].equals("-createDirs");
        final int start = hasCreateDir ? 1 : 0;

        // Needs URL, user, password, root and at least one file argument: five in all, or six with
        // the flag.
        if (args.length < (hasCreateDir ? 6 : 5)) {
            usage();
            System.exit(1);
        }

        final Vector files = new Vector();
        for (int i = (hasCreateDir ? 5 : 4); i < args.length; ++i) {
            // One argument can hold several files joined by the path separator, e.g. a.xml:b.xml
            // on Unix or a.xml;b.xml on Windows.
            StringTokenizer tok = new StringTokenizer(args[i], String.valueOf(File.pathSeparatorChar));
            while (tok.hasMoreTokens()) {
                files.addElement(new File(tok.nextToken()));
            }
        }
        upload(new URL(args[start]), args[start+1], args[start+2], new File(args[start+3]), hasCreateDir, (File[])files.toArray(new File[files.size()]));
    }

    private static void usage() {
        System.err.println("USAGE:");
        System.err.println("java com.brarotro.tools.remote.WebDAVUploader OPTIONS FILES");
        System.err.println("OPTIONS: [-createDirs] URL USER PASSWD ROOT");
        System.err.println("ROOT: The path for the files will be transformed so that ROOT is removed from them when sent to the server");
        System.err.println("ex: WebDAVUploader -createDirs http://localhost:7001/WebDAV/Library%20Root/ admin password C:\\tmp c:\\tmp\\templates\\temp.xml");
    }

    /**
     * Puts each file under root to the server at url, using the path relative to root.
     */
    private static void upload(URL url, String user, String pass, File root, boolean createDir, File[] files) throws Exception {
        // Credentials are registered globally for the URL's host and port and again on the
        // connection, both for the realm WebDAV.
        AuthorizationInfo.addBasicAuthorization(url.getHost(), url.getPort(), "WebDAV", user, pass);
        CookieModule.setCookiePolicyHandler(null);

        HTTPConnection c= new HTTPConnection(url);
        c.addBasicAuthorization("WebDAV", user, pass);
        final String outPath = url.getPath();
        String rootPath = root.getAbsolutePath();
        if (!rootPath.endsWith(File.separator)) rootPath += File.separator; // not a sibling that starts alike
        for (int i = 0; i < files.length; ++i) {
            File f= files[i];
            if (!f.getAbsolutePath().startsWith(rootPath)) {
                System.err.println("Rejecting file:" + f + " because it's not in root: " 
                        + root);
            } else {
                if (createDir)
                    recCreateDirs(root, f.getParentFile(), c, outPath);
                FileInputStream file= new FileInputStream(f);
                DataInputStream in= new DataInputStream(file);
                final byte[] b= new byte[in.available()];
                in.readFully(b);
                in.close();
                final HTTPResponse res=
                    c.Put((outPath+ pathDiff(root, f)).replace('\\', '/'), b, null);
                // Any status below 300 counts as success; failures are only printed, and the loop
                // carries on with the next file.
                if (res.getStatusCode() < 300) {
                    System.err.println("created: " + (outPath+ pathDiff(root, f)).replace('\\', '/'));

                } else {
                    System.err.println("failed to create: " + (outPath+ pathDiff(root, f)).replace('\\', '/') + "(" + res.getStatusCode() + ")");
                }
            }
        }
    }

    /**
     * Creates the collections from below root down to f on the server,
     * remembering the ones already found or created in map.
     */
    private static void recCreateDirs(File root, File f, HTTPConnection c, String outPath) throws Exception {
        // Stops at the root or at anything that is not an existing directory, then recurses on the
        // parent first so collections are made top-down.
        if (!f.isDirectory() || f.equals(root)) return;
        recCreateDirs(root, f.getParentFile(), c, outPath);
        final String dir = pathDiff(root, f);
        // Cached directories skip the server; a directory answering 403 is not cached, so it is
        // probed again for each later file under it.
        if (map.get(dir) == null) {
            NVPair pair0[] = { new NVPair("Depth", "0")};
            HTTPResponse res = c.ExtensionMethod("PROPFIND", (outPath+dir).replace('\\', '/'), (byte[]) null, pair0);
            if (res.getStatusCode() == 200 || res.getStatusCode() == 207) {
                System.err.println("found: " + (outPath+ pathDiff(root, f)).replace('\\', '/') + "(" + res.getStatusCode() + ")");
                map.put(dir, dir);
                return;
            } else if (res.getStatusCode() == 403) {
                System.err.println("failed to find: " + (outPath+ pathDiff(root, f)).replace('\\', '/') + "(" + res.getStatusCode() + ")");
                return;
            }

            NVPair pair[] = { new NVPair("EntityType", f.getName())};
            res = c.ExtensionMethod("MKCOL", (outPath+dir).replace('\\', '/'), (byte[]) null, pair);
            // Only 201 counts as created, but the path is cached either way, so a failed MKCOL is
            // not retried.
            if (res.getStatusCode() == 201) {
                System.err.println("created: " + (outPath+ pathDiff(root, f)).replace('\\', '/'));

            } else {
                System.err.println("failed to create: " + (outPath+ pathDiff(root, f)).replace('\\', '/') + "(" + res.getStatusCode() + ")");
            }
            map.put(dir, dir);
        }
    }

    /**
     * Returns the path of out with the root path removed from its start.
     */
    private static String pathDiff(File root, File out) {
        String r= out.getAbsolutePath();
        // Throws an unchecked exception when the root path does not occur in the file's path;
        // otherwise strips the root's length from the front, e.g. root /home/u and file
        // /home/u/a/b.xml give /a/b.xml.
        if (r.indexOf(root.getAbsolutePath()) == -1) {
            throw new RuntimeException();
        }
        return r.substring(root.getAbsolutePath().length());
    }

    private static HashMap map= new HashMap();
}
