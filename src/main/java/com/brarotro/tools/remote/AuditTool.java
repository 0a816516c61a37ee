package com.brarotro.tools.remote;

import com.brarotro.tools.dom.IpiDOMParser;
import com.brarotro.tools.ejb.AuditHome;

import org.apache.log4j.Category;

/**
 * Singleton built at class load; every caller shares its home.
 */
public final class AuditTool {

    private static Category log = Category.getInstance(ConfigFileTool.class.getName());
    private AuditHome home;
    /**
     * Defaults to on; static, so it applies to the whole class loader.
     */
    private static boolean auditEnabled = true;

    /**
     * Default constructor, verifies that it can get the AuditHome
     */
    private AuditTool() {
        // A lookup failure is logged, not thrown. home stays null, and configureAuditTypes then
        // writes only to AuditParser's test maps.
        try {
            this.home = IpiToolsFactoryUtil.getFactory().getLocalAuditHome();
        } catch (Exception e) {
            log.error("Unable to locate AuditHome", e);
        }
    }

    private static AuditTool _inst = new AuditTool();

    public static AuditTool getInstance() {
        return _inst;
    }

    public static AuditHome getHome() {
        return getInstance().home;
    }

    public void configureAuditTypes(String cfgData) throws Exception {
        IpiDOMParser.parse(cfgData, new AuditParser(getHome()));
    }

    /**
     * Access the global flag controlling whether auditing is on.
     * @param enabled If true then auditing is enabled.
     */
    public static void setAuditEnabled(boolean enabled) {
        auditEnabled = enabled;
    }

    /**
     * Access the global flag controlling whether auditing is on.
     * @return Returns the auditEnabled.
     */
    public static boolean isAuditEnabled() {
        return auditEnabled;
    }

}
