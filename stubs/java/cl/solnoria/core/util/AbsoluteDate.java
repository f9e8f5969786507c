/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry): a calendar date, written from what the project's files call.
 */
package cl.solnoria.core.util;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

public class AbsoluteDate
{
    private static final DateTimeFormatter YYYYMMDD
        = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    private static final String[] MONTH_NAMES =
    {
        "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio",
        "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"
    };

    private final LocalDate date;

    /** Format 3 is yyyyMMdd; an invalid date or format throws IllegalArgumentException. */
    public AbsoluteDate(String text, int format)
    {
        if (format != 3)
            throw new IllegalArgumentException("Unknown date format " + format);
        try
        {
            date = LocalDate.parse(text, YYYYMMDD);
        }
        catch (DateTimeParseException e)
        {
            throw new IllegalArgumentException("Invalid date '" + text + "'", e);
        }
    }

    public AbsoluteDate(AbsoluteDate other)
    {
        date = other.date;
    }

    /** The period as yyyymm, e.g. 202403. */
    public int getPeriod()
    {
        return getYear() * 100 + getMonth();
    }

    public int getMonth()
    {
        return date.getMonthValue();
    }

    public int getYear()
    {
        return date.getYear();
    }

    public String getMonthName()
    {
        return MONTH_NAMES[getMonth() - 1];
    }

    public String toString()
    {
        return date.format(DateTimeFormatter.ofPattern("dd/MM/uuuu"));
    }
}
