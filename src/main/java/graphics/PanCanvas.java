package graphics;

import java.awt.Graphics;

/**
 * Decorator whose draw adds nothing; plot only passes on to the wrapped canvas.
 */
public class PanCanvas extends CanvasDecorator {
//== CONSTRUCTORS =============================================================

    /** Creates a new instance of PanCanvas */
    public PanCanvas(GraphicCanvas c) {
        super(c);
    } // THE END

//== PUBLIC METHODS ===========================================================

    public void draw(Graphics g) {
    } // THE END

    public void plot() {
        super.plot();
    } // THE END

    public void setWCSViewport(Viewport port) {
        graphic_canvas.setWCSViewport(port);
    } // THE END
} // THE END
