/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry): the collator that sorts names by Spanish rules.
 */
package cl.solnoria.core.util;

import java.text.Collator;
import java.util.Locale;

public class SpanishCollator
{
    public static Collator getInstance()
    {
        return Collator.getInstance(new Locale("es", "CL"));
    }
}
