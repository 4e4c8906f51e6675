package spectrum;

import java.util.Enumeration;
import java.util.Observable;

import util.Command;
import util.Units;

/**
 * This class shall be extended by implementations of each type of spectrum.
 * It gives tools for dealing with header, DQs, names and notifications.
 * The actual data should be handled in the extending classes.
 */
public abstract class AbstractSpectrum extends Observable implements Spectrum
{
  /** The header. */
  protected Header header = null;

  /** The spectrum name, also used as its ID. */
  protected String name = null;

  /** The ID of the currently selected intensity array. */
  protected String intensity_id = null;

  /** The ID of the currently selected DQ array. */
  protected String dq_id = null;

  /** The ID of the currently selected wavelength array. */
  protected String wave_id = new String("");

  /** Bits setting for DQ's. */
  protected DQBits dqbits = null;

  /** The DQ mask for this spectrum. */
  protected int mask = 0;

  /** Whether observers are notified of changes. */
  protected boolean notify = true;

  /**
   * Add a new spectral intensity dataset.
   *
   * @param s the dataset ID.
   * @param c the spectrum with the wavelength and intensity dataset.
   */
  public abstract void addSpectrum(Object s, Spectrum c);

  /**
   * Create the clone with its own copies of the header and DQ bits.
   *
   * @return a clone of the object.
   * @exception CloneNotSupportedException if something goes wrong. 
   */
  public Object clone() throws CloneNotSupportedException
  {
    // Header and DQ bits get their own copies so edits on the clone do not reach this spectrum;
    // the other fields are strings and primitives, copied as they are.
    AbstractSpectrum temp = (AbstractSpectrum) super.clone();
    if(header != null) temp.header = (Header)this.header.clone();
    if(dqbits != null) temp.dqbits = (DQBits)this.dqbits.clone();
    return temp;
  }

  /**
   * Enables or disables notifications of observers.
   *
   * @param s enable notifications?
   */
  public void enableNotifications(boolean s)
  {
    // When false, setDQBits, setDQMask and setHeader still store the new value but neither mark
    // the spectrum changed nor notify observers.
    notify = s;
  }

  /**
   * Returns the DQ list of the currently selected DQ set.
   *
   * @return DQ's in this spectrum.
   */
  public abstract int[] getDQ();

  /**
   * Returns the DQ bits sets.
   *
   * @return the DQ bits sets.
   */
  public DQBits getDQBits()
  {
    // Returns the stored object itself, not a copy.
    return this.dqbits;
  }

  /**
   * Returns with the ID's of all selectable DQ sets.
   *
   * @return the list of DQ sets ID as an Enumeration object.
   */
  public abstract Enumeration getDQList();

  /**
   * Returns the DQ mask of this spectrum.
   *
   * @return the DQ mask.
   */
  public int getDQMask()
  {
    return this.mask;
  }

  /**
   * Returns the errors of the currently selected spectral intensity dataset.
   *
   * @return the errors, or <tt>null</tt> if not available.
   */
  public abstract double[] getErrors();

  /**
   * Get the current header.
   *
   * @return the current header or <tt>null</tt> if no header is defined.
   */
  public Header getHeader()
  {
    return header;
  }

  /**
   * Returns the spectrum identifier, which can be used for comparison purposes.
   *
   * @return The identifier as a string.
   */
  public String getID()
  {
    return name;
  }

  /**
   * Returns a list of strings with names of all spectral intensity datasets available for this
   * spectrum.
   *
   * @return the list of intensity datasets as an Enumeration object.
   */
  public abstract Enumeration getIntensityList();

  /**
   * Returns the number of spectral bins in the spectrum.
   *
   * @return the number of spectral bins.
   */
  public abstract int getNBins();

  /**
   * Returns the name of the spectrum.
   *
   * @return the name, or <tt>null</tt> if not defined.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Returns the original physical units of the intensity array of the spectrum - that is the
   * physical units before any physical units conversions done on the spectrum happened.
   *
   * @return the original units of the spectrum.
   */
  public abstract Units getOriginalUnits();

  /**
   * Returns the original physical units of the wavelength array of the spectrum.
   *
   * @return the original units of the wavelength array of the spectrum.
   */
  public abstract Units getOriginalWavelengthUnits();

