package spectrum.function;

/**
 * Constrains a parameter to a factor times the current value of its parent parameter. The
 * constrained parameter stores the factor.
 */
public class MultiplicativeConstraint extends Constraint
{
static final long serialVersionUID = 1;

    public MultiplicativeConstraint(Parameter parent) {
        this.parent = parent;
    }

    /** From the stored factor to the value. */
    public double compute(double par_val) {
        return par_val * parent.getValue();
    }

    /** From the value to the stored factor. */
    public double constraintValue(double preliminary_free_value) {
        return preliminary_free_value / parent.getValue();
    }
}
