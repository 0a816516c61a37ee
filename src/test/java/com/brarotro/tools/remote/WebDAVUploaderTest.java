/*
 * Runs WebDAVUploader as a child JVM against an apache2 WebDAV server started for each test on a
 * free loopback port. The share and a password file live in a fresh temporary directory. setUp
 * writes the credentials, starts the server in its own session and waits until the port accepts
 * connections; tearDown stops it. The test uploads nested files, checks them on disk under dav,
 * and checks the printed status lines for created folders, existing folders and a rejected
 * password.
 */
package com.brarotro.tools.remote;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import junit.framework.TestCase;

/**
 * The uploader's main against Debian's apache2 with mod_dav on loopback,
 * started from src/test/webdav/webdav.conf.
 */
public class WebDAVUploaderTest extends TestCase {

    /**
     * Temporary tree for one test: dav is the served share, users the password file, console.log
     * the server output, and local the files to upload.
     */
    private File dir;
    private int port;
    private Process server;

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies until read reports end of stream with -1.
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    protected void setUp() throws Exception {
        dir = File.createTempFile("webdav", "");
        dir.delete();
        new File(dir, "dav").mkdirs();
        // A password entry in {SHA} form: Base64 of the SHA-1 digest of "secret".
        String sha = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest("secret".getBytes("UTF-8")));
        write(new File(dir, "users"), "admin:{SHA}" + sha + "\n");
        // the server's children run as www-data; it stops its whole process group, so it gets its own (setsid)
        new ProcessBuilder(new String[] {"chmod", "-R", "a+rwX", dir.getPath()}).start().waitFor();
        // Binding port 0 and closing the socket yields a free port, passed to the config through
        // WEBDAV_PORT.
        ServerSocket probe = new ServerSocket(0);
        port = probe.getLocalPort();
        probe.close();
        ProcessBuilder pb = new ProcessBuilder(new String[] {"setsid", "apache2", "-DFOREGROUND", "-f",
            new File("src/test/webdav/webdav.conf").getAbsolutePath()});
        pb.environment().put("WEBDAV_PORT", String.valueOf(port));
        pb.environment().put("WEBDAV_DIR", dir.getPath());
        pb.redirectErrorStream(true);
        pb.redirectOutput(new File(dir, "console.log"));
        server = pb.start();
        // Tries to connect every 100 ms, up to 100 times (about ten seconds). The loop fails early
        // if the server process has exited.
        for (int i = 0; ; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                break;
            } catch (Exception notYet) {
                assertTrue("apache2 did not start", i < 100 && server.isAlive());
                Thread.sleep(100);
            }
        }
    }

    protected void tearDown() throws Exception {
        // Waits for the server to exit before the next test's setUp starts another.
        server.destroy();
        server.waitFor();
    }

    /** Runs the uploader's main with no standard input, as a batch job; gives what it printed. */
    private String upload(String[] args) throws Exception {
        List cmd = new ArrayList(Arrays.asList(new String[] {System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), WebDAVUploader.class.getName()}));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        Process p = pb.start();
        // Closing standard input makes any read from it see end of stream at once, so the uploader
        // cannot wait for typed input.
        p.getOutputStream().close();
        // The output is read to the end before waitFor, so a full pipe cannot stall the child.
        String out = read(p.getInputStream());
        // A nonzero exit code fails the test, with the uploader's output as the message.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    public void testUploadTreeCreatingFolders() throws Exception {
        File root = new File(dir, "local");
        write(new File(root, "a/b/one.txt"), "one");
        write(new File(root, "c/two.txt"), "two");
        write(new File(root, "top.txt"), "top");
        String url = "http://127.0.0.1:" + port + "/";

        // Arguments as used here: optional -createDirs, the base URL, user, password, local root,
        // then files. Several files may be joined in one argument with the path separator. Remote
        // paths are the files' paths relative to the root, as the checks under dav show.
        String out = upload(new String[] {"-createDirs", url, "admin", "secret", root.getPath(),
            root + "/a/b/one.txt" + File.pathSeparator + root + "/c/two.txt", root + "/top.txt"});
        assertEquals("one", read(new java.io.FileInputStream(new File(dir, "dav/a/b/one.txt"))));
        assertEquals("two", read(new java.io.FileInputStream(new File(dir, "dav/c/two.txt"))));
        assertEquals("top", read(new java.io.FileInputStream(new File(dir, "dav/top.txt"))));
        // Folder a/b did not exist before, so it is reported as created.
        assertTrue(out, out.contains("created: //a/b\n"));

        write(new File(root, "a/b/three.txt"), "three");
        out = upload(new String[] {"-createDirs", url, "admin", "secret", root.getPath(), root + "/a/b/three.txt"});
        // On the second run a/b exists, and the 207 (Multi-Status) reply to the folder check is
        // reported as found.
        assertTrue(out, out.contains("found: //a/b(207)"));
        assertTrue(new File(dir, "dav/a/b/three.txt").exists());

        // Without -createDirs and with a wrong password, the server answers 401. The uploader
        // reports the failure but still exits 0, as upload asserts.
        out = upload(new String[] {url, "admin", "wrong", root.getPath(), root + "/c/two.txt"});
        assertTrue(out, out.contains("failed to create: //c/two.txt(401)"));
    }
}
