package graphics;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Contains plotting attributes.
 * @see Symbol
 */
public class PlotAttributes {
//== PRIVATE VARIABLES ========================================================

    private Color         line_color = GraphicsProperties.GetColor("ForegroundColor");  //Line color.
    /**
     * With line_color above, the defaults are the foreground color read when the instance is
     * built, so it follows properties loaded before then, no symbol, Symbol.SIZE and connected
     * points.
     */
    private Symbol        symbol = Symbol.NO_SYMBOL;
    /**
     * Holds the shared Symbol.SIZE object itself, so changing its width or height changes the
     * default size for every symbol.
     */
    private Dimension     size = Symbol.SIZE;
    private boolean       con = true; //Connect points?

//== CONSTRUCTORS =============================================================

    /**
     * Creates default plotting attributes.
     */
    public PlotAttributes() {
    } // PlotAttributes


    /**
     * Creates plotting attributes for chart
     * @param symbol The symbol to be drawn.
     * @param line_color The color of the symbol.
     * @param size The size of the symbol.
     */
    public PlotAttributes(Symbol symbol, java.awt.Color line_color, Dimension size, boolean con) {
        // Arguments are stored as given; the Dimension is shared, not copied.
        this.symbol = symbol;
        this.line_color = line_color;
        this.size = size;
        this.con = con;
    } // PlotAttributes

//== PUBLIC METHODS ===========================================================

    /** Returns connect status. */
    public boolean connect() {
        return con;
    } // THE END

    /** Method getColor */
    public Color getColor() {
        return line_color;
    } // getColor


    /** Returns the symbol size. */
    public Dimension getSize() {
        return size;
    } // THE END


    /** Method getSymbol */
    public Symbol getSymbol() {
        return symbol;
    } // getSymbol


    /**
     * Sets the line color of the attributes.
     * @param line_color The line color for the attrributes.
     */
    public void setColor(java.awt.Color line_color) {
        this.line_color = line_color;
    } // THE END


    /**
     * Sets the plot connect status
     * @param con Sets the connect status
     */
    public void setConnect(boolean con) {
        this.con = con;
    } // THE END


    /** Method setSymbol */
    public void setSymbol(Symbol symbol) {
        this.symbol = symbol;
    } // setSymbol


    /**
     * Sets the symbol size for the attributes.
     * @param size The size.
     */
    public void setSymbolSize(Dimension size) {
        this.size = size;
    } // THE END
} // THE END
