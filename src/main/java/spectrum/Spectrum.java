package spectrum;

import java.util.Enumeration;
import java.util.Observer;

import util.Units;

/**
 * A spectrum: wavelengths, intensity datasets and DQ arrays selected by ID, header and DQ bits.
 * See AbstractSpectrum for what each method does.
 */
public interface Spectrum extends Cloneable, Observer
{
  public void addSpectrum(Object s, Spectrum c);

  public int[] getDQ();

  public DQBits getDQBits();

  public Enumeration getDQList();

  public int getDQMask();

  public double[] getErrors();

  public Header getHeader();

  public String getID();

  public Enumeration getIntensityList();

  public int getNBins();

  public String getName();

  public String getSelectedDQID();

  public String getSelectedIntensityID();

  public Spectrum getSpectrum(Object name);

  public Enumeration getSpectrumList();

  public Units getUnits();

  public double[] getValues();

  public String getWavelengthID();

  public Units getWavelengthUnits();

  public double[] getWavelengths();

  public void removeSpectrum(Object s);

  public void selectDQ(String s);

  public void selectIntensity(String s);
}
