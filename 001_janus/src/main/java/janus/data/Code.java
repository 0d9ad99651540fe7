package janus.data;

/**
 * A code shown in lists and tables (search criteria, dictionaries).
 */
public interface Code {

  /** Rarely used codes are shown apart (obsolete or undocumented). */
  public boolean isRarelyUsed();

  /** Text of the code in a list. */
  public String getListString();

  /** Tooltip of the code in a list, or null. */
  public String getListTooltip();

  /** Text of the code in a table cell. */
  public String getTableString();

  /** Tooltip of the code in a table cell, or null. */
  public String getTableTooltip();

} // Code