  /**
   * Returns the ID of the selected DQ set.
   *
   * @return the selected DQ set.
   */
  public String getSelectedDQID()
  {
    return dq_id;
  }

  /**
   * Returns the ID of the selected intensity dataset.
   *
   * @return the selected intensity.
   */
  public String getSelectedIntensityID()
  {
    return intensity_id;
  }

  /**
   * Get the spectrum from the list of intensity arrays which this spectrum has.
   *
   * @return the spectrum with the specified name.
   */
  public abstract Spectrum getSpectrum(Object name);

  /**
   * Returns a list of names of all intensity datasets as an Enumeration object.
   *
   * @return the list of intensity datasets as an Enumeration object.
   */
  public abstract Enumeration getSpectrumList();

  /**
   * Extracts the target name from the header using the keyword specified in
   * the SpectrumFactory class.
   *
   * @return The target name as a String. If the header is not defined, a single space is returned.
   */
  public String getTargetName()
  {
    String tar_name;

    // Without a header the fallback is a single space; with one, whatever the header returns for
    // the keyword is passed through.
    tar_name = new String(" ");
    if(header != null)
    {
      tar_name = header.getKeywordValue((SpectrumFactory.getTargetNameKeyword()));
    }

    return tar_name;
  }

  /**
   * Returns the physical units of spectral intensity data.
   *
   * @return the physical units of the spectrum.
   */
  public abstract Units getUnits();

  /**
   * Returns the currently selected spectral intensity dataset.
   *
   * @return the currently selected spectral intensity dataset.
   */
  public abstract double[] getValues();

  /**
   * Returns the ID to the wavelengths dataset.
   *
   * @return the ID to the wavelengths dataset.
   */
  public String getWavelengthID()
  {
    return wave_id;
  }

  /**
   * Returns physical units of wavelength data.
   *
   * @return the physical units of the wavelength.
   */
  public abstract Units getWavelengthUnits();

  /**
   * Returns the sampling data for this spectrum.
   *
   * @return the sampling data, or <tt>null</tt> if not available.
   */
  public abstract double[] getWavelengths();

  /**
   * Returns true if the wavelength dataset has uniform binning, or nearly so.
   *
   * @param w the spectrum whose wavelengths are to be tested.
   */
  static boolean isEvenlySampled(Spectrum w)
  {
    // Each later step must keep the sign of the first step and stay within 20% of its size.
    // Example: 1.0, 2.0, 3.1 passes (step 1.1 differs by 0.1); 1.0, 2.0, 3.3 fails (0.3 > 0.2).
    // Steps are compared with the first step, not with their neighbours.
    boolean result = true;

    // The tolerance on the deviation from even binning is held here.
  
    double margin = 0.2;

    // Get the wavelengths dataset for convenience.

    double[] wavelengths = w.getWavelengths();

    // A single element wavelength array is not worth paying attention.

    if(wavelengths.length > 1)
    {
      // Entries equal to -1.1E70 are blank and skipped throughout.
      int i = 0;
      // Find the index of the first non-blanked element.

      while(i < wavelengths.length && wavelengths[i] == -1.1E70)
      {
        i++;
      }
      // Needs at least two non-blank entries: otherwise k reaches the array length and the read of
      // wavelengths[k] throws.
      int k = i + 1;

      // Find next non-blank element to compute the step.

      while(k < wavelengths.length && wavelengths[k] == -1.1E70)
      {
        k++;
      }

      double p_item = wavelengths[i];
      double item = wavelengths[k];
      
      // Find the regular step on in-between elements. It should be the same sign and
      // absolute value not off more than margin percentage compared to the first interval.

      double reference_step = item - p_item;
      // sgn is +1 or -1. A zero step gives 0/0 = NaN, which casts to 0, so a repeated wavelength
      // fails the sign test unless the first step was zero as well.
      int sgn = (int)(reference_step/Math.abs(reference_step));
      // Starts at k, so the first step is checked against itself and always passes.
      i = k;
      double step, ref;
      ref = Math.abs(reference_step);
      while(i < wavelengths.length)
      {
        if(wavelengths[i] != -1.1E70)
        {
          item = wavelengths[i];
          step = item - p_item;
          int sgn_2 = (int)(step/Math.abs(step));
          double abs_step = Math.abs(step);
          if(sgn_2 == sgn)
          {  
            // The tolerance is relative: with ref = 0.5 any step from 0.4 to 0.6 passes.
            if(Math.abs(abs_step - ref) > margin*ref)
            {
              // not evenly sampled
              result = false;
              break;
            }  
          }
          else
          {
            result = false;
            break;
          }  

          // Blank entries do not move p_item, so a step spans any blanks: 1.0, blank, 3.0 yields
          // one step of 2.0.
          p_item = item;
        }
        i++;
      }
    }

    return result;
  }

