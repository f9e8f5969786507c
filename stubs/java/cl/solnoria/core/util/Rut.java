/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry): a Chilean RUT, written from the project's calls.
 */
package cl.solnoria.core.util;

public class Rut
{
    private final long number;
    private final char checkDigit;

    /**
     * @param text the RUT number; with hasCheckDigit false it holds no check digit and Rut
     *             computes it (modulo 11, 'K' for 10), otherwise its last character is the digit.
     */
    public Rut(String text, boolean hasCheckDigit)
    {
        String digits = text.trim().replace(".", "").replace("-", "");
        int end = hasCheckDigit ? digits.length() - 1 : digits.length();
        number = Long.parseLong(digits.substring(0, end));
        checkDigit = hasCheckDigit ? Character.toUpperCase(digits.charAt(end)) : checkDigit(number);
    }

    private static char checkDigit(long number)
    {
        int sum = 0;
        int factor = 2;
        for (long n = number; n > 0; n /= 10)
        {
            sum += (n % 10) * factor;
            factor = factor == 7 ? 2 : factor + 1;
        }
        int digit = 11 - sum % 11;
        return digit == 11 ? '0' : digit == 10 ? 'K' : (char) ('0' + digit);
    }

    /** e.g. "12.345.678-5" */
    public String toString()
    {
        return Padder.padSeparators(number) + "-" + checkDigit;
    }
}
