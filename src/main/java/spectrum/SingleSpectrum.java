package spectrum;

import java.util.Enumeration;
import java.util.Observable;

import util.Command;
import util.KeyedVector;
import util.Units;

/**
 * A spectrum with one wavelength array, intensity datasets and DQ arrays stored by ID, in the
 * order in which each ID was first stored. Its spectrum list is the list of its intensity
 * datasets. The setters copy the arrays they are given.
 */
public class SingleSpectrum extends AbstractSpectrum
{
  /** Whether the wavelengths are evenly sampled, judged when they are set. */
  boolean evenly_sampled = false;

  private DiscreteWavelength wavelengths;

  /** DiscreteIntensity objects by ID. */
  private KeyedVector intensities = new KeyedVector();

  /** DQ objects by ID. */
  private KeyedVector dqs = new KeyedVector();

  /**
   * Creates a spectrum whose wavelengths are all blank.
   *
   * @param nbins the number of spectral bins.
   */
  public SingleSpectrum(int nbins)
  {
    wavelengths = new DiscreteWavelength(nbins);
  }

  /**
   * The clone holds its own wavelength, intensity and DQ arrays.
   */
  public Object clone() throws CloneNotSupportedException
  {
    SingleSpectrum temp = (SingleSpectrum) super.clone();
    temp.wavelengths = (DiscreteWavelength) wavelengths.clone();
    temp.intensities = copy(intensities);
    temp.dqs = copy(dqs);
    return temp;
  }

  /**
   * A copy of a list of DiscreteIntensity or DQ objects, each through its own clone.
   */
  private static KeyedVector copy(KeyedVector v) throws CloneNotSupportedException
  {
    KeyedVector result = new KeyedVector();
    Enumeration ids = v.keys();
    for(int i = 0; ids.hasMoreElements(); i++)
    {
      Object a = v.get(i);
      result.put(ids.nextElement(), a instanceof DQ ? ((DQ) a).clone() : ((SpectrumArray) a).clone());
    }
    return result;
  }

  /**
   * Stores the selected values, units and errors of the spectrum as intensity dataset s.
   */
  public void addSpectrum(Object s, Spectrum c)
  {
    String selected = intensity_id;
    intensity_id = (String) s;
    setValues(c.getValues(), c.getUnits());
    setErrors(c.getErrors());
    intensity_id = selected;
  }

  public int[] getDQ()
  {
    DQ dq = (DQ) dqs.get(dq_id);
    return dq == null ? null : dq.getValues();
  }

  public Enumeration getDQList()
  {
    return dqs.keys();
  }

  public double[] getErrors()
  {
    return intensity().getErrors();
  }

  public Enumeration getIntensityList()
  {
    return intensities.keys();
  }

  public int getNBins()
  {
    return wavelengths.getNBins();
  }

  public Units getOriginalUnits()
  {
    return intensity().getOriginalUnits();
  }

  public Units getOriginalWavelengthUnits()
  {
    return wavelengths.getOriginalUnits();
  }

  /**
   * Returns a spectrum with these wavelengths, name and header and only the named intensity
   * dataset, or <tt>null</tt> if there is no such dataset.
   */
  public Spectrum getSpectrum(Object name)
  {
    if(!intensities.containsKey(name)) return null;
    String selected = intensity_id;
    intensity_id = (String) name;
    SingleSpectrum sp = new SingleSpectrum(getNBins());
    sp.setName(this.name);
    sp.setHeader(header);
    sp.setWavelengths(getWavelengths(), getWavelengthUnits());
    sp.addSpectrum(name, this);
    sp.selectIntensity(intensity_id);
    intensity_id = selected;
    return sp;
  }

  public Enumeration getSpectrumList()
  {
    return intensities.keys();
  }

  public Units getUnits()
  {
    return intensity().getUnits();
  }

  public double[] getValues()
  {
    return intensity().getValues();
  }

  public Units getWavelengthUnits()
  {
    return wavelengths.getUnits();
  }

  public double[] getWavelengths()
  {
    return wavelengths.getValues();
  }

  /**
   * The selected intensity dataset.
   */
  private DiscreteIntensity intensity()
  {
    return (DiscreteIntensity) intensities.get(intensity_id);
  }

  public boolean isWavelengthEvenlySampled()
  {
    return evenly_sampled;
  }

  public void process(Command c)
  {
    c.execute(this);
  }

  public void removeSpectrum(Object s)
  {
    intensities.remove(s);
  }

  /**
   * Stores the values of the selected DQ array, made when its ID is new.
   */
  public void setDQValues(int[] dq)
  {
    DQ d = (DQ) dqs.get(dq_id);
    if(d == null)
    {
      d = new DQ(dq.length);
      dqs.put(dq_id, d);
    }
    d.setValues(dq);
  }

  /**
   * Stores the errors of the selected intensity dataset; <tt>null</tt> leaves it without errors.
   */
  public void setErrors(double[] e)
  {
    DiscreteIntensity d = intensity();
    d.errorob = null;
    d.errors = null;
    if(e != null) d.setErrors(e);
  }

  /**
   * Converts the selected intensity dataset to the units at these wavelengths.
   */
  public void setUnits(Units u)
  {
    intensity().setUnits(u, wavelengths);
  }

  /**
   * Stores the values and units of the selected intensity dataset, made when its ID is new.
   */
  public void setValues(double[] v, Units u)
  {
    DiscreteIntensity d = intensity();
    if(d == null)
    {
      d = new DiscreteIntensity(v.length);
      intensities.put(intensity_id, d);
    }
    d.setValues(v);
    d.setOriginalUnits(u);
  }

  public void setWavelengthUnits(Units u)
  {
    wavelengths.setUnits(u);
  }

  public void setWavelengths(double[] w, Units u)
  {
    wavelengths = new DiscreteWavelength(w.length);
    wavelengths.setValues(w);
    wavelengths.setOriginalUnits(u);
    // isEvenlySampled needs two wavelengths that are not blank.
    int set = 0;
    for(int i = 0; i < w.length; i++) if(w[i] != -1.1E70) set++;
    evenly_sampled = set > 1 && isEvenlySampled(this);
  }

  /**
   * Passes a change of an observed object on to the observers of this spectrum.
   */
  public void update(Observable o, Object arg)
  {
    if(notify)
    {
      setChanged();
      notifyObservers(arg);
    }
  }
}
