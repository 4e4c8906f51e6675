package spectrum;

/**
 * Settings shared by the spectra the library builds.
 */
public class SpectrumFactory
{
  /**
   * Returns the header keyword that holds the target name.
   */
  public static String getTargetNameKeyword()
  {
    return "TARGNAME";
  }
}