  /**
   * Returns true if the wavelength dataset has uniform binning, or nearly so.
   */
  public abstract boolean isWavelengthEvenlySampled();

  /**
   * Processes commands for the spectrum.
   *
   * See the implementations of the interface for the types of commands supported.
   *
   * @param c the command to be executed.
   */
  public abstract void process(Command c);

  /**
   * Removes the intensity dataset based on the provided ID.
   *
   * @param s the ID of the dataset to be removed.
   */
  public abstract void removeSpectrum(Object s);

  /**
   * Resets selection of arrays to the defaults.
   */
  public void resetArraySelection()
  {
    // Picks the first entry of getIntensityList(); an empty list makes nextElement throw
    // NoSuchElementException. Only the intensity selection is reset.
    intensity_id = (String) getIntensityList().nextElement();
  }

  /**
   * Select a specific DQ set.
   *
   * @param s The dq set to be selected.
   */
  public void selectDQ(String s)
  {
    this.dq_id = s;
  }

  /**
   * Selects a specific intensity dataset.
   *
   * @param s the dataset to be selected
   */
  public void selectIntensity(String s)
  {
    this.intensity_id = s;
  }

  /**
   * Set the new DQ bits definitions.
   *
   * @param b The new DQ bits.
   */
  public void setDQBits(DQBits b)
  {
    // null is ignored and the old bits stay.
    if(b != null)
    {
      try
      {
        // Stored as a clone so later changes to the caller's object do not reach this spectrum. If
        // cloning fails, the old bits stay and observers hear nothing.
        this.dqbits = (DQBits)b.clone();
        if(notify)
        {
          setChanged();
          notifyObservers(this.dqbits);
        }
      }  
      catch (CloneNotSupportedException e)
      {}
    }
  }

  /**
   * Defines the DQ mask for this spectrum.
   *
   * @param m the DQ mask value.
   */
  public void setDQMask(int m)
  {
    mask = m;
    if(notify)
    {
      setChanged();
      // Observers can tell changes apart by argument type: Integer for the mask, Header or DQBits
      // for the others.
      notifyObservers(new Integer(mask));
    }
  }

  /**
   * Set the new header.
   *
   * @param h The new header.
   */
  public void setHeader(Header h)
  {
    if(h != null)
    {
      try
      {
        // Same copy and failure rules as setDQBits; a null header is ignored.
        header = (Header)h.clone();
        if(notify)
        {
          setChanged();
          notifyObservers(header);
        }
      }  
      catch (CloneNotSupportedException e)
      {}
    }
  }

  /**
   * Set a spectrum name.
   *
   * @param n the new spectrum name, could be <tt>null</tt>.
   */
  public void setName(String n)
  {
    // name doubles as the ID, so renaming also changes what getID returns.
    name = n;
  }

  /**
   * Sets the physical units of the currently selected intensity array.
   *
   * @param u the units to be set.
   */
  public abstract void setUnits(Units u);

  /**
   * Sets the ID to the wavelengths dataset.
   *
   * @param s the wavelength string.
   */
  public void setWavelengthID(String s)
  {
    wave_id = s;
  }

  /**
   * Sets the physical units of the current wavelength array.
   *
   * @param u the units to be set.
   */
  public abstract void setWavelengthUnits(Units u);

  /**
   * The method is called when one of the observed objects changes.
   *
   * @param o the Observable object.
   * @param arg the optional argument.
   */
  public abstract void update(Observable o, Object arg);
}
