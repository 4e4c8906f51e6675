package spectrum.function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;

/** A class to manage an arbitrary number of components.
 */
public class ComponentDatabase implements Cloneable, Serializable {
static final long serialVersionUID = 1;

    /**
     * comp and usab are parallel lists: usab holds the usability flag of the component at the same
     * index. Every add, insert and remove changes both so the indices stay aligned.
     */
    private ArrayList comp;
    private boolean can_reset;
    private ArrayList usab; // To check usability

    public ComponentDatabase() {
        comp = new ArrayList();
        usab = new ArrayList();
        can_reset = false;  // true = reset is required
    }


   /** Appends a component to the array of components in this database. */
   public void addComponent(Function f) {
       comp.add(f);
       usab.add(new Boolean(true));
       // Adding, inserting or removing a component always clears the reset flag, so only
       // setResetState() can set it.
       can_reset = false;
   }


   /** Determines whether resetting of parameters is required for the next fit. */
   public boolean canReset() {
       return (can_reset);
   }

   /** Performs a deep copy of the current object. */
   public Object clone() throws CloneNotSupportedException {
       // Deep copy by serializing and deserializing the whole database, so every component and
       // parameter must be serializable. Any failure, including an I/O or class error, is rethrown
       // as a bare CloneNotSupportedException without its cause.
       try {
         ByteArrayOutputStream bo = new ByteArrayOutputStream();
         ObjectOutputStream oos = new ObjectOutputStream(bo);
         oos.writeObject(this);
         byte[] obyte = bo.toByteArray();
         oos.close();
         ByteArrayInputStream bi;
         bi = new ByteArrayInputStream(obyte);
         ObjectInputStream ois = new ObjectInputStream(bi);
         ComponentDatabase newfdb = (ComponentDatabase)ois.readObject();
         ois.close();
         // The copy starts with every component usable, whatever flags the source had.
         newfdb.markAllComponentsAsUsable();
         int i;
         for (i=0; i<getNumberOfComponents(); i++)
           newfdb.getComponent(i).resetObservables();
         return newfdb;
       } catch(Exception e) {
           throw new CloneNotSupportedException();
       }
   }


   /** Cleans up spare objects. */
   public void dispose() {
       Enumeration comps = getComponentList();
       while (comps.hasMoreElements()) {
          Function f = (Function)comps.nextElement();
          f.dispose(); // clear the window
       }
   }


   /** Allows to disable GUI update. */
   public void enableNotifications(boolean yesno) {
     int ncomp = getNumberOfComponents();
     int i;
     for (i=0; i<ncomp; i++) {
         Function c = getComponent(i);
         c.enableNotifications(yesno);
     }
   }


   /** Returns a spectrum.function.Function with the specified index. */
   public Function getComponent(int n) {
       // An index out of range returns null instead of throwing, so callers that dereference the
       // result must check the index first.
       try { return (Function)comp.get(n);
       } catch (IndexOutOfBoundsException iobe) {
              return null;
       }
   }


   /** Returns an enumeration of all function components of this database. */
   public Enumeration getComponentList() {
       // Iterates over a snapshot taken when the enumeration is created; later adds or removes do
       // not affect it. Calling nextElement() past the end throws ArrayIndexOutOfBoundsException.
       return new Enumeration() {
          private Object[] array;
          private int current;
          {
            array = comp.toArray();
            current = 0;
          }
          public boolean hasMoreElements() {
             return (current>=0) && (current < array.length);
          }
          public Object  nextElement() {
             return array[current++];
          }
       };
   }


   /** Returns an array of non-fixed Parameter -s of all components. */
   public Parameter[] getNonFixedParameters()
   {
      // The first pass counts the non-fixed parameters and the second fills the array. The order
      // is component order, then parameter order, which is the order setNonFixedParameterValues()
      // reads. Example: components with 3 and 2 parameters, one fixed in each, give an array of 3.
      int npar = 0;
      int ncomp = getNumberOfComponents();
      int i;
      for (i=0; i<ncomp; i++) {
         Function c = getComponent(i);
         int np = c.getNumberOfParameters();
         int j;
         for (j=0; j<np; j++) {
            Parameter par = c.getParameter(j);
            if (!par.isFixed()) npar++;
         }
      }
      // Returns null, not an empty array, when no parameter is free.
      if (npar == 0) return null;
      Parameter[] par = new Parameter[ npar ];
      npar = 0;
      for (i=0; i<ncomp; i++) {
         Function c = getComponent(i);
         int np = c.getNumberOfParameters();
         int j;
         for (j=0; j<np; j++) {
            Parameter p = c.getParameter(j);
            if (!p.isFixed()) par[npar++] = p;
         }
      }
      return par;
   }


   /** Returns the total number of components. */
   public int getNumberOfComponents() {
      return comp.size();
   }


   /** Returns an array of Parameter -s of all components. */
   public Parameter[] getParameters()
   {
      int npar = 0;
      int ncomp = getNumberOfComponents();
      int i;
      for (i=0; i<ncomp; i++) {
         Function c = getComponent(i);
         int np = c.getNumberOfParameters();
         int j;
         for (j=0; j<np; j++) {
            npar++;
         }
      }
      // Returns null, not an empty array, when there are no parameters at all.
      if (npar == 0) return null;
      Parameter[] par = new Parameter[ npar ];
      npar = 0;
      for (i=0; i<ncomp; i++) {
         Function c = getComponent(i);
         int np = c.getNumberOfParameters();
         int j;
         for (j=0; j<np; j++) {
            par[npar++] = c.getParameter(j);
         }
      }
      return par;
   }


