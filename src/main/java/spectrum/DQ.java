package spectrum;

import java.io.Serializable;

/**
 * Instances of this class are containers which provide storage for the
 * DQ (bad pixels) spectrum arrays.
 *
 * This class does not take care for anything related to management
 * of DQ bits.
 */

class DQ implements Serializable, Cloneable
{
  // This holds the array of DQs for this Spectrum.

  private int[] array;

  /**
   * Constructor for a dummy container - just reserve some space for the future contents.
   *
   * @param d The length of the DQ array.
   */
  DQ(int d)
  {
    // A negative length throws NegativeArraySizeException. Java already starts the array at zero.
    array = new int[d];

    // Fill the array with 0.

    for(int i = 0; i < d; array[i++] = 0);
  }

  /**
   * Copy the contents of the instance to a new one and return it as a clone.
   *
   * @return a clone of the object.
   */

  public Object clone() throws CloneNotSupportedException
  {
    DQ dq = (DQ) super.clone();
    // The clone gets its own array so changes to one do not show in the other.
    dq.array = array.clone();
    return dq;
  }

  /**
   * Returns number of spectral bins in the dataset.
   *
   * @return The number of spectral bins in the dataset.
   */
  int getNBins()
  {
    return array.length;
  }

/**
   * Obtain the item specified with the index from the array.
   *
   * @param d the array index.
   * @return the value in the given index.
   */
  int getValue(int d)
  {
    return array[d];
  }

/**
   * Obtain the whole array in one call.
   *
   * @return the complete array.
   */
  int[] getValues()
  {
    // The live array, not a copy; writes to it change this container.
    return array;
  }

/**
   * Obtain the subrange of array in one call.
   *
   * @param a the initial index of the subrange.
   * @param b the final index of the subrange (inclusive).
   * @return the values in the given range.
   */
  int[] getValues(int a, int b)
  {
    // Inclusive: a = 2, b = 9 gives 8 values. b = a - 1 gives an empty array and a smaller b
    // throws NegativeArraySizeException.
    int[] temp = new int[b - a + 1];

    System.arraycopy(array, a, temp, 0, b - a + 1);

    return temp;
  }

/**
   * Exercise all the methods of this class.
   *
   * @param args arguments passed if run.
   */

  public static void main(String args[])
  {
    // This is the array for tests.

    int[] val;

    // Create a new DQ container.

    int size = 10;
    System.out.println("Create DQ object.");
    DQ dq = new DQ(size);

    // Put something in the array.

    System.out.println("Store values.");
    val = new int[size];
    for(int i = 0; i < val.length; i++)
    {
      val[i] = 2*i;
      System.out.println(i + "  " + val[i]);
    }

    dq.setValues(val);

    // Read values back. The set should be the same.

    System.out.println("Read values.");
    val = dq.getValues();
    for(int i = 0; i < val.length; i++)
    {
      System.out.println(i + "  " + val[i]);
    }

    // Try to obtain a region of the array.

    System.out.println("Read sub-array.");
    val = dq.getValues(2, size - 1);
    for(int i = 0; i < val.length; i++)
    {
      System.out.println(i + "  " + val[i]);
    }

    // Try to obtain single values from the object.

    System.out.println("Read single values back.");
    val = dq.getValues();
    for(int i = 0; i < val.length; i++)
    {
      System.out.println(i + "  " + dq.getValue(i));
    }

    // Test the max() and min() methods.

    System.out.println("Minimum: " + dq.min());
    System.out.println("Maximum: " + dq.max());

    // Finally test the clone() function.

    System.out.println("Exercise the clone function.");

    try
    {
      DQ dqc = (DQ) dq.clone();
      System.out.println("Print clone contents.");

      val = dqc.getValues();
      for(int i = 0; i < val.length; i++)
      {
        System.out.println(i + "  " + val[i]);
      }
    }
    catch (CloneNotSupportedException exc)
    {
      System.out.println(exc);
    }
  }

  /**
   * Get the maximum value in the DQ array, ignoring entries equal to 32767.
   *
   * @return the maximum value.
   */
  int max()
  {
    // Entries below -32766 never win, so an empty array, one holding only 32767, or one with every
    // entry below -32766 returns -32766.
    int ret = -32766;

    for(int i = 0; i < array.length; i++)
    {
      if(array[i] != 32767)
      {  
        if(array[i] > ret) ret = array[i];
      }  
    }

    return ret;
  }

  /**
   * Get the minimum value in the DQ array, ignoring entries equal to 32767.
   *
   * @return the minimum value.
   */
  int min()
  {
    // Likewise 32766 is returned when no entry other than 32767 is below it, e.g. for an empty
    // array or {40000}.
    int ret = 32766;

    for(int i = 0; i < array.length; i++)
    {
      if(array[i] != 32767)
      {  
        if(array[i] < ret) ret = array[i];
      }  
    }

    return ret;
  }

/**
   * Stores a copy of the provided values.
   *
   * @param a the values to be stored.
   */
  void setValues(int[] a)
  {
    // Copies rather than keeps a, so later changes to the caller's array do not reach this
    // container; a null a throws.
    array = new int[a.length];

    System.arraycopy(a, 0, array, 0, a.length);
  }
}
