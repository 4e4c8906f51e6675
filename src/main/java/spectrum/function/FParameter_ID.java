package spectrum.function;

/** An adjustable parameter of a Function */
class FParameter_ID extends FParameter
{
static final long serialVersionUID = 1;

    private String my_id;       // String ID to identify this parameter uniquely

    /** Creates an unbound Parameter with an arbitrary initial value. */
    FParameter_ID(String n, double v, String id){ 
	super(n, v);
	// A null id throws NullPointerException. Uniqueness is not checked here.
	my_id = new String(id);
    };

    /**
     * Returns the Parameter ID, which is a unique string to (uniquely)
     * identify this parameter on the client side. 
     */
    public String getID() {
	return my_id;
    }
}
