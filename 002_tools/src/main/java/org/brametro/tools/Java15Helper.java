/*
 * Bridges to methods added in Java 5 (BigDecimal scaleByPowerOfTen, divide and pow,
 * System.nanoTime and Math.ulp) so callers can run on older runtimes. Each bridge looks up the
 * method by reflection, caches the Method in a static field and invokes it. When the lookup fails,
 * it computes the result in plain Java instead. An ArithmeticException raised inside the invoked
 * method is rethrown unchanged, and other invocation failures are wrapped in RuntimeException. A
 * bit-trick Long.signum, a toPlainString equivalent and cached BigInteger and BigDecimal constants
 * are also provided.
 */
package org.brametro.tools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A helper class to deal with methods or objects available only since Java 1.5
 */
public class Java15Helper
{
    /**
     * Set to true if Java 1.5 features are available, false if not,
     * or null when not tested yet.
     */
    private static Boolean available = null;

    /**
     * Java 1.5 - BigDecimal (scaleByPowerOfTen) 
     */
    private static Method bigDecimal_scaleByPowerOfTen = null;

    /**
     * Java 1.5 - BigDecimal (divide)
     */
    private static Method bigDecimal_divide = null;

    /**
     * Java 1.5 - BigDecimal (pow)
     */
    private static Method bigDecimal_pow = null;

    /**
     * Java 1.5 - System (nanoTime)
     */
    private static Method system_nanoTime = null;

    /**
     * Java 1.5 - Math (ulp)
     */
    private static Method math_ulp = null;

    /** 
     * Cannot be instantiated
     */
    private Java15Helper()
    {
        // Intentionally left blank
    }
    
    /**
     * See {@link Long#signum} (Java version 1.5).
     */
    public static int Long_signum(long i)
    {
        // i >> 63 is -1 for negative values and 0 otherwise, and -i >>> 63 is 1 for positive
        // values. ORing them gives -1, 0 or 1: 5 gives 0|1 = 1, -5 gives -1|0 = -1, and 0 gives 0.
        // For Long.MIN_VALUE, -i is still negative, but ORing with -1 still gives -1.
        return (int)((i >> 63) | (-i >>> 63));
    }


    /**
     * Looks up a public method of this class by name and parameter types, turning a missing method
     * into an unchecked RuntimeException.
     */
    private static Method safeOwnMethod(String methodName, Class[] argsClasses)
    {
        Method method = null;
        try
        {
            method = Java15Helper.class.getMethod(methodName, argsClasses);
        }
        catch (NoSuchMethodException e)
        {
            // This should never occur, as the method is supposedly in this
            // class
            throw new RuntimeException(e);
        }
        return method;
    }
    
