package janus.filters;

/**
 * Parameters of a PNG export: those of every image.
 */
public class ExportImageParametersPNG extends ExportImageParameters
{
}
