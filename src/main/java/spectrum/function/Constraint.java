package spectrum.function;

import java.io.Serializable;

/** 
    Constraint base class for constrained spectrum.function.Parameter objects.
 */
public abstract class Constraint
                implements Cloneable, Serializable
{
static final long serialVersionUID = 1;

    protected Parameter parent;
    
    public Constraint() { };  

    /**
     * Create a copy of the current object that refers to the same parent.
     */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone() makes a shallow copy, so the copy refers to the same parent Parameter
        // object, not a copy of it.
        Constraint c = (Constraint)super.clone();
        c.parent = parent;
        return c;
    }

    /**
      * used to modify a parameter in a constrained mode
      * @param par_val value that is imposed by the constraint being modified
      * @return the constrained value.
      */
    public abstract double compute(double par_val);
    
    /**
      * used to ask a constraint what the value should be when a parameter 
	 *	changes a value.
      * @param preliminary_free_value preliminary value of the parameter to be constrained
      * @return the value that the constrained parameter has to take for the constraint to be respected
      */
    public abstract double constraintValue(double preliminary_free_value);

}
