/*
 * Writes JUnit progress as HTML to a PrintWriter: each test prints an indented name followed by
 * Error, Failure or OK.
 */
package com.brarotro.tools.junit;

import java.io.PrintWriter;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestListener;

class MyListener implements TestListener
{
    /**
     * depth rises in startTest and falls in endTest, giving four non-breaking spaces per level.
     * bOk is reset for each test and cleared by any error or failure, so OK prints only for a test
     * with none.
     */
    int depth=0;
    boolean bOk;
    PrintWriter pw;
    MyListener(PrintWriter pw) { this.pw = pw; }
    void doDepth() {
        for (int i=0; i<depth; i++) pw.print("&nbsp;&nbsp;&nbsp;&nbsp;");
    }
    public void addError(Test test, Throwable t) {
        pw.write("<font color=magenta><b>Error</b></font><br>\n");
        bOk = false;
    }
    public void addFailure(Test test, AssertionFailedError t) {
        pw.write("<font color=red><b>Failure</b></font><br>\n");
        bOk = false;
    }
    public void endTest(Test test) {
        if (bOk) pw.write("<font color=green><b>OK</b></font><br>\n");
        depth--;
    }
    public void startTest(Test test) {
        depth++;
        doDepth();
        pw.write(test.toString()+": ");
        bOk=true;
    }
}
