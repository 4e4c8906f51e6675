package spectrum;

/**
 * Base of the descriptions of where a spectrum comes from.
 */
public abstract class SpectrumSpecification
{
  /** The string uniquely identifying the source. */
  protected String name;

  public String toString()
  {
    return name;
  }
}
