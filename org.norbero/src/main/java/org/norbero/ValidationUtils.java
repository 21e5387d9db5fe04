package org.norbero;

import java.math.BigDecimal;

/**
 * Validation class
 * provides validation functionality on classes base
 */

public class ValidationUtils
{
    /**
     * Evaluates all passed arguments and returns <b>true</b> if any of them is null.
     */
    public static boolean isNullAny(Object... arguments)
    {
        for (Object obj : arguments)
            if (obj == null) return true;
        return false;
    }

    /**
     * Validates if none of the input numbers is null and greater than zero
     * Throws {@link IllegalArgumentException} if any number is null, zero or less.
     */
    public static void assertNotNullNorZeroNorLess(BigDecimal... numbers)
    {
        for (BigDecimal number : numbers)
        {
            if (number == null || number.compareTo(BigDecimal.ZERO) <= 0)
                throw new IllegalArgumentException(Messages.ValidationUtils_MUST_NOT_BE_NULL_OR_LESS_THAN_ZERO);
        }
    }

    public static boolean moreThanZero(BigDecimal number)
    {
        if (number.compareTo(BigDecimal.ZERO) > 0) return true;
        return false;
    }

    /**
     * Ensures the incoming arguments are not null
     * Throws {@link IllegalArgumentException} if any argument is null.
     */
    public static void assertNotNull(Object... arguments)
    {
        for (Object obj : arguments)
            if (obj == null) throw new IllegalArgumentException(Messages.ValidationUtils_MUST_NOT_BE_NULL);
    }
}
