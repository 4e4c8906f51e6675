package graphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.util.Enumeration;

/**
 * Symbols can be rendered by various classes.  Therefore they are defined as objects
 * by this interface. However, only a finite number of symbols instances of this interface
 * can exist. All and ONLY such instances are defined as static variables of
 * interface itself. Use of different symbols can be done by binding graphics attributes
 * to these symbols. The client classes must perform the rendering.
 *
 */
public abstract class Symbol {
//== PRIVATE VARIABLES ========================================================

    private String        id;
    /**
     * Forms a doubly linked list in creation order, walked by elements(), first() and last().
     */
    private Symbol        prev;
    private Symbol        next;

//== PUBLIC VARIABLES =========================================================

    public final int      ord;

    /**
     * Default 7 by 7 size used by draw(g, p) and by PlotAttributes.
     */
    public static final Dimension SIZE = new Dimension(7, 7);

//== PRIVATE STATIC VARIABLES =================================================

    // Must be initialized before the symbol instances below are created.
    private static int     upperBound = 0;
    /**
     * Static fields initialize in declaration order; placed after the instances, these assignments
     * would erase the count and links the constructors set.
     */
    private static Symbol  first = null;
    private static Symbol  last = null;

//== PUBLIC STATIC VARIABLES ==================================================

    public static final Symbol NO_SYMBOL = new NoSymbol("No symbol");
    /**
     * Creation order sets ord: NO_SYMBOL is 0 and SQUARE is 1, and the list runs in that order.
     */
    public static final Symbol SQUARE = new Square("Square");

//== CONSTRUCTORS =============================================================

    /**
     * Creates a symbol instance, to represent actual symbol rendering operation.
     * Remember that only those contained within the interface itself can be symbols.
     * @param name The name of the symbol instance.
     */
    Symbol(String name) {
        // ord is the number of symbols created before this one, so values run from 0 to size() - 1
        // without gaps.
        id = name;
        ord = upperBound++;
        // The first symbol has no prev; the newest has no next until another one is created.
        if(first == null) first = this;
        if(last != null) {
            prev = last;
            last.next = this;
        }
        last = this;
    }

//== PUBLIC METHODS ===========================================================

    /** Draws a symbol on the graphics context with a default size centered at the specified point. */
    public void draw(Graphics g, Point2D p) {
        draw(g, p, SIZE);
    } // THE END

//== PUBLIC STATIC METHODS ====================================================

    /** Retrieves an enumeration that contains all currently defined symbols. */
    public static Enumeration elements() {
        // Each call returns a fresh enumeration starting at the first symbol.
        return new Enumeration() {
            private Symbol curr = first;

            public boolean hasMoreElements() {
                return(curr != null);
            } // hasMoreElements()

            public Object nextElement() {
                Symbol ret = curr;
                curr = curr.next();
                return ret;
            } // nextElement()
        }; // Enumeration()
    } // THE END

    /** Returns the first symbol. */
    public static Symbol first() {
        return first;
    } // THE END

    /** Returns the last symbol. */
    public static Symbol last() {
        return last;
    } // THE END

    /** Returns the next symbol. */
    public Symbol next() {
        return next;
    } // THE END

    /** Returns the previous symbol. */
    public Symbol prev() {
        return prev;
    } // THE END

    /** Returns the number of currently defined symbols. */
    public static int size() {
        // Counts every symbol created, one more than the last ord.
        return upperBound;
    } // THE END

    /** Retrieves string representation. */
    public String toString() {
        return id;
    } // THE END

//== ABSTRACT PUBLIC METHODS ==================================================

    /**
     * Draw a symbol on the graphics context with the given size centered at the specified
     * point. This method, which has no default implementation, must be implemented in all
     * extending classes.
     */
    public abstract void draw(Graphics g, Point2D p, Dimension s);

//== PRIVATE STATIC CLASSES ===================================================

    /** Symbol that draws nothing. */
    private final static class NoSymbol extends Symbol {
        /**
         * Only the enclosing class can create NoSymbol instances.
         */
        private NoSymbol(String name) {
            super(name);
        }

        /** Draws nothing :) */
        public void draw(Graphics g, Point2D p, Dimension s) {
        }
    }

    /** Square symbol. */
    private final static class Square extends Symbol {
        private Square(String name) {
            super(name);
        }

        public void draw(Graphics g, Point2D p, Dimension s) {
            // The corner is offset by half the size using integer division; e.g. a 7 by 7 square
            // at (10, 10) starts at (7, 7).
            g.drawRect((int) (p.getX() - s.width/2), (int) (p.getY() - s.height/2), s.width, s.height);
       } // THE END
    }
} // THE END
