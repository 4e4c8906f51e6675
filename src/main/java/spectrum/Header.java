package spectrum;

import java.util.HashMap;

/**
 * The header of a spectrum: a table of keyword values.
 */
public class Header implements Cloneable
{
  private HashMap keywords = new HashMap();

  public Header()
  {}

  /**
   * The copy has its own keyword table.
   */
  public Object clone() throws CloneNotSupportedException
  {
    Header h = (Header) super.clone();
    h.keywords = (HashMap) keywords.clone();
    return h;
  }

  /**
   * Returns the value of the keyword, or <tt>null</tt> if it is absent.
   */
  public String getKeywordValue(String keyword)
  {
    return (String) keywords.get(keyword);
  }

  public void setKeywordValue(String keyword, String value)
  {
    keywords.put(keyword, value);
  }
}
