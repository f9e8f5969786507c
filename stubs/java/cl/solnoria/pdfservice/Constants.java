/*
 * Stand-in for the maker's framework type of the same name (not in this repo, served by no
 * registry): the base of the plug-ins' constant interfaces, which holds none of its own.
 */
package cl.solnoria.pdfservice;

public interface Constants
{
}
