package spectrum;

/**
 * Base of the descriptions of spectrum files: the extensions a file holds and the spectra in each.
 */
public abstract class FileDescriptor
{
  public abstract String getFileName();

  public abstract String getLabelString();

  public abstract int getNExtens();

  public abstract int getNSpectra(int e);

  public abstract String getSpecRepresentation(int e, int s);
}
