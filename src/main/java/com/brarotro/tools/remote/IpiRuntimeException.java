/*
 * Unchecked exception that can wrap another exception. When it does, the message is the wrapped
 * class name and message, and its stack trace is printed after this one's, separated by a Nested
 * In line.
 */
package com.brarotro.tools.remote;

import java.io.PrintStream;
import java.io.PrintWriter;

public class IpiRuntimeException extends RuntimeException {
	/**
	 * Null unless built by the wrapping constructor; the print methods check it before printing
	 * the nested trace.
	 */
	protected Exception nestedException = null;


    public IpiRuntimeException(String s) {
		super(s);
    }

    public IpiRuntimeException(Exception e) {
		super(e.getClass().getName() + ": " + e.getMessage());
		nestedException = e;
    }

    @Override
    public void printStackTrace() {
		// Sends the no-argument trace to standard output instead of the error stream, with the
		// nested trace included.
		PrintStream s = System.out;
    	printStackTrace(s);
    }

    @Override
    public void printStackTrace(PrintStream s) {
  		super.printStackTrace(s);

    	if (nestedException != null) {
			s.print("Nested In\n");
			nestedException.printStackTrace(s);
    	}
    }

    @Override
    public void printStackTrace(PrintWriter s) {
  		super.printStackTrace(s);

    	if (nestedException != null) {
			s.print("Nested In\n");
			nestedException.printStackTrace(s);
    	}
    }
}
