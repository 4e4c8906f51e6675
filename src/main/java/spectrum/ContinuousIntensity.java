package spectrum;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

import spectrum.function.ComponentDatabase;
import spectrum.function.Function;
import spectrum.function.FunctionFactory;

import util.Constant;
import util.Units;
import util.YUnits;

/**
 * Intensity computed from a database of Function objects which
 * contribute to the spectral energy distribution.
 * When the database changes, either by deleting or inserting a component,
 * the values are immediately recalculated.
 */
public class ContinuousIntensity extends Observable implements Intensity,Constant,Observer
{
  /**
   * Kept as passed, not copied; its values are the argument every component is evaluated on.
   */
  private Wavelength wav;

  private ComponentDatabase comp = new ComponentDatabase();

  /**
   * One sum per wavelength bin; reallocated only by setWavelength, otherwise overwritten in place.
   */
  private double[] values;

  /**
   * Initialize the intensity array.
   *
   * @param w the Wavelength object serving as "wavelength" argument to components.
   */
  public ContinuousIntensity(Wavelength w)
  {
    // comp is already an empty database here, since field initializers run first, so the starting
    // values are all zero.
    setWavelength(w);
  }

  /**
   * Add a new component to the database, and recalculate the sums on that
   * occasion.
   *
   * @param c the component to add.
   */
  public void addComponent(Function c)
  {
    comp.addComponent(c);
    // Observing the component makes any later change to it reach update() and trigger a
    // recomputation.
    c.addObserver(this);

    computeValues(null);
  }

  /**
   * Copy the contents of the instance to a new one and return it as a clone.
   *
   * @return a clone of the object.
   */
  public Object clone() throws CloneNotSupportedException
  {
    // values gets its own copy; wav and comp are replaced by their clones, and the clone observes
    // its own components.
    ContinuousIntensity temp = (ContinuousIntensity) super.clone();

    if(wav != null) temp.wav = (Wavelength)wav.clone();
    if(comp != null)
    {
      temp.comp = (ComponentDatabase)comp.clone();
      for(int i = 0; i < temp.comp.getNumberOfComponents(); ++i)
        temp.comp.getComponent(i).addObserver(temp);
    }
    if(values != null) temp.values = values.clone();

    return temp;
  }

  /**
   * o goes to the observers unchanged: null after local edits, or the argument received from a
   * component in update().
   */
  private void computeValues(Object o)
  {
    // Reset all values to 0, so that the components can be added up.

    Arrays.fill(values, 0.0);

    // Add the values of every function in the list, calculated
    // on the matching wavelength set.

    for(Enumeration e = comp.getComponentList(); e.hasMoreElements();)
    {
      ((Function)(e.nextElement())).addRawValues(wav.getValues(), values);
    }

    // And now notify all the observers that the values are recalculated.

    setChanged();
    // Observers are notified on every call, even when no component is present.
    notifyObservers(o);
  }

  /**
   * This returns a reference to Components of the class.
   *
   * @return the database of components.
   */
  public ComponentDatabase getComponentDatabase()
  {
    return comp;
  }  

  /**
   * Returns errors at a given wavelength.
   *
   * @param i position
   * @return the error.
   */
  public double getError(int i)
  {
    // Continuous intensities do not have errors.

    return -1.1E70;
  }

  /**
   * Returns the errors array.
   *
   * @return the errors array.
   */
  public double[] getErrors()
  {
    return null;
  }

  /**
   * Returns a sub-range of the errors.
   *
   * @param f, l first and last index to include.
   *
   * @return the errors.
   */
  public double[] getErrors(int f, int l)
  {
    // Continuous intensities do not have errors.

    return null;
  }

  /**
   * Returns the number of spectral bins in the dataset.
   */
  public int getNBins()
  {
    return wav.getNBins();
  }

  /**
   * It is not possible to set nor obtain the original units of the continous
   * intensity. The behaviour will always be mimicking the standard system units used.
   *
   * @return the Units requested.
   */
  public Units getOriginalUnits()
  {
    return YUnits.GetStandardUnits();
  }

