/*
 * Long tick that can also print its world coordinate as a label. plot reuses Tick's device
 * placement; draw paints the line, then positions the text from the orientation and font metrics
 * and records its width for getLabelSize.
 */
package graphics;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Point2D;

class MajorTick extends Tick {
    /**
     * Applied through setTickSize, replacing the inherited default length of 5 pixels.
     */
    static final int   SIZE = 10;

    private boolean    draw_label;
    private GraphicCanvas     canvas;
    private int        labelsize;
    private int        offset = 5;
    private int        xl;
    private int        yl;
    private String     text = new String();

    MajorTick(GraphicCanvas c, Point2D.Double l, int o, boolean draw_label) {
        super(c, l, o);
        canvas = c;
        setTickSize(SIZE);
        this.draw_label = draw_label;
    } // MajorTick

//== PUBLIC METHODS ===========================================================

    public void draw(Graphics g) {
        super.draw(g);
        // Reset on every draw so getLabelSize reports 0 when no label is drawn.
        labelsize=0;
        // only draw if the tick end lies in the clipped area
        if(draw_label && g.hitClip(x2, y2, 1, 1)) {
            // Works on a copy so the widened clip and dispose leave the caller's context
            // unchanged.
            g = g.create();
            //Ensure that number can be written.
            g.setClip(0, 0, canvas.getComponent().getSize().width,
                    canvas.getComponent().getSize().height);
            FontMetrics fm = g.getFontMetrics();
            byte[] data=new byte[1];
            if(orientation==Tick.TICK_UP || orientation==Tick.TICK_DOWN) {
                text = new Float(location.getX()).toString();
                data = text.getBytes();
                labelsize=fm.bytesWidth(data, 0, data.length);
                // Centres the text on the tick: a label 30 pixels wide starts at x1 - 15.
                xl = x1 - labelsize/2;
                if(orientation==Tick.TICK_UP) yl = y1 + fm.getHeight();
                else yl = y1 - offset;
            } // if
            else {
                text = new Float(location.getY()).toString();
                data = text.getBytes();
                labelsize=fm.bytesWidth(data, 0, data.length);
                yl = y1 + fm.getHeight()/2;
                // Left ticks extend leftward, so the label sits to their right; otherwise the
                // label ends 5 pixels before x1.
                if(orientation==Tick.TICK_LEFT) xl=x1 + offset;
                else xl = x1 - labelsize - offset;
            }
            g.drawString(text, xl, yl);
            g.dispose();
        }
    } // THE END

    /** Method getLabelSize */
    int getLabelSize() {
        return labelsize;
    } // getLabelSize

    /** Plot the tick */
    public void plot() {
        super.plot();
    } // THE END
} // THE END
