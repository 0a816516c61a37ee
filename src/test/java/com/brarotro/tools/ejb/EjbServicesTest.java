/*
 * Exercises the tools' remote services inside a running container. The config-file command-line
 * tool is run twice in child JVMs that share one file-based HSQLDB database. Audit inserts are
 * checked against the enable and disable filters set by configureAuditTypes, user settings are
 * stored and found by a principal-and-name key, and a log4j configuration saved as a config file
 * is applied by Configurator. Tests that change shared state restore it in finally blocks so later
 * tests see the defaults: the audit filters, the root log level and the stored config file.
 */
package com.brarotro.tools.ejb;

import com.brarotro.tools.log4j.Configurator;
import com.brarotro.tools.remote.AuditData;
import com.brarotro.tools.remote.AuditTool;
import com.brarotro.tools.remote.ConfigFileTool;
import com.brarotro.tools.remote.IpiToolsFactoryUtil;
import com.brarotro.tools.remote.UserSettings;
import com.brarotro.tools.remote.UserSettingsHome;
import com.brarotro.tools.remote.UserSettingsPK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;

import javax.ejb.FinderException;

import junit.framework.TestCase;

import org.apache.log4j.Category;
import org.apache.log4j.Level;

/**
 * The EJB services through the tools' own classes, in the embedded container.
 */
public class EjbServicesTest extends TestCase {

    /**
     * Supplies reference ids and principal names, so rows left in the database by earlier runs are
     * unlikely to match this run's lookups.
     */
    private final Random random = new Random();

    public void testPutConfigFileSetThenGetInTwoRuns() throws Exception {
        // createTempFile reserves a unique name; deleting it and creating a directory under that
        // name gives a fresh folder for the input, output, logs and database files.
        File dir = File.createTempFile("putconfig", "");
        dir.delete();
        dir.mkdirs();
        File in = new File(dir, "in.txt");
        File out = new File(dir, "out.txt");
        // Non-ASCII characters and line breaks check that content survives the set and get round
        // trip byte for byte, not only as ASCII.
        byte[] text = "grüße: ünïcödé €\nline two\n".getBytes("UTF-8");
        FileOutputStream fos = new FileOutputStream(in);
        fos.write(text);
        fos.close();

        // Two separate JVM runs: the first stores in.txt under the name two.runs and the second
        // writes it back to out.txt. The value can only pass between them through the database
        // files in dir.
        putConfigFile(dir, "set", in);
        putConfigFile(dir, "get", out);

        byte[] back = new byte[(int) out.length()];
        FileInputStream fis = new FileInputStream(out);
        fis.read(back);
        fis.close();
        // The decoded text is the failure message, so a mismatch shows what came back.
        assertTrue(new String(back, "UTF-8"), Arrays.equals(text, back));
    }

    private void putConfigFile(File dir, String cmd, File path) throws Exception {
        // Runs PutConfigFile in a new JVM with this test's class path. The JDBC URL points at a
        // file database inside dir, and write_delay=false makes HSQLDB write each change at once,
        // so the next process reads it.
        ProcessBuilder pb = new ProcessBuilder(new String[] {
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Djdk.attach.allowAttachSelf=true",
            "-Dtools.db.url=jdbc:hsqldb:file:" + dir + "/db;hsqldb.write_delay=false",
            "com.brarotro.tools.remote.PutConfigFile", "localhost", "4201", "user", "passwd", cmd, "two.runs", path.getPath()});
        pb.redirectErrorStream(true);
        // Each run's console output goes to set.log or get.log in dir.
        pb.redirectOutput(new File(dir, cmd + ".log"));
        // A nonzero exit code from the child fails the test.
        assertEquals(0, pb.start().waitFor());
    }