  /**
   * The current units of continous spectrum are always the system standard.
   *
   * @return the Units requested.
   */
  public Units getUnits()
  {
    return YUnits.GetStandardUnits();
  }

  /**
   * Returns a single value.
   *
   * @param i position
   * @return the value.
   */
  public double getValue(int i)
  {
    return values[i];
  }

  /**
   * Returns the array of values.
   *
   * @return the array.
   */
  public double[] getValues()
  {
    // Returns the live array: computeValues refills it in place, so a held reference tracks
    // recomputations until setWavelength allocates a new one.
    return values;
  }

  /**
   * Returns a sub-range of the array.
   *
   * @param f, l first and last index to include.
   *
   * @return the array.
   */
  public double[] getValues(int f, int l)
  {
    double[] result;
    // Inclusive range: f = 2, l = 6 gives 5 values. l = f - 1 gives an empty array and a smaller l
    // gives null; indices outside values make arraycopy throw.
    int diff = l - f + 1;
    if(diff >= 0)
    {  
      result = new double[diff];

      System.arraycopy(values, f, result, 0, result.length); 

      return result;
    }
    else
    {  
      return null;
    }  
  }

  /**
   * Add a new component to the database, and recalculate the sums on that
   * occasion.
   *
   * @param c the component to add.
   * @param p the position in the database, where it should be added.
   */
  public void insertComponent(Function c, int p)
  {
    comp.insertComponent(c, p);
    c.addObserver(this);

    computeValues(null);
  }

  /**
   * Test the intensity class and the usage of Function classes in it.
   *
   * @param args the argument array.
   */
  public static void main(String[] args)
  {
    int i;
    ContinuousIntensity ci;
    DiscreteWavelength w;
    Function f0, f1;
    double[] array;

    // Create the intensity class. Note that it needs the wavelength array
    // as a parameter to its constructor.

    System.out.println("Create ContinuousIntensity object.");
    int count = 10;
    w = new DiscreteWavelength(count);
    array = new double[count];
    // array[i++] = i stores the already incremented i, so the wavelengths are 1 to 10, not 0 to 9.
    for(i = 0; i < array.length; array[i++] = i);
    w.setValues(array);
    ci = new ContinuousIntensity(w);

    // Add components.

    System.out.println("Add components.");
    f0 = FunctionFactory.getFunction(0);
    try
    {
      f0.getParameter(0).setValue(3.0);
      f0.getParameter(1).setValue(2.0);
      f0.getParameter(2).setValue(1.5);
    }  
    catch (Exception ex) {};
    ci.addComponent(f0);

    f1 = FunctionFactory.getFunction(0);
    try
    {
      f1.getParameter(0).setValue(7.0);
    }  
    catch (Exception ex) {};
    ci.addComponent(f1);

    System.out.println("Current components:");
    Function h;
    for(Enumeration e = ci.getComponentDatabase().getComponentList(); e.hasMoreElements(); )
    {
      h = (Function)(e.nextElement());
      System.out.println(h + " - " + h.getID());
    }

    // Fetch the values to the array.

    System.out.println("Values:");
    double[] vals = ci.getValues();
    for(i = 0; i < vals.length; ++i)
    {
      System.out.println(vals[i]);
    }

    // Fetch the sub-range of values.

    System.out.println("2 - 6 subrange:");
    vals = ci.getValues(2, 6);
    for(i = 0; i < vals.length; ++i)
    {
      System.out.println(vals[i]);
    }

    // Remove component.

    System.out.println("Remove second component:");
    ci.removeComponent(1);
    vals = ci.getValues();
    for(i = 0; i < vals.length; ++i)
    {
      System.out.println(vals[i]);
    }

    System.out.println("Max = " + ci.max());

    System.out.println("Min = " + ci.min());

    // Finally exercise the clone() function.

    System.out.println("Cloning.");
    try
    {
      ContinuousIntensity temp = (ContinuousIntensity)ci.clone();

      System.out.println("Values in clone:");
      vals = temp.getValues();
      for(i = 0; i < vals.length; ++i)
      {
        System.out.println(vals[i]);
      }
    }
    catch (CloneNotSupportedException exc)
    {
      System.out.println(exc);
    }
  }

