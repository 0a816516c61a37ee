/*
 * Checked exception that carries only a message string to its caller.
 */
package com.brarotro.tools.expr.lexer;

public class LexerException extends Exception
{
    public LexerException (String message)
    {
        super (message);
    }
}