    public void testConfiguredAuditTypesFilterInserts() throws Exception {
        AuditHome home = IpiToolsFactoryUtil.getFactory().getLocalAuditHome();
        Integer refId = new Integer(random.nextInt());
        AuditData data = new AuditData();
        data.action = "filtered";
        data.activity = "test";
        data.actionType = "noisy";
        data.refType = "filtertype";
        data.refId = refId;
        try {
            // Disables action type noisy and ref type hidden. The first insert is noisy and must
            // be dropped, so no filtertype row exists for this refId. The second insert uses ref
            // type hidden and cannot match the filtertype lookup either way.
            AuditTool.getInstance().configureAuditTypes("<audit-config><audit-type enable=\"false\">noisy</audit-type>"
                + "<ref-type enable=\"false\">hidden</ref-type></audit-config>");
            home.insert(data);
            data.actionType = "quiet";
            data.refType = "hidden";
            home.insert(data);
            // Restores the ref type so the later insert and lookup both use filtertype.
            data.refType = "filtertype";
            assertEquals(0, home.findByRefTypeRefId("filtertype", refId).size());

            // Re-enables noisy, and the hidden element is sent without an enable attribute. The
            // single noisy insert that follows must then be the only filtertype row.
            AuditTool.getInstance().configureAuditTypes("<audit-config><audit-type enable=\"true\">noisy</audit-type>"
                + "<ref-type>hidden</ref-type></audit-config>");
            data.actionType = "noisy";
            home.insert(data);
            assertEquals(1, home.findByRefTypeRefId("filtertype", refId).size());
        } finally {
            // The filters are shared by every later insert, so both are re-enabled even when an
            // assertion fails.
            home.controlAuditType("noisy", true);
            home.controlRefType("hidden", true);
        }
    }

    public void testUserSettingsStoredPerPrincipalAndName() throws Exception {
        UserSettingsHome home = IpiToolsFactoryUtil.getFactory().getUserSettingsHome();
        String principal = "user" + random.nextInt(Integer.MAX_VALUE);
        UserSettingsPK pk = new UserSettingsPK();
        pk.setPrincipal(principal);
        pk.setSettingName("layout");
        // Creates the row for this principal and name, then stores three bytes on the returned
        // bean.
        home.create(pk).setSettings(new byte[] {1, 2, 3});

        // A separate key object with equal fields must find the row, so lookup goes by field
        // values, not object identity.
        UserSettingsPK again = new UserSettingsPK();
        again.setPrincipal(principal);
        again.setSettingName("layout");
        UserSettings found = home.findByPrimaryKey(again);
        assertTrue(Arrays.equals(new byte[] {1, 2, 3}, found.getSettings()));
        assertEquals(principal, found.getPrincipal());

        // Same principal with a different setting name: the finder must throw FinderException
        // instead of returning the layout row.
        again.setSettingName("other");
        try {
            home.findByPrimaryKey(again);
            fail("no such setting");
        } catch (FinderException expected) {
        }
    }

    public void testConfiguratorAppliesLog4jConfigHeldInConfigFile() throws Exception {
        ConfigFileTool tool = new ConfigFileTool();
        // Saves the root level so it can be restored afterwards.
        Level level = Category.getRoot().getLevel();
        // Stores a log4j properties text that sets the root to ERROR with a NullAppender named
        // held.
        tool.setConfigFile("log4j.config", "log4j.rootCategory=ERROR, held\n"
            + "log4j.appender.held=org.apache.log4j.varia.NullAppender\n");
        try {
            // Marks the configuration dirty, then applies it. The asserts require the stored
            // config file's text to have taken effect.
            Configurator.setDirty();
            Configurator.setLog();
            assertEquals(Level.ERROR, Category.getRoot().getLevel());
            assertNotNull(Category.getRoot().getAppender("held"));
        } finally {
            // Removes the stored file and restores the level, so other tests log as before.
            IpiToolsFactoryUtil.getFactory().getConfigFileHome().remove("log4j.config");
            Category.getRoot().setLevel(level);
        }
    }
}
