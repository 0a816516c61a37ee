package com.brarotro.tools.remote;

import com.brarotro.tools.ejb.ConfigFile;
import com.brarotro.tools.ejb.ConfigFileHome;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Category;

/**
 * Reads and writes stored configuration files through ConfigFileHome.
 */
public final class ConfigFileTool {
    private static Category log = Category.getInstance(ConfigFileTool.class.getName());
    private ConfigFileHome home;

    public ConfigFileTool() throws Exception {

        // A failed factory lookup surfaces as the unchecked FactoryException.
        this.home = IpiToolsFactoryUtil.getFactory().getConfigFileHome();
    }

    /**
     * @return The content of the configuration file specified by fileName
     * @param fileName - Fully qualified file name in the format [product]-[environment]
     * @throws FinderException if the file does not exist
	 */

    public String getConfigFile(String fileName) throws FinderException, RemoteException {
        try {
            // On any lookup failure, the names of all stored files are logged and a
            // FinderException with the original message is thrown. An exception from findAll
            // replaces it.
            ConfigFile f = home.findByPrimaryKey(fileName);
            return (f.getFilecontent());
        } catch (Exception e) {
            // Failed, try a findAll and tell the user the configfiles present
            ArrayList al = new ArrayList();
            al.addAll(home.findAll());

            log.info(al.size() + " configuration files found. Perhaps one of these is what you want.");

            for (int cf = 0; cf < al.size(); cf++) {
                // Elements may be remote stubs, so each is narrowed before use.
                ConfigFile cfd = (ConfigFile) PortableRemoteObject.narrow(al.get(cf), ConfigFile.class);
                log.info("\t" + cfd.getFileName());
            }
            throw new FinderException(e.getMessage());
        }
    }

    /**
     * Sets the content of the configuration file specified by fileName
     * @param fileName fileName - Fully qualified file name in the format [product]-[environment]
     * @throws CreateException if failure to create
     */

    public void setConfigFile(String fileName, String fileContents) throws RemoteException, CreateException {
        ConfigFile file;

        // The old entry is removed before the new one is created, so a failing create leaves
        // nothing under fileName.
        try {
            file = home.findByPrimaryKey(fileName);
            file.remove();
        } catch (FinderException e) {
            // no such file yet
        } catch (Exception e) {
            // Any failure other than not-found aborts before create, and the old entry may remain.
            throw new CreateException("Cannot replace " + fileName + ": " + e.getMessage());
        }

        file = home.create(fileName);
        file.setFilecontent(fileContents);
    }

    /**
     * Sets the content of the configuration file specified by fileName
     * to the contents of a file on disk specified by filePath
     * @param fileName - Fully qualified file name in the format [product]-[environment]
     * @param filePath - File on disk to load; typically this is an absolute path
     * @throws CreateException if failure to create
     */

    public void setConfigFileFromDiskFile(String fileName, String filePath)
        throws RemoteException, CreateException, IOException {
        File diskFile = new File(filePath);

        // A missing disk file returns silently and leaves the stored file unchanged.
        if (!diskFile.exists()) {
            return;
        }

        // The buffer holds as many chars as the file has bytes. Decoded text may be shorter, so
        // only the first len chars are used.
        char bytes[] = new char[(int) diskFile.length()];
        FileReader in = new FileReader(diskFile);

        log.debug("File is: " + diskFile.length());

        int len = 0;
        int n;
        try {
            // Stops at end of stream (-1), or at 0 once the buffer is full. An empty file stores
            // an empty string.
            while ((n = in.read(bytes, len, bytes.length - len)) > 0) {
                len += n;
            }
        } finally {
            in.close();
        }
        log.debug("Read File");

        String fileContents = new String(bytes, 0, len);

        this.setConfigFile(fileName, fileContents);
    }

    /**
     * Builds its own naming context from host, app and credentials. It tries the first context
     * factory class, then the second.
     */
    public ConfigFileTool(String host, String app, String usr, String pwd) throws Exception {

        try {

            String factory;
            String url;

            try {
                Class ctxfact = Class.forName("weblogic.jndi.WLInitialContextFactory");

                factory = ctxfact.getName();
                url = "t3://" + host + ":" + app;
            } catch (Exception e) {
                try {
                    Class ctxfact = Class.forName("com.evermind.server.ApplicationClientInitialContextFactory");

                    factory = ctxfact.getName();
                    url = "ormi://" + host + "/" + app;
                } catch (Exception e2) {
                    throw new Exception("Neither WebLogic nor Orion found!");
                }
            }

            Properties prop = new Properties();

            prop.setProperty(javax.naming.Context.INITIAL_CONTEXT_FACTORY, factory);
            prop.setProperty(javax.naming.Context.PROVIDER_URL, url);
            prop.setProperty(javax.naming.Context.SECURITY_PRINCIPAL, usr);
            prop.setProperty(javax.naming.Context.SECURITY_CREDENTIALS, pwd);

            InitialContext ic = new InitialContext(prop);
            // The context is closed once the home is obtained, whether or not that succeeds.
            try {
                IpiToolsFactoryHome factoryHome = (IpiToolsFactoryHome) PortableRemoteObject.narrow(ic.lookup("ejb/IpiToolsFactory"), IpiToolsFactoryHome.class);
                this.home = factoryHome.create().getConfigFileHome();
            } finally {
                ic.close();
            }
        } catch (Exception e) {
            // Every failure is logged and rethrown unchanged.
            log.error("Unable to locate ConfigFileHome", e);
            throw e;
        }
    }
}
