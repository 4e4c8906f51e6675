package spectrum.function;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import util.Constant;
import util.KeyedVector;
import util.Recenter;
import util.Units;
import util.XUnits;
import util.YUnits;

/** Abstract function. 
    Implements the GUI for the parameters of the function and provides
    a generic constructor of a function.
 */
public abstract class Function 
    extends Observable
    implements Constant, Observer,
	       Serializable, Cloneable
{
static final long serialVersionUID = 1;

   protected String name;      // Name of the Function
   protected String user_id;   // String ID entered by USER to
                               // identify this function uniquely

   // vector for all parameters
   protected KeyedVector pars = new KeyedVector();
   protected boolean notify;   // flag that enables or disables
                               //  GUI update when a parameter changes
   protected transient JPanel gui = null;
   private transient JFrame frame = null;
   private transient JTextField text;

   private Function parent = null;
   /**
    * Used by the id text field listener to notify observers. clone() repoints it to the copy so
    * the copy's listener notifies the copy, not the source.
    */
   private Function self = this;

   //to format the jtextfields
   protected static final NumberFormat form1;
   static {
     form1 = NumberFormat.getInstance();
     form1.setGroupingUsed(false);
     form1.setMaximumFractionDigits(5);
   }
   protected Units units = YUnits.GetStandardUnits();

   public Function() {
      user_id = new String("");
      notify = true;
   };
      
   /** Puts the Parameter "p" into the vector of parameters, 
       and adds the observer "this" to the parameter's observers. */
   protected void addParameter(Parameter p) {
       // Parameters are keyed by name. The function observes each one so that value changes reach
       // update().
       pars.put(p.getName(), p);
       p.addObserver(this);
   }


   /**
     * abstract method to be implemented by subclasses;
     * adds the model values of this component for the given
     * energies to yre.
     */
   public abstract void addRawValues( double[] energies, double[] yre );


   /**
     * Method to clone this object.
     */
   public Object clone() throws CloneNotSupportedException {
      // Object.clone() is shallow, so gui, frame, text and parent are shared with the source.
      // name, user_id and pars are replaced, and the copy's parameters are re-observed.
      Function f = (Function)super.clone();
      f.name = new String(name);
      f.user_id = new String(user_id);
      f.pars = (KeyedVector)pars.clone();
      f.resetObservables();
      f.self = f;
      return f;
   }

   /** This method should be implemented in subclasses.
       It should assign a crude estimate of some of the 
       parameters of this Function to the experimental data
       in x,y.
  
       The arguments:
       @param g         bounding rectangle of the data
       @param eu        x units
       @param yu        y units
       @param ix        x values (energies ?)
       @param iy        y values
   */
   public abstract void coarseAdjust(Rectangle2D.Double g, XUnits eu, YUnits yu, double[] ix, double[] iy);

  /*************************************************************
  *	ability to constrain local parameters
  * It is not possible to constrain to itself or to a child.
  **************************************************************/
  /**
	 *	Constrain the function to another Function object
	 *	Note that all matching parameters of this function are set to
	 * fixed mode. This can be modified later, if desired.
	**/
  public void constrainTo( Function f ) throws Exception {
	 Function target = f;
	 // Walks up the parent chain from f. If this is found, constraining would form a cycle.
	 // Example: with B constrained to A, A.constrainTo(B) visits B and then A, and throws.
	 while ( target != null){
	 	if (target == this )
			throw new Exception("Cannot constrain to itself or to child.");
		target = target.getParent();
	 }


	 int npar = getNumberOfParameters();
	 int npar2 = f.getNumberOfParameters();
	 boolean parFound = false;
	 for(int i = 0; i < npar; i++ ){
	 	Parameter p1 = getParameter(i); 
		//look for a Parameter with same name
		for(int j = 0; j < npar2; j++){
			Parameter p2 = f.getParameter(j);
			if( p2 != null && p1.getName().equals( p2.getName())) {
				// Each parameter whose name matches one in f is constrained to it and fixed.
				p1.toConstrained( new MultiplicativeConstraint( p2) );
				p1.toFixed();
				parFound = true;
			} 
		}
	 }
	 // With no matching name, the function throws and its parent stays unchanged.
	 if(!parFound)
	 	throw (new Exception("No parameters with same name. Cannot constrain"));

	 this.parent = f;
  }

   public void dispose() {
       // Closes only the window; calling it when no window exists does nothing.
       if (frame != null) frame.dispose();
   }


    /**
	 * Overrides the notification flags
	 * to disable or enable update of this function and its parameters
	 */
    public void enableNotifications(boolean updateflag){
		notify = updateflag;
		int np = getNumberOfParameters();
		int index; 
		for(index = 0; index < np; index++){
			getParameter(index).enableNotifications( updateflag );
		}
	}
		

    /**
     * gets a unique identifier token to identify this function;
     * implemented in subclasses.
     */
    public abstract String getID();

    /** Returns the number of parameters in the vector. */
    public int getNumberOfParameters() {
	    return pars.getSize();
    }

   /** Returns the i-th Parameter in the vector. */
   public Parameter getParameter(int i) {
       // An index out of range returns null.
       if (pars.getSize() > 0 && i>=0 && i< pars.getSize()) return (Parameter)pars.get(i);
       else return null;
   }

	public Parameter getParameter( String parName ) {
		return (Parameter)pars.get( parName );
	}

    /** Returns the parent Function (if this Function is in "constrained" 
	 * mode), otherwise it returns "null".
	 */
	public Function getParent() {
		return parent;
	}

   /** Returns the units for the
   	* value of the function for instance Jy or counts */
   public Units getUnits(){
   	return units;
   }

   /** Returns the high limit of the range for which the function is defined. */
   public abstract double getValidRangeMaxLimit();
   /** Returns the low limit of the range for which the function is defined. */
   public abstract double getValidRangeMinLimit();


   /** Creates a GUI window for the components of this function. */
   public void getWidget() {
       int npar = getNumberOfParameters();
       gui = new JPanel();

       // Id_token Field
       Container panel1 = new JPanel();
       panel1.setLayout(new FlowLayout(FlowLayout.LEFT));

       // Label: Component Name
       JLabel label = new JLabel(name);
       // TextField: Component Id string
       text = new JTextField(15);
       text.setEditable(true);
       text.setText(user_id);
       text.setToolTipText("Enter component identification here");
       text.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               // Save the id_token (update GUI)
               user_id = text.getText();
               // The id is stored on every edit, but observers hear of it only while notifications
               // are enabled.
               if (notify){
	               self.setChanged();
            	   self.notifyObservers();
                }
           }
       });
       panel1.add(label);
       panel1.add(text);

       // The previous window is closed before a new one opens, so repeated refreshGUI() calls do
       // not pile up windows. The parameter panels are built for the new window.
       dispose();
       frame = new JFrame();

       // One row for the id panel plus one row per parameter.
       gui.setLayout(new GridLayout(npar+1, 1));
       gui.add(panel1);
       int i=0;  while (i<npar) gui.add( getParameter(i++).getWidget(frame) );
       frame.getContentPane().add(gui);
       // 40 px plus 65 px per parameter: 3 parameters give 235 px.
       Dimension dim = new Dimension(300, 40+65*getNumberOfParameters());
       frame.setSize(dim);
       Recenter.ScreenCenter(frame, dim);
       frame.validate();
       frame.show();
   }

    /**
     * Print the current value and error of each parameter.
     * 
     * Fixed/constrained flags start at column 3,
     * parameter names start at column 7, followed by the value
     * and, if known, the error in parentheses and the units.
     */
    public void print(PrintWriter pw) {
	// Each line starts as 75 spaces and text is inserted at fixed columns, then it is cut to 74
	// characters. Example: with a longest ID of 4, "=" goes at column 12 and the value at column
	// 14.
	int maxcolumn = 75;
	int parlabel_length = 7;
        pw.println(user_id+": "+toString());
        Parameter p;
        double value, err;

        //how long can the numerical texts be?
        int maxIDlen = 0,
            maxNUMlen = 0,
            maxERRlen = 0;
        for(int i = 0; i < getNumberOfParameters(); i++){
            p = getParameter(i);
            value = p.toNativeUnits(p.getValue());
            err = p.toNativeUnits(p.getError());
            maxIDlen = Math.max(p.getID().length(), maxIDlen);
            // Widths are measured with the same Float text that is printed, so the columns line
            // up.
            maxNUMlen = Math.max((new Float(value).toString()).length(), maxNUMlen);
            // An error of -1.1e70 means unknown; it is left out of both the width and the line.
            if(err != -1.1e70){
                maxERRlen = Math.max((new Float(err).toString()).length(), maxERRlen);
            }
        }
        // Two extra columns for the parentheses around the error.
        if(maxERRlen > 0) maxERRlen += 2; 
        for (int i=0; i < this.getNumberOfParameters(); i++) {
            Parameter par = this.getParameter(i); 
            value = par.toNativeUnits(par.getValue());
            err =  par.toNativeUnits(par.getError());
            StringBuffer line = new StringBuffer( maxcolumn );
		for(int j = 0; j < maxcolumn; j++){
				line.append(" ");
				}
		StringBuffer fixed = new StringBuffer();
		if(par.isFixed()) fixed.append("F");
		else fixed.append(" ");
		if(par.isConstrained()) fixed.append("C");
		else fixed.append(" ");
		fixed.append(" ");
		line.insert( parlabel_length - 4, fixed.toString());
		line.insert( parlabel_length, par.getID() );					
                line.insert(parlabel_length+maxIDlen+1, "=");
                line.insert(parlabel_length+maxIDlen+3, (new Float(value)).toString());
	        if(err != -1.1e70) line.insert(parlabel_length+maxIDlen+maxNUMlen+4,
                                            "("+(new Float(err)).toString()+")");
                Units u = par.getNativeUnits();
                if(u == null || u.toString().equals("")) 
                    {}
		else line.insert(parlabel_length+maxIDlen+maxNUMlen+
                              maxERRlen+6, u.toString());
		pw.println(line.substring(0, maxcolumn-1));
	}
        pw.println();
    }


    /** This method should be implemented in subclasses.
        It should center and rescale (if possible) a Function around
        the mean value of experimental data points.
     
        The arguments:
        @param x     mean value of x values (energy or wavelength or frequency)
    */
    public abstract void recenter(double x);



   /** Updates the widget with new values for parameters
       by rebuilding it with getWidget(). */
   protected void refreshGUI() {
       getWidget(); 
   }


  /*************************************************************
  * release from constraining to parent component
  * and return to default parameter state
  **************************************************************/
	public void release(){
		int npar = getNumberOfParameters();
		int index;
		for( index = 0; index < npar; index++ ){
			Parameter p = getParameter( index );
			// Parameters are unconstrained before setDefaultMode(), so none is re-fixed there and
			// all end up variable.
			p.toUnconstrained();
		}	
		parent = null;
		setDefaultMode();

	}

   /** Removes the i-th Parameter from the vector. */
   protected Parameter removeParameter(int i) {
       // An invalid index gives null and throws here before anything is removed.
       Parameter p = getParameter(i);
       pars.remove(p.getName());
       p.deleteObserver(this);
       return p;
   }


   /** Assigns the value of the Parameter that is passed in as
       argument to the i-th Parameter in the vector. */
   public void replaceParameterValue(Parameter q, int i) {
       // An index out of range is ignored silently. An exception from setValue() is swallowed,
       // which leaves the old value in place.
       if (pars.getSize() > 0 && i>=0 && i< pars.getSize()) {
         try {
           Parameter p = getParameter(i);
           p.setValue(q.getValue());
         } catch(Exception e) {};
       }
   }


   /** Re-initialize all Observers after a clone operation. */
   public void resetObservables() {
       int i;
       for (i=0; i<getNumberOfParameters(); i++) {
          Parameter p = getParameter(i);
          p.deleteObserver(this);
          p.resetGUI();
          p.addObserver(this);
       }
       // Re-enables notifications for the function and all its parameters.
       enableNotifications(true);
   }


   /** Marks this Object as changed, so that observers are
       notified by the next notifyObservers() call.
    */
   protected void setChanged() {
     super.setChanged();
   }

	/*************************************************
	 *	put function in default mode 
	 *	all parameters are made variable (constrained ones fixed)
	 * and updating is enabled.
	***************************************************/
	public void setDefaultMode(){
		for( int index = 0; index < getNumberOfParameters(); index++){
			Parameter p = getParameter( index );
			p.enableNotifications( true );
			p.toVariable();
			// A constrained parameter is fixed again right after being made variable.
			if( p.isConstrained() )
				p.toFixed();

		}

	}

  /****************************************************
  * method used to set parameter value to preliminary value
  * i.e. preserve parameter mode (constrained, fixed, variable)
  * set the value to the imposed constraint, then restore parameter mode.
  ************************************************************/
  protected void setValue( Parameter p, double newValue) throws Exception {
  	boolean fixed = p.isFixed();
	boolean cons = p.isConstrained();
	// Fixed and constrained modes are dropped so setValue() is not blocked, then restored, also
	// when setValue() throws.
	p.toVariable();
	p.toUnconstrained();
	try {
		p.setValue( newValue );
	} finally {
		if(fixed) p.toFixed();
		if(cons) p.toConstrained();
	}
  }
	

   /** ToString symbol. */
   public String toString() { return name; }


   // This is called as soon as a parameter's value changes:
   public void update(Observable obs, Object obj) {
       // Forwards any parameter change to this function's observers.
       if (notify) {  // notify flag enables and disables update
	       setChanged();
           notifyObservers();
       }
   }

}
