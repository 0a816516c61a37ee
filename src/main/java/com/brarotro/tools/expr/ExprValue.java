package com.brarotro.tools.expr;

import java.util.Date;

/**
 * This class is a value type that encapsulates all the various types
 * of values. These values can be used with the comparators. This
 * class's functionality is not totally complete but gives an idea of
 * what could happen implementation wise.
 */
public class ExprValue
{

    /**
     * These type codes are instance fields with the same values in every instance, which is why
     * callers write Lhs.VAL_STRING.
     */
    public final int VAL_STRING = 1;
    public final int VAL_BOOL   = 2;
    public final int VAL_INT    = 3;
    public final int VAL_DATE   = 4;
    public final int VAL_FLOAT  = 5;

    /**
     * The type of value this instance contains.
     */
    public int		  vType;

    /**
     * String Value
     */
    public String	  sVal;

    /**
     * boolean value
     */
    public boolean bVal;

    /**
     * integer value
     */
    public long		  iVal;

    /**
     * Date value
     */
    public Date		  dVal;

    /**
     * Float value
     */
    public double   fVal;

    // Constructors according to the types

    /**
     * Constructor for a string value
     */
    public ExprValue(String val)
    {
		vType = VAL_STRING;
		sVal  = val;
    }

    /**
     * Constructor for an integer value
     */
    public ExprValue(long val)
    {
		vType = VAL_INT;
		iVal  = val;
    }

    /**
     * Constructor for a floating point value
     */
    public ExprValue(double val)
    {
		vType = VAL_FLOAT;
		fVal  = val;
    }

    /**
     * Constructor for a boolean value
     */
    public ExprValue(boolean val)
    {
		vType = VAL_BOOL;
		bVal  = val;
    }

    /**
     * Constructor for a Date value
     */
    public ExprValue(Date val)
    {
		vType = VAL_DATE;
		dVal  = val;
    }

    public String toString()
    {
		if (vType == VAL_STRING)
		{
		    return "ExprValue(String): " + sVal;
		}
		else if (vType == VAL_BOOL)
		{
		    return "ExprValue(bool): " + bVal;
		}
		else if (vType == VAL_INT)
		{
		    return "ExprValue(int): " + iVal;
		}
		else if (vType == VAL_DATE)
		{
		    return "ExprValue(Date): " + dVal.toString();
		}
		else if (vType == VAL_FLOAT)
		{
		    return "ExprValue(Double): " + fVal;
		}
		return "ExprValue(No Value)";
    }
    
    public boolean equalsIgnoreCase(Object o)
    {
        return compareTo(o, true) == 0;
    }

    /**
     * Equality goes through compareTo, so values of different types can be equal: 5, "5" and 5.0
     * are, and so are true and 1.
     */
    public boolean equals(Object o)
    {
        return compareTo(o) == 0;
    }

    /**
     * Values of different types can be equal (5, "5", 5.0 and even false), so all share one hash.
     */
    public int hashCode()
    {
        return 0;
    }
    
    public int compareTo(Object o)
    {
        return compareTo(o, false);
    }

    public int compareToIgnoreCase(Object o)
    {
        return compareTo(o, true);
    }

