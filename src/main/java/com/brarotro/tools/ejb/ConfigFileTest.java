/*
 * JUnit tests that round-trip config file content of growing size, from 1k up to 100k, through
 * ConfigFileTool and check that it comes back unchanged. setUp builds a 1024-character block, and
 * each size test joins that many copies, saves and reloads them under a size-specific name, then
 * deletes the entry through the config file home. testHome checks that an entry can be created and
 * removed through the home.
 */
package com.brarotro.tools.ejb;

import com.brarotro.tools.remote.ConfigFileTool;
import com.brarotro.tools.remote.IpiToolsFactoryUtil;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class ConfigFileTest extends TestCase {
	
	ConfigFileHome home;
	ConfigFileHome home2;
    String content;
	
	
	/**
	 * Constructor for ConfigFileTest.
	 * @param name the test name
	 */
	public ConfigFileTest(String name) {
		super(name);
	}

	// Factory entry point
	public static Test suite() {
		return new TestSuite(ConfigFileTest.class);
	}
	
    protected void setUp() throws Exception {
        // Build exactly 1k of content
        content="";
        // Each appended piece is 32 characters (10+1+7+1+7+1+5), so 32 passes reach exactly 1024;
        // the substring trims any overshoot.
        while ( content.length()<1024 ) {
            content+="1234567890\nabcdefg\nABCDEFG\n{}*&^";
        }
		content = content.substring(0,1024);
		home = IpiToolsFactoryUtil.getFactory().getConfigFileHome();
	}
    
    
    public void testHome() throws Exception {
        
        home = IpiToolsFactoryUtil.getFactory().getConfigFileHome();
        home2 = IpiToolsFactoryUtil.getFactoryRemote().getConfigFileHome();
        // Clears a "test" entry left by an earlier failed run so create does not hit an existing
        // key; the failure when no entry exists is ignored.
        try {
            home.remove("test");
        } catch (Exception e) {}
        
        home.create("test");

        home.remove("test");
    }
    
    
    public void testPutFile_1k() throws Exception {
        doSize(1);
    }
    
    public void testPutFile_2k() throws Exception {
        doSize(2);
    }
    
    public void testPutFile_3k() throws Exception {
        doSize(3);
    }
    
    public void testPutFile_4k() throws Exception {
        doSize(4);
    }
    
    public void testPutFile_10k() throws Exception {
        doSize(10);
    }
    
    public void testPutFile_100k() throws Exception {
        doSize(100);
    }
    
    /**
     * For n=100 the content is 102400 characters, stored as "test_100k"; the length check comes
     * first so a size mismatch fails with a short message before the full comparison.
     */
    private void doSize(int n) throws Exception {
        String cnt = "";
        for( int i=0; i<n; i++ ){
            cnt += this.content;
        }
        String name = "test_"+n+"k";
        ConfigFileTool cft = new ConfigFileTool();
        cft.setConfigFile(name,cnt);
        String result = cft.getConfigFile(name);
        assertEquals(cnt.length(),result.length());
        assertTrue(cnt.equals(result));
        home.remove(name);
    }
    


}