  /**
   * Find maximum value.
   *
   * @return the maximum value.
   */
  public double max()
  {
    // Entries equal to -1.1E70 are skipped, so an empty or all-blank array returns the starting
    // value -1E70.
    double ret = -1E70;

    for(int i = 0; i < values.length; i++)
    {
      if(values[i] != -1.1E70)
      {
        if(values[i] > ret) ret = values[i];
      }  
    }

    return ret;
  }

  /**
   * Find minimum value.
   *
   * @return the minimum value.
   */
  public double min()
  {
    // An empty or all-blank array returns the starting value 1E70.
    double ret = 1E70;

    for(int i = 0; i < values.length; i++)
    {
      if(values[i] != -1.1E70)
      {
        if(values[i] < ret) ret = values[i];
      }  
    }

    return ret;
  }

  /**
   * Remove component from the database, and recalculate the sums on that
   * occasion.
   *
   * @param p the index of the component to remove.
   */
  public void removeComponent(int p)
  {
    // Stops observing first so the removed component no longer triggers recomputation; a null
    // component skips only this step.
    Function f = comp.getComponent(p);
    if(f != null)
    {
      f.deleteObserver(this);
    }

    comp.removeComponent(p);

    computeValues(null);
  }

  /**
   * Replace all of the database's content with the one provided.
   *
   * @param d the new database.
   */
  public void replaceComponentDatabase(ComponentDatabase d)
  {
    // Go through the existing database and stop observing each element before
    // removing it from the list; the removal moves the next element into place i.

    for(int i = 0; i < comp.getNumberOfComponents(); ++i)
    {
      Function f = comp.getComponent(i);
      if(f != null)
      {
        f.deleteObserver(this);
      }

      comp.removeComponent(i--);
    }

    // Now replace the database.

    comp = d;

    // Reset the observers of the new components and observe them.

    for(int i = 0; i < comp.getNumberOfComponents(); ++i)
    {
      Function f = comp.getComponent(i);
      if(f != null)
      {
        // Reset first, then this instance registers as an observer of each new component.
        f.resetObservables();
        f.addObserver(this);
      }
    }

    // Recomputed once after the swap, also when the new database is empty.
    computeValues(null);
  }

  /**
   * Does nothing.
   *
   * @param e error array.
   */
  public void setErrors(Intensity e)
  {}

  /**
   * Does nothing.
   *
   * @param u units to be set.
   */
  public void setOriginalUnits(Units u)
  {
    // It is not possible to set original units. This functionality is
    // retained to make the object comply with the Intensity implemented
    // interface.
  }

  /**
   * Does nothing.
   *
   * @param u units to be set.
   */
  public void setUnits(Units u)
  {
    // Intensity is always in the standard system units.
    // Units cannot be changed - this functionality is
    // provided to satisfy the contract with the Intensity
    // interface.
  }

  /**
   * Does nothing.
   *
   * @param u units to be set.
   * @param w wavelength
   */
  public void setUnits(Units u, Wavelength w)
  {
    // Intensity is always in the standard system units.
    // Units cannot be changed - this functionality is
    // provided to satisfy the contract with the Intensity
    // interface.
  }

  /**
   * Set the wavelength array with which this intensity array should be associated.
   *
   * @param w the wavelength array.
   */
  public void setWavelength(Wavelength w)
  {
    wav = w;
    // A fresh array sized from the new wavelengths; references from earlier getValues calls no
    // longer follow updates.
    values = new double[wav.getNBins()];
    computeValues(null);
  }

  /**
   * The method is called when one of the observed objects changes.
   *
   * @param o the Observable object.
   * @param arg the optional argument, passed on to the observers.
   */
  public void update(Observable o, Object arg)
  {
    // The change in any of the Function arguments requires the
    // Intensity arrays to be recalculated.

    computeValues(arg);
  }
}
