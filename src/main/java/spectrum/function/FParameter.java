/*
 * Adjustable function parameter that stores a name, value, optional min/max bounds and units, with
 * no unit conversion. The main method builds a demo window showing a parameter with units and a
 * second parameter constrained to it, then prints both values whenever the first one notifies its
 * observers.
 */
package spectrum.function;

import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComboBox;
import javax.swing.JFrame;

import util.GenericUnits;
import util.Units;

/** An adjustable parameter of a Function */
public class FParameter extends Parameter
{
static final long serialVersionUID = 1;

    /**
     * Static so the anonymous Observer created in main can read both demo parameters.
     */
    static FParameter adp1 = null;
    static FParameter adp2 = null;

    /** Creates an unbound Parameter with an arbitrary initial value. */
    public FParameter(String n, double v){ 
	name = new String(n);
	value = v;
    
    };

    FParameter(String n, double v, double mi, double ma){
	this(n,v);
	min = mi;
	max = ma;

    }

    /**
     * The same Units object becomes both native and standard units.
     */
    FParameter(String n, double v, double mi, double ma, Units u){
	this(n,v,mi,ma);
	native_units = u;
	standard_units = u;
    }

    FParameter(String n, double v, Units u){
	this(n,v);
	native_units = u;
	standard_units = u;

    }

    public JComboBox getUnitsList(){
	JComboBox cb = new JComboBox();
	// With no native units this returns null rather than an empty combo box.
	if(getNativeUnits() == null){
	    return null;
	}

	cb.addItem(getNativeUnits().toString());

	return cb;
    } 
    
  

    public static void main(String[] args){
	FParameter dp1 = null;
	FParameter dp2 = null;

	dp1 = new FParameter("TEST", 22,10, 40, new GenericUnits("Kelvin"));
	dp2 = new FParameter("Constrained", 2);
	// dp1 is passed to the constraint as the parameter dp2 is tied to.
	dp2.toConstrained( new MultiplicativeConstraint( dp1 ));
	dp1.setNumberOfSignificantDigits(4);
	JFrame f = new JFrame();
	f.getContentPane().setLayout(new GridLayout(4,1));
       	f.getContentPane().add(dp1.getWidget(f));
	f.getContentPane().add(dp2.getWidget(f));

	f.pack();	
	f.show();

	adp1 = dp1;
	adp2 = dp2;
	dp1.addObserver(new Observer(){
	    public void update(Observable ob, Object obj){
		
		System.out.println("dp1:  "+ adp1.getValue());
		System.out.println("dp2:  "+adp2.getValue());
		}
	    });

    }
    /**
     * Both conversions return the value unchanged.
     */
    protected double toNativeUnits(double value){
	return value;
    }
    protected double toStandardUnits(double value){
	return value;
    }

}
