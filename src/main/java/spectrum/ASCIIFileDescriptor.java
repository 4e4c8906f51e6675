package spectrum;

/**
 * Instances of this class contain descriptions of ASCII files to be used inside
 * the GUI.  The description is very simple - just file name and the fact that
 * the file holds just one spectrum with one representation.
 */
public class ASCIIFileDescriptor extends FileDescriptor
{
  /**
   * The file name as given; the constructor does not check that it exists.
   */
  private String name;

  /**
   * Creates descriptor for the ASCII file with provided name.
   *
   * @param name the disk file name of the ASCII file.
   */
  public ASCIIFileDescriptor(String name)
  {
    this.name = name;
  }

  /**
   * Returns the name of the disk resource this descriptor refers to.
   *
   * @return the disk file name of the ASCII file
   */
  public String getFileName()
  {
    return name;
  }

  /**
   * Returns string identifying the content of extension.
   *
   * @return the label, always a single space.
   */
  public String getLabelString()
  {
    // ASCII files have no extension labels, so one fixed placeholder is returned.
    return " ";
  }

  /**
   * Returns always 1.
   *
   * @return the number of extensions, always 1.
   */
  public int getNExtens()
  {
    // An ASCII file is treated as one extension holding one spectrum.
    return 1;
  }

  /**
   * Returns always 1.
   *
   * @param e the extension the spectrum is in.
   *
   * @return the number of spectra in the given extension, always 1.
   */
  public int getNSpectra(int e)
  {
    // The extension argument is ignored.
    return 1;
  }

  /**
   * Returns the representation string for a given spectrum.
   *
   * @param e extension where the spectrum is.
   * @param s ordinal number of the spectrum in the extension.
   *
   * @return the representation of the spectrum, always a single space.
   */
  public String getSpecRepresentation(int e, int s)
  {
    // Both arguments are ignored; this is the same placeholder as the label string.
    return " ";
  }
}
