/*
 * Typesafe enumeration of the four axis scalings. Each constructor call takes the next ordinal and
 * appends the instance to a static doubly linked list in declaration order. elements(), first(),
 * last(), next() and prev() walk that list, and size() returns how many instances were made.
 */
package graphics;

import java.util.Enumeration;

public final class AxisType {
    final int ord;
    private String id;
    private AxisType prev;
    private AxisType next;
    /**
     * These static fields must stay above the constants below, since static initializers run in
     * textual order; if they moved after them, their initial values would wipe the list the
     * constructors built.
     */
    private static int upperBound = 0;
    private static AxisType first = null;
    private static AxisType last = null;
    public static final AxisType LINEAR = new AxisType("Linear");
    public static final AxisType LOGX = new AxisType("Log X");
    public static final AxisType LOGY = new AxisType("Log Y");
    public static final AxisType LOGLOG = new AxisType("Log-Log");

    AxisType(String id) {
        this.id = id;
        // Ordinals run 0 to 3 in declaration order, and upperBound ends as the count.
        ord = upperBound++;
	if (first == null) {
	    first = this;
	}
	if (last != null) {
	    prev = last;
	    last.next = this;
	}
	last = this;
     }
    static AxisType GetDefault() {
        return(LINEAR);
    }
    static Enumeration elements() {
        return(new Enumeration() {
            private AxisType curr = first;
            public boolean hasMoreElements() {
                return(curr != null);
            }
            public Object nextElement() {
                AxisType retval = curr;
                curr = curr.next();
                return(retval);
            }
        });
    }
    static AxisType first() {
	return(first);
    }
    static AxisType last() {
	return(last);
    }
    AxisType next() {
	return(next);
    }
    AxisType prev() {
	return(prev);
    }
    static int size() {
        return(upperBound);
    }
    public String toString() {
        return id;
    }
}
