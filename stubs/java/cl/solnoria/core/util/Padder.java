/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry): left padding and Chilean thousands separators, written from the project's calls.
 */
package cl.solnoria.core.util;

public class Padder
{
    public static String lpad(int value, int width)
    {
        return lpad(String.valueOf(value), width, ' ');
    }

    public static String lpad(int value, int width, char padChar)
    {
        return lpad(String.valueOf(value), width, padChar);
    }

    public static String lpad(String text, int width)
    {
        return lpad(text, width, ' ');
    }

    /** Text as long as width or longer is returned as it is. */
    public static String lpad(String text, int width, char padChar)
    {
        StringBuilder padded = new StringBuilder();
        for (int i = text.length(); i < width; i++)
            padded.append(padChar);
        return padded.append(text).toString();
    }

    public static String lpadSeparators(int value, int width)
    {
        return lpad(padSeparators(value), width);
    }

    /** Thousands are separated with '.', e.g. 1234567 gives "1.234.567". */
    public static String padSeparators(long value)
    {
        String digits = String.valueOf(Math.abs(value));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < digits.length(); i++)
        {
            if (i > 0 && (digits.length() - i) % 3 == 0)
                text.append('.');
            text.append(digits.charAt(i));
        }
        return (value < 0 ? "-" : "") + text;
    }
}
