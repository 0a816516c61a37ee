/*
 * Checks that parsing audit configuration XML leaves the expected disabled audit and reference
 * types in AuditParser's static test maps. Each test hands XML text to the AuditTool singleton's
 * configureAuditTypes, which parses it with an AuditParser. That parser writes to testMap and
 * testRefMap only when it was built without an AuditHome, so the assertions rely on no home being
 * available. The maps are static and nothing here clears them, so entries from one test remain for
 * the next.
 */
package com.brarotro.tools.remote;

import com.brarotro.tools.io.FileUtil;

import junit.framework.TestCase;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;

public class AuditConfigTest extends TestCase {

	/**
	 * Shared across test instances; setUp configures logging only while this is still null, so
	 * BasicConfigurator does not add a console appender again for every test.
	 */
	private static Category log = null;

	public AuditConfigTest(String name) {
		super(name);
	}

	/**
	 * Order matters: auto is listed disabled and then enabled, and elements are applied in
	 * document order, so auto ends up absent from testMap while workflow, edit and edit-detail
	 * stay in it; CRID is disabled and RESID enabled.
	 */
	private String testConfig =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<!DOCTYPE audit-config SYSTEM \"C:\\src2\\src\\tools\\audit-config.dtd\">"
			+ "<audit-config>"
			+ "<audit-type enable=\"false\">workflow</audit-type>"
			+ "<audit-type enable=\"true\">auto2</audit-type>"
			+ "<audit-type enable=\"false\">auto</audit-type>"
			+ "<audit-type enable=\"false\">edit</audit-type>"
			+ "<audit-type enable=\"false\">edit-detail</audit-type>"
			+ "<audit-type enable=\"true\">auto</audit-type>"
			+ "<ref-type enable=\"true\">RESID</ref-type>"
			+ "<ref-type enable=\"false\">CRID</ref-type>"
			+ "</audit-config>";

	@Override
	protected void setUp() throws Exception {
		if (log == null) {
			log = Category.getInstance(AuditConfigTest.class);
			BasicConfigurator.configure();
		}
	}

	public void testConfigLoad() throws Exception {
		AuditTool.getInstance().configureAuditTypes(testConfig);
		assertTrue(AuditParser.testMap.containsKey("workflow"));
		assertTrue(AuditParser.testMap.containsKey("edit"));
		assertTrue(AuditParser.testMap.containsKey("edit-detail"));
		// auto was disabled and then re-enabled by a later element, so its key was put and then
		// removed.
		assertTrue(!AuditParser.testMap.containsKey("auto"));

		assertTrue(AuditParser.testRefMap.containsKey("CRID"));
		assertTrue(!AuditParser.testRefMap.containsKey("RESID"));
	}

	public void testConfigLoadInWorkflow() throws Exception {
		// Reads the workflow configuration from a fixed file on disk and expects it to produce the
		// same disabled types as the inline XML above.
		String test2 = new String(FileUtil.readFully("/opt/scrittura3/config/workflow.xml"));
		AuditTool.getInstance().configureAuditTypes(test2);
		assertTrue(AuditParser.testMap.containsKey("workflow"));
		assertTrue(AuditParser.testMap.containsKey("edit"));
		assertTrue(AuditParser.testMap.containsKey("edit-detail"));
		assertTrue(!AuditParser.testMap.containsKey("auto"));

		assertTrue(AuditParser.testRefMap.containsKey("CRID"));
		assertTrue(!AuditParser.testRefMap.containsKey("RESID"));
	}
}
