/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry): hands out java.util.logging loggers named after the calling class.
 */
package cl.solnoria.core.util.logging;

import java.util.logging.Logger;

public class LogManager
{
    public static Logger getLogger()
    {
        Class caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
        return Logger.getLogger(caller.getName());
    }
}
