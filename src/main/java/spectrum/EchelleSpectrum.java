package spectrum;

import java.util.Enumeration;
import java.util.Observable;

import util.Command;
import util.KeyedVector;
import util.Units;

/**
 * A spectrum made of orders, each a spectrum of its own, kept in the order they were added. As a
 * spectrum it shows all orders as one, order after order, each followed by one -1.1E70 marker
 * (32767 in DQ arrays). Lists and units are those of the first order.
 */
public class EchelleSpectrum extends AbstractSpectrum
{
  /** Spectrum objects by order ID. */
  private KeyedVector orders = new KeyedVector();

  public EchelleSpectrum()
  {}

  /**
   * Adds an order, and observes it.
   */
  public void addSpectrum(Object s, Spectrum c)
  {
    orders.put(s, c);
    ((Observable) c).addObserver(this);
  }

  /**
   * The clone holds its own cloned orders.
   */
  public Object clone() throws CloneNotSupportedException
  {
    EchelleSpectrum temp = (EchelleSpectrum) super.clone();
    temp.orders = new KeyedVector();
    Enumeration ids = orders.keys();
    for(int i = 0; ids.hasMoreElements(); i++)
    {
      temp.addSpectrum(ids.nextElement(), (Spectrum) ((AbstractSpectrum) orders.get(i)).clone());
    }
    return temp;
  }

  private Spectrum first()
  {
    return (Spectrum) orders.get(0);
  }

  public int[] getDQ()
  {
    int[] result = new int[getNBins()];
    int used = 0;
    for(int i = 0; i < orders.getSize(); i++)
    {
      Spectrum order = (Spectrum) orders.get(i);
      order.selectDQ(dq_id);
      int[] part = order.getDQ();
      if(part == null) return null;
      System.arraycopy(part, 0, result, used, part.length);
      used += part.length;
      result[used++] = 32767;
    }
    return result;
  }

  public Enumeration getDQList()
  {
    return first().getDQList();
  }

  /**
   * Returns <tt>null</tt> when the orders have no errors.
   */
  public double[] getErrors()
  {
    return join(2);
  }

  public Enumeration getIntensityList()
  {
    return first().getIntensityList();
  }

  /**
   * The bins of all orders plus one marker per order.
   */
  public int getNBins()
  {
    int n = 0;
    for(int i = 0; i < orders.getSize(); i++)
    {
      n += ((Spectrum) orders.get(i)).getNBins() + 1;
    }
    return n;
  }

  public Units getOriginalUnits()
  {
    first().selectIntensity(intensity_id);
    return ((AbstractSpectrum) first()).getOriginalUnits();
  }

  public Units getOriginalWavelengthUnits()
  {
    return ((AbstractSpectrum) first()).getOriginalWavelengthUnits();
  }

  /**
   * Returns the order with the given ID.
   */
  public Spectrum getSpectrum(Object name)
  {
    return (Spectrum) orders.get(name);
  }

  public Enumeration getSpectrumList()
  {
    return orders.keys();
  }

  public Units getUnits()
  {
    first().selectIntensity(intensity_id);
    return first().getUnits();
  }

  public double[] getValues()
  {
    return join(1);
  }

  public Units getWavelengthUnits()
  {
    return first().getWavelengthUnits();
  }

  public double[] getWavelengths()
  {
    return join(0);
  }

  public boolean isWavelengthEvenlySampled()
  {
    return isEvenlySampled(this);
  }

  /**
   * Joins the wavelengths (0), values (1) or errors (2) of the selected intensity of all orders.
   */
  private double[] join(int what)
  {
    double[] result = new double[getNBins()];
    int used = 0;
    for(int i = 0; i < orders.getSize(); i++)
    {
      Spectrum order = (Spectrum) orders.get(i);
      order.selectIntensity(intensity_id);
      double[] part = what == 0 ? order.getWavelengths() : what == 1 ? order.getValues() : order.getErrors();
      if(part == null) return null;
      System.arraycopy(part, 0, result, used, part.length);
      used += part.length;
      result[used++] = -1.1E70;
    }
    return result;
  }

  public void process(Command c)
  {
    c.execute(this);
  }

  public void removeSpectrum(Object s)
  {
    Observable order = (Observable) orders.get(s);
    if(order != null) order.deleteObserver(this);
    orders.remove(s);
  }

  /**
   * Converts the selected intensity of every order.
   */
  public void setUnits(Units u)
  {
    for(int i = 0; i < orders.getSize(); i++)
    {
      AbstractSpectrum order = (AbstractSpectrum) orders.get(i);
      order.selectIntensity(intensity_id);
      order.setUnits(u);
    }
  }

  public void setWavelengthUnits(Units u)
  {
    for(int i = 0; i < orders.getSize(); i++)
    {
      ((AbstractSpectrum) orders.get(i)).setWavelengthUnits(u);
    }
  }

  /**
   * Passes a change of an order on to the observers of this spectrum.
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