    /**
     * See {@link BigDecimal#scaleByPowerOfTen} (Java version 1.5).
     * For Java 1.4 compatibility see 
     * {@link #BigDecimal_scaleByPowerOfTen_impl(BigDecimal, int)}
     */
    public static BigDecimal BigDecimal_scaleByPowerOfTen(
                                    BigDecimal bigDec, 
                                    int n)
        throws ArithmeticException
    {
        // The lookup runs whenever the cached Method is still null, so after a failed lookup it is
        // tried again on the next call. The available flag is shared by all the bridges here and
        // holds only the latest outcome of any lookup.
        if (available == null || bigDecimal_scaleByPowerOfTen == null)
        {
            try
            {
                // Integer.TYPE selects the primitive int parameter, not Integer.
                bigDecimal_scaleByPowerOfTen = BigDecimal.class.getMethod(
                        "scaleByPowerOfTen", new Class[] {Integer.TYPE});
                available = Boolean.TRUE;
            }
            catch (NoSuchMethodException e)
            {
                available = Boolean.FALSE;
            }
        }
        if (bigDecimal_scaleByPowerOfTen != null)
        {
            try
            {
                // The int argument is boxed because Method.invoke takes an Object array.
                return (BigDecimal)bigDecimal_scaleByPowerOfTen.invoke(
                        bigDec, new Object[]{new Integer(n)});
            }
            catch (InvocationTargetException e)
            {
                // Unwrapping the ArithmeticException gives callers the same exception a direct
                // call would throw.
                if (e.getTargetException() instanceof ArithmeticException)
                {
                    throw (ArithmeticException)e.getTargetException();
                }
                else
                {
                    throw new RuntimeException(e);
                }
            }
            catch (java.lang.IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
        }
        else
        {
            // Reached only when the runtime has no scaleByPowerOfTen.
            return BigDecimal_scaleByPowerOfTen_impl(bigDec, n);
        }
    }
    
    /**
     * Java 1.4 implementation of {@link #BigDecimal_scaleByPowerOfTen} method. 
     */
    private static BigDecimal BigDecimal_scaleByPowerOfTen_impl(
            BigDecimal bigDec, int n) throws ArithmeticException
    {
        // Scaling by 10^n keeps the unscaled digits and lowers the scale by n, e.g. 1.23 (digits
        // 123, scale 2) with n=1 gives 12.3 (123, scale 1).
        int resultScale = bigDec.scale() - n;
        if (resultScale >= 0)
        {
            return new BigDecimal(bigDec.unscaledValue(), resultScale);
        }
        else
        {
            // A negative result scale is folded into the digits so the result has scale 0: with
            // n=3, 1.23 gives 123 × 10^1 = 1230.
            return new BigDecimal(bigDec.unscaledValue().multiply(BigInteger_TEN.pow(-resultScale)), 0);
        }
    }

    /**
     * See {@link BigDecimal#divide(BigDecimal, int, int)} (Java version 1.5).
     * For Java 1.4 compatibility see 
     * {@link #BigDecimal_divide_impl(BigDecimal, BigDecimal, int, int)}.
     */
    public static BigDecimal BigDecimal_divide(
            BigDecimal dividend, BigDecimal divisor, int scale, int roundingMode)
        throws ArithmeticException
    {
        // Follows the same cached-lookup pattern as BigDecimal_scaleByPowerOfTen, for the
        // three-argument divide.
        if (available == null || bigDecimal_divide == null)
        {
            try
            {
                bigDecimal_divide = BigDecimal.class.getMethod(
                        "divide", new Class[] {BigDecimal.class, Integer.TYPE, Integer.TYPE});
                available = Boolean.TRUE;
            }
            catch (NoSuchMethodException e)
            {
                available = Boolean.FALSE;
            }
        }
        if (bigDecimal_divide != null)
        {
            try
            {
                // scale and roundingMode are boxed into Integer objects for invoke.
                return (BigDecimal)bigDecimal_divide.invoke(
                        dividend, new Object[]{divisor, new Integer(scale), new Integer(roundingMode)});
            }
            catch (InvocationTargetException e)
            {
                if (e.getTargetException() instanceof ArithmeticException)
                {
                    throw (ArithmeticException)e.getTargetException();
                }
                else
                {
                    throw new RuntimeException(e);
                }
            }
            catch (java.lang.IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
        }
        else
        {
            return BigDecimal_divide_impl(dividend, divisor, scale, roundingMode);
        }
    }

    /**
     * Java 1.4 implementation of {@link #BigDecimal_divide} method. 
     */
    private static BigDecimal BigDecimal_divide_impl(
            BigDecimal dividend, BigDecimal divisor, int scale, int roundingMode)
        throws ArithmeticException
    {
        int resultScale = dividend.scale() - divisor.scale();
        if (scale >= 0)
        {
            return dividend.divide(divisor, resultScale, roundingMode);
        }
        else
        {
            return dividend.divide(divisor, 0, roundingMode);
        }
    }


    /**
     * See {@link BigDecimal#pow} (Java version 1.5).
     * For Java 1.4 compatibility see 
     * {@link #BigDecimal_pow_impl(BigDecimal, int)}.
     */
    public static BigDecimal BigDecimal_pow(
                                    BigDecimal bigDec, 
                                    int n)
        throws ArithmeticException
    {
        // Follows the same cached-lookup pattern, for pow(int).
        if (available == null || bigDecimal_pow == null)
        {
            try
            {
                bigDecimal_pow = BigDecimal.class.getMethod(
                        "pow", new Class[] {Integer.TYPE});
                available = Boolean.TRUE;
            }
            catch (NoSuchMethodException e)
            {
                available = Boolean.FALSE;
            }
        }
        if (bigDecimal_pow != null)
        {
            try
            {
                return (BigDecimal)bigDecimal_pow.invoke(
                        bigDec, new Object[]{new Integer(n)});
            }
            catch (InvocationTargetException e)
            {
                if (e.getTargetException() instanceof ArithmeticException)
                {
                    throw (ArithmeticException)e.getTargetException();
                }
                else
                {
                    throw new RuntimeException(e);
                }
            }
            catch (java.lang.IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
        }
        else
        {
            return BigDecimal_pow_impl(bigDec, n);
        }
    }
    
    /**
     * Java 1.4 implementation of {@link #BigDecimal_pow} method. 
     */
    private static BigDecimal BigDecimal_pow_impl(
            BigDecimal bigDec, int n) throws ArithmeticException
    {
        // Accepts the exponent range 0 to 999999999, the same one the Java 5 pow allows, and
        // throws ArithmeticException outside it.
        if (n < 0 || n > 999999999)
        {
            throw new ArithmeticException("Invalid operation");
        }
        // Raising a value to the power n raises its digits to n and multiplies its scale by n,
        // e.g. 1.5 (15, scale 1) squared is 225 with scale 2, which is 2.25.
        int newScale = bigDec.scale() * n;
        return new BigDecimal(bigDec.unscaledValue().pow(n), newScale);
    }

    
    /**
     * Cache object for the method.
     */
    public static final BigInteger BigInteger_TEN = new BigInteger("10");

    /**
     * Cache object for the method.
     */
    public static final BigDecimal BigDecimal_ONE = new BigDecimal("1");
    
    /**
     * Cache object for the method.
     */
    public static final BigDecimal BigDecimal_TEN = new BigDecimal("10");

    /**
     * See {@link BigDecimal#toPlainString} (Java version 1.5).
     * This is a pure Java version for times when the actual JDK doesn't have
     * the toPlainString() method (eg. JDK 1.4). 
     */
    public static String BigDecimal_toPlainString(BigDecimal bd)
    {
        String  s = null;

        // A negative scale is raised to 0, which only appends zeros and needs no rounding, e.g.
        // 1.2E+3 (12, scale -2) becomes 1200.
        if(bd.scale()<0)
        {
          bd=bd.setScale(0);
        }

        if(bd.scale() == 0)
        {
            // With scale 0, the unscaled value with its sign is already the plain string.
            s=bd.unscaledValue().toString();
        }
        else
        {
            // Digits are passed without a sign and the sign is passed separately, so the helper
            // can put the minus before a leading "0.".
            s = BigDecimal_getValueString(bd.signum(), bd.unscaledValue().abs().toString(), bd.scale());
        }

        return s;
    }

    /**
     * Helper method to help implementing {@link #BigDecimal_toPlainString}.
     */
    private static String BigDecimal_getValueString(int signum, String intString, int scale)
    {
        /* Insert decimal point */
        StringBuffer buf;
        // insertionPoint is the number of digits to the left of the decimal point. For digits 123,
        // scale 1 gives 2 and "12.3", scale 3 gives 0 and "0.123", and scale 5 gives -2 and
        // "0.00123".
        int insertionPoint = intString.length() - scale;
        if (insertionPoint == 0)
        {
            // All digits are fractional
            return (signum<0 ? "-0." : "0.") + intString;
        }
        else if (insertionPoint > 0)
        { // Non-zero insertion point
            buf = new StringBuffer(intString);
            buf.insert(insertionPoint, '.');
            if (signum < 0)
            {
                buf.insert(0, '-');
            }
        }
        else
        { // Insertion point is < 0
            // The capacity covers "-0." (3 characters), the -insertionPoint leading zeros and the
            // digits.
            buf = new StringBuffer(3-insertionPoint + intString.length() );
            buf.append(signum<0 ? "-0." : "0.");
            for (int i=0; i < -insertionPoint; i++)
            {
                buf.append('0');
            }
            buf.append(intString);
        }
        return buf.toString();
    }

    /**
     * Java 1.5 - System.nanoTime() - if available.
     * @return The nanotime or currentTimeMillis() * 1 million if not available. 
     */
    public static long System_nanoTime()
    {
        // Follows the same cached-lookup pattern; nanoTime takes no parameters, hence the null
        // parameter list.
        if (available == null || system_nanoTime == null)
        {
            try
            {
                system_nanoTime = System.class.getMethod(
                        "nanoTime", null);
                available = Boolean.TRUE;
            }
            catch (NoSuchMethodException e)
            {
                available = Boolean.FALSE;
            }
        }
        if (system_nanoTime != null)
        {
            try
            {
                // The static method is invoked with a null target, and its long result comes back
                // boxed as a Long.
                return ((Long)system_nanoTime.invoke(null, null)).longValue();
            }
            catch (InvocationTargetException e)
            {
                if (e.getTargetException() instanceof ArithmeticException)
                {
                    throw (ArithmeticException)e.getTargetException();
                }
                else
                {
                    throw new RuntimeException(e);
                }
            }
            catch (java.lang.IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
        }
        else
        {
            // The fallback scales milliseconds to nanosecond units, so it changes only in steps of
            // one million and counts from the wall-clock epoch, unlike nanoTime; only differences
            // between two calls carry meaning.
            return System.currentTimeMillis() * 1000000L;
        }
    }

    /**
     * Java 1.5, Math.ulp(double)
     * @return The size of an ulp of the argument.
     */
    public static double Math_ulp(double n)
    {
        // Follows the same cached-lookup pattern, for Math.ulp(double).
        if (available == null || math_ulp == null)
        {
            try
            {
                math_ulp = Math.class.getMethod(
                        "ulp", new Class[]{Double.TYPE});
                available = Boolean.TRUE;
            }
            catch (NoSuchMethodException e)
            {
                available = Boolean.FALSE;
            }
        }
        if (math_ulp != null)
        {
            try
            {
                // The double argument is boxed for invoke, and the Double result is unboxed.
                return ((Double)math_ulp.invoke(null, 
                		new Object[]{new Double(n)})).doubleValue();
            }
            catch (InvocationTargetException e)
            {
                if (e.getTargetException() instanceof ArithmeticException)
                {
                    throw (ArithmeticException)e.getTargetException();
                }
                else
                {
                    throw new RuntimeException(e);
                }
            }
            catch (java.lang.IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
        }
        else
        {
            // Computes the ulp directly from the exponent bits
            long bits = Double.doubleToLongBits(n);
	        // The mask keeps only the 11 exponent bits of the IEEE 754 double and clears the sign
	        // and mantissa.
	        long exponentBits = bits & 0x7ff0000000000000L; 
	        // For exponents high enough, subtracting from the exponent field yields a power of two
	        // 52 binary places below n's leading bit, e.g. 1.0 (field 0x3ff) gives 2^-52.
	        if(exponentBits > 0x0340000000000000L)
	            bits = exponentBits - 0x0340000000000000L;
	        else if(exponentBits > 0L)
		        bits = 1L << (int)((long)52 - (exponentBits >> 52));
	        else
		        bits = 1L;
	        return Double.longBitsToDouble(bits);
        }
    }
    
    /**
     * Java 1.5 - KeyEvent.VK_CONTEXT_MENU - see {@link java.awt.event.KeyEvent}.
     */
    public static final int KeyEvent_VK_CONTEXT_MENU = 0x20D;    
}
