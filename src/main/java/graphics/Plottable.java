package graphics;

import java.awt.Graphics;

/** Interface for renderable graphic objects. */
public interface Plottable {
    /**
     * The implementations here compute device positions in plot and render them in draw, so plot
     * runs first.
     */
    public void draw(Graphics g);
    public void plot();
} // THE END
