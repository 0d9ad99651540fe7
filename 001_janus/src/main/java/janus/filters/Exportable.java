package janus.filters;

/**
 * Something that can be saved to a file by the types of an {@link ExportFamily}.
 */
public interface Exportable
{
}
