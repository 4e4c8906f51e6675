package spectrum;

/**
 * Instances of this class unambiguously describe the source of the spectrum.
 */
public class ASCIISpectrumSpecification extends SpectrumSpecification
{
  /**
   * The only constructor.
   *
   * @param name the name of the ASCII data file.
   */
  public ASCIISpectrumSpecification(String name)
  {
    // name is the field inherited from SpectrumSpecification.
    this.name = name;
  }

  /**
   * Are those specifications the same? The spectrum source specification describe just
   * the spectrum source. All the rest is ignored.
   *
   * @param obj the specification to be compared with.
   *
   * @return true if the specifications are identical.
   */
  public boolean equals(Object obj)
  {
    // Equality rests on toString() alone, so it holds only when the string forms match; null and
    // objects that are not ASCIISpectrumSpecification never compare equal.
    if( (obj instanceof ASCIISpectrumSpecification) &&
        ((ASCIISpectrumSpecification)obj).toString().equals(this.toString()) )
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Return the string uniquely identifying the source.
   *
   * @return the file name of the spectrum.
   */
  public String getName()
  {
    return name;
  }
}