   /** Computes raw function values of all usable components for the
       specified energies x and returns the sum in y. */
   public void getRawValues(double[] x, double[] y) {
       int i;
       // y must be cleared first because addRawValues() adds into it. Components marked unusable
       // contribute nothing.
       Arrays.fill(y, 0);
       for (i=0; i<getNumberOfComponents(); i++)
         if ( ((Boolean)usab.get(i)).booleanValue() ) {
             Function f = getComponent(i);
             f.addRawValues(x,y);
         }
   }


   /** Inserts the specified Function into the specified position of
       the component list.
    */
   public void insertComponent(Function f, int i) {
       // i must be between 0 and the component count, or ArrayList throws before either list
       // changes.
       comp.add(i, f);
       usab.add(i, new Boolean(true));
       can_reset = false;
   }


   /** Indicates that all components are usable. */
   public void markAllComponentsAsUsable() {
       // The list is rebuilt with one true flag per current component.
       usab = new ArrayList();
       int i;
       for (i=0; i<getNumberOfComponents(); i++)
          usab.add( new Boolean(true) );
   }


   /** Makes unusable those components that are outside of their
       allowed energy range and are therefore not computed in
       getRawValues().
    */
   public void markUnusableComponents(double[] x)
   {
        int ncomp = getNumberOfComponents();
        int i;
        for (i=0; i<ncomp; i++) {
         Function f = getComponent(i);
         double l = f.getValidRangeMinLimit();
         double h = f.getValidRangeMaxLimit();
         // -1.1e70 marks an unset limit. Such components are never marked unusable here.
         if ((l!=-1.1e70) && (h!=-1.1e70)) // Valid limits required
            if ((l>x[x.length-1]) || (h<x[0])) {
                usab.set(i, new Boolean(false));
            }
        }
   }


   /** Notifies all components that one of their parameters has changed. */
   public void notifyComponentListeners() {
       int ncomp = getNumberOfComponents();
       int i;
       // The GUI of every non-fixed parameter is refreshed, but only the first non-fixed one is
       // set to its own value, so the change chain fires once. If every parameter is fixed,
       // nothing is notified.
       int first = 1;
       for (i=0; i<ncomp; i++) {
         Function c = getComponent(i);
         int np = c.getNumberOfParameters();
         int j;
         for (j=0; j<np; j++) { // Find at least one non-fixed Parameter to
                                // change and notify.
            Parameter p = c.getParameter(j);
            if (p.isFixed()) continue;
            p.refreshGUI();
            if (first==1) { // Notify the 1st Parameter
               try {
                  p.setValue( p.getValue() );
               } catch(Exception e){};
               first = 0;
            }
         }
       }
   }


   /** Removes the component specified by index. */
   public void removeComponent(int i) {
       // An invalid index makes getComponent() return null, so dispose() throws before either list
       // changes. The component's window is closed before it leaves the list.
       Function f = getComponent(i);
       f.dispose();
       comp.remove(i);
       usab.remove(i);
       can_reset = false;
   }


   /** Assigns new error values to all parameters of all components
       of this database.
     */
   public void setErrorValues(double[] error)
   {
      int ncomp = getNumberOfComponents();
      int i;
      // k walks error in getParameters() order, fixed parameters included, so error needs at least
      // as many entries as there are parameters.
      int k = 0;
      for (i=0; i<ncomp; i++) {
         Function c = getComponent(i);
         int npar = c.getNumberOfParameters();
         int j;
         for (j=0; j<npar; j++) {
            Parameter par = c.getParameter(j);
            par.setError( error[k++] );
         }
      }
   }


   /** Assigns new values to non-fixed parameters of all components
       of this database.
     */
   public void setNonFixedParameterValues(Parameter[] pp)
   {
      int ncomp = getNumberOfComponents();
      int i;
      // k advances only for non-fixed parameters, so pp must be in getNonFixedParameters() order.
      // Only the values of pp are copied.
      int k = 0;
      for (i=0; i<ncomp; i++) {
         Function c = getComponent(i);
         int npar = c.getNumberOfParameters();
         int j;
         for (j=0; j<npar; j++) {
            Parameter par = c.getParameter(j);
            if (par.isFixed()) continue;  // Only non-fixed parameters change value
            c.replaceParameterValue(pp[k++], j);
         }
      }
   }


   /** Assigns new values to the parameters of all components
       of this database.
     */
   public void setParameterValues(Parameter[] pp)
   {
      int ncomp = getNumberOfComponents();
      int i;
      // pp is read in getParameters() order and must hold at least the total parameter count.
      int k = 0;
      for (i=0; i<ncomp; i++) {
         Function c = getComponent(i);
         int npar = c.getNumberOfParameters();
         int j;
         for (j=0; j<npar; j++) {
            c.replaceParameterValue(pp[k++], j);
         }
      }
   }


   /** Sets the flag that indicates whether resetting of parameters is required for the next fit. */
   public void setResetState(boolean ureset) {
       can_reset = ureset;
   }

}