    /**
     * Returns 0 only for values judged equal. A non-ExprValue argument, a null, or a string that
     * fails to parse as a number ends in the catch and returns 1, so it never equals anything.
     */
    private int compareTo(Object o, boolean iCase)
    {
        try 
        {
        ExprValue other = (ExprValue) o;
        
        // First we should deal with a bool value
		if (vType == VAL_BOOL)
        {
			if (other.vType == VAL_BOOL)
			{
			    // Both types as bools
			    return (bVal == other.bVal)?(0):(bVal?1:-1);
			}
			else if (other.vType == VAL_INT)
			{
			    // When we have an int value we need to
			    // check 0 or non zero for it to be a false or true respectively
			    boolean oVal = (other.iVal == 0)?(false):(true);
			    // A mismatch with a boolean always returns 1, never -1, so only equality is
			    // meaningful here, not order.
			    return (bVal == oVal)?(0):(1);
			}
			else if (other.vType == VAL_FLOAT)
			{
			    // When we have a float value we need to
			    // check 0 or non zero for it to be a false or true respectively
			    boolean oVal = (other.fVal == 0)?(false):(true);
			    return (bVal == oVal)?(0):(1);
			}
			else if (other.vType == VAL_STRING)
			{
			    // When we have a string value only "true" (any case) is true
			    boolean oVal = (other.sVal.equalsIgnoreCase("true"))?(true):(false);
			    return (bVal == oVal)?(0):(1);
			}
			else if (other.vType == VAL_DATE)
			{
			    // One is greater then other
			    return -1;
			}
        }

        if (vType == VAL_STRING)
        {
			if (other.vType == VAL_STRING)
			{
			    // Both types as strings
			    if (iCase)
			    	return sVal.compareToIgnoreCase(other.sVal);
			    else
			    	return sVal.compareTo(other.sVal);
			}
			else if (other.vType == VAL_BOOL)
			{
				// Only if we equalsIgnoreCase "true" then it is true
			    boolean oVal = (sVal.equalsIgnoreCase("true"))?(true):(false);
			    return (other.bVal == oVal)?(0):(1);
			}
			else if (other.vType == VAL_INT)
			{
				//Convert the string value to int and check!
			    long oVal 	= Long.parseLong(sVal);
			    if( oVal > other.iVal )    	return +1;
			    else if( oVal < other.iVal )	return -1;
			    else				return  0;
			}
			else if (other.vType == VAL_FLOAT)
			{
			    //Convert the string value to float and check!
			    double oVal 	= Double.parseDouble(sVal);
			    // The sign of the difference decides the result. A NaN on either side is neither
			    // above nor below 0, so it compares as equal.
			    oVal = oVal - other.fVal;
			    if( oVal > 0 )    	return +1;
			    else if( oVal < 0 )	return -1;
			    else				return  0;
			}
			else if (other.vType == VAL_DATE)
			{
			    // Compares with Date.toString() text, which depends on the default time zone.
			    return sVal.compareTo(other.dVal.toString());
			}
        }

		if (vType == VAL_INT)
        {
			if (other.vType == VAL_INT)
			{
			    // Both types as ints
			    if( iVal > other.iVal )    	return +1;
			    else if( iVal < other.iVal )	return -1;
			    else				return  0;
			}
			else if (other.vType == VAL_FLOAT)
			{
			    // Compare the int with the float
			    double oVal =  iVal - other.fVal;
		    	// The long is widened to double, so longs beyond 2^53 may lose precision and
		    	// compare equal to a nearby float.
		    	if( oVal > 0 )    	return +1;
			    else if( oVal < 0 )	return -1;
			    else				return  0;
			}
			else if (other.vType == VAL_BOOL)
			{
				//Convert the int value to bool and check!
			    boolean oVal 	= (iVal == 0)?(false):(true);
			    return (other.bVal == oVal)?(0):(1);
			}
			else if (other.vType == VAL_STRING)
			{
				//Convert the string value to int and check!
			    long oVal 	= Long.parseLong(other.sVal);
			    if( iVal > oVal )    	return +1;
			    else if( iVal < oVal )	return -1;
			    else				return  0;
			}
			else if (other.vType == VAL_DATE)
			{
			    // One is greater then other
			    return -1;
			}
        }

		if (vType == VAL_DATE)
        {
			if (other.vType == VAL_DATE)
			{
			    // Both types as dates
			    return (dVal.compareTo(other.dVal));
			}
			else if (other.vType == VAL_STRING)
			{
				//Convert date to string and check with the specific str value!
			    return dVal.toString().compareTo((other.sVal));
			}
			else if (other.vType == VAL_INT)
			{
			    return 1;
			}
			else if (other.vType == VAL_FLOAT)
			{
			    return 1;
			}
			else if (other.vType == VAL_BOOL)
			{
			    return 1;
			}
        }

        if (vType == VAL_FLOAT)
		{
			if (other.vType == VAL_FLOAT)
			{
			    // Both types as Floats
		    	double oVal =  fVal - other.fVal;
		    	if( oVal > 0 )    	return +1;
			    else if( oVal < 0 )	return -1;
			    else				return  0;
			}
			else if (other.vType == VAL_INT)
			{
			    // Compare the float with the int
		    	double oVal =  fVal - other.iVal;
			    if( oVal > 0 )    	return +1;
			    else if( oVal < 0 )	return -1;
			    else				return  0;
			}
			else if (other.vType == VAL_BOOL)
			{
				//Convert the float value to bool and check!
			    boolean oVal 	= (fVal == 0)?(false):(true);
			    return (other.bVal == oVal)?(0):(1);
			}
			else if (other.vType == VAL_STRING)
			{
				//Convert the string value to float and check!
			    double oVal 	= Double.parseDouble(other.sVal);
			    oVal = fVal - oVal;
			    if( oVal > 0 )    	return +1;
			    else if( oVal < 0 )	return -1;
			    else				return  0;
			}
			else if (other.vType == VAL_DATE)
			{
			    // One is greater then other
			    return -1;
			}
        }

        // Type pairings not handled above also return 1.
        return 1;
        }
        catch (Exception e) {
            return 1;
        }
    }
}
