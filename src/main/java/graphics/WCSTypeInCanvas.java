package graphics;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A canvas decorator which lets the user type in new WCS limits by clicking
 * near one of the four corners of the plot.
 */
public class WCSTypeInCanvas extends CanvasDecorator
{
  /** The size (in pixels) of the square around each corner wherein the mouse becomes active. */
  private static final int SENSE = 20;

  /** The sensitive areas around the four corners of the plot. */
  Rectangle2D[] touch = new Rectangle2D[4];

  /**
   * Corner chosen by the last click, 0 to 3 in touch order; updateWCS reads it to decide which
   * pair of limits to replace.
   */
  private int index;           //indicates where the type in box was opened.
  /**
   * WCS limits saved by plot(); the dialog shows them and updateWCS overwrites only the clicked
   * corner's x and y.
   */
  private double x1, x2, y1, y2;

  private JDialog dialog;

  private JTextField textx;
  private JTextField texty;

  private AxisType axis_type = AxisType.GetDefault();
  private JComboBox ax_sel;

  private GraphicCanvas slave = null;

  final static Cursor hand = new Cursor(Cursor.HAND_CURSOR),
                      crossh = new Cursor(Cursor.CROSSHAIR_CURSOR);

  /**
   * Create a new instance as a decorator to the argument GraphicCanvas instance.
   *
   * @param comp The GraphicCanvas instance serving as template.
   */
  public WCSTypeInCanvas(GraphicCanvas comp)
  {
    super(comp);

    // Register for the MouseEvents to which the effector needs to respond.

    addMouseListener(new WCSTypeInCanvasMouseListener(this));
    addMouseMotionListener(new WCSTypeInCanvasMouseMotionListener(this));
  }

  /**
   * Adds a second graphic canvas which follows the axis type changes made here.
   *
   * @param slave the canvas to be updated together with this one.
   */
  public void addSlaveCanvas(GraphicCanvas slave)
  {  
    this.slave = slave;
  }

  /**
   * This decorator draws nothing by itself.
   *
   *@param  g  The Graphics object in which the picture should be drawn.
   */

  public void draw(Graphics g)
  {}

  /**
   * Describes the workload when there is need to draw a picture.
   */

  public void plot()
  {
    // Remember the WCS limits and compute the screen position of the
    // four sensitive corner areas.

    Viewport vp = getWCSViewport();
    if (vp != null)
    {
      x1 = vp.getXMin();
      x2 = vp.getXMax();
      y1 = vp.getYMin();
      y2 = vp.getYMax();
    }

    vp = getCanvasViewport();
    if (vp != null)
    {
      // Each square is centred on a corner: with SENSE = 20 it spans from 10 pixels before to 10
      // pixels after it on both axes. Order matters: 0 and 2 lie on the XMin edge, 0 and 1 on the
      // YMin edge, and queryUser and updateWCS rely on that.
      touch[0] = new Rectangle2D.Double(vp.getXMin() - SENSE/2.0, vp.getYMin() - SENSE/2.0, SENSE, SENSE);
      touch[1] = new Rectangle2D.Double(vp.getXMax() - SENSE/2.0, vp.getYMin() - SENSE/2.0, SENSE, SENSE);
      touch[2] = new Rectangle2D.Double(vp.getXMin() - SENSE/2.0, vp.getYMax() - SENSE/2.0, SENSE, SENSE);
      touch[3] = new Rectangle2D.Double(vp.getXMax() - SENSE/2.0, vp.getYMax() - SENSE/2.0, SENSE, SENSE);
    }

    // Now do what a decorator should do.

    super.plot();
  }

  /**
   * Needs plot() to have run, since touch holds nulls before that. Clicks outside all four squares
   * do nothing.
   */
  final void queryUser(MouseEvent e)
  {
    int x, y;
    x = e.getPoint().x;
    y = e.getPoint().y;

    index = 0;
    while(index < 4)
    {
      // Where squares overlap, as on a viewport under 20 pixels wide, the lower index wins.
      if(touch[index].contains(x,y))
      {
        dialog = new JDialog();
        dialog.setTitle("");
        // Modal, so show() below returns only after the dialog is disposed by OK or by closing it.
        dialog.setModal(true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.getContentPane().setLayout(new BorderLayout());
        textx = new JTextField(20);
        texty = new JTextField(20);
        textx.setEditable(true);
        texty.setEditable(true);
        Font f = new Font("dialog.bold", Font.BOLD, 18);
        textx.setFont(f);
        texty.setFont(f);
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
          
            updateWCS();
          
          }
          
        });

        dialog.addWindowListener(new WCSTypeInCanvasWindowListener(this));

        // Left corners (even index) edit x1, right corners edit x2.
        if(index % 2 == 0)
        {
          textx.setText(String.valueOf(x1));
        }  
        else
        {
          textx.setText(String.valueOf(x2));
        }  
        // Corners 0 and 1 sit on the canvas YMin edge, the top in AWT screen coordinates, so they
        // edit y2.
        if(index < 2)
        {
          texty.setText(String.valueOf(y2));
        }  
        else
        {
          texty.setText(String.valueOf(y1));
        }  

        // The AxisType selector.

        ax_sel = new JComboBox();
        Enumeration en = AxisType.elements();
        while(en.hasMoreElements())
        {
          ax_sel.addItem(en.nextElement());
        }
        ax_sel.setSelectedItem(axis_type);

        ax_sel.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
          
            // The choice is only stored here and is applied when updateWCS succeeds; it stays
            // stored even if the numbers fail to parse, so the next dialog preselects it.
            axis_type = (AxisType)ax_sel.getSelectedItem();
          
          }
          
        });

        Container subpanel = new JPanel(new BorderLayout());
        subpanel.add(textx, BorderLayout.NORTH);
        subpanel.add(texty, BorderLayout.SOUTH);

        dialog.getContentPane().add(subpanel,BorderLayout.CENTER);
        dialog.getContentPane().add(ok, BorderLayout.EAST);
        dialog.getContentPane().add(ax_sel, BorderLayout.NORTH);
        dialog.pack();

        int raisex = this.getComponent().getLocationOnScreen().x;
        int raisey = this.getComponent().getLocationOnScreen().y;

        // Calculate where the Dialog should show up on the screen.
        // This depends on which corner of the plot canvas was clicked.

        Viewport vp = getCanvasViewport();

        // Left and top corners open the dialog at the corner; right and bottom ones shift it back
        // by about its size, 300 by 80 pixels, so it stays near that corner.
        switch (index)
        {
          case 0:
            raisex += vp.getXMin();
            raisey += vp.getYMin();
            break;
          case 1:
            raisex += vp.getXMax() - 300.0; // The approximate width of the dialog window.
            raisey += vp.getYMin();
            break;
          case 2:
            raisex += vp.getXMin();
            raisey += vp.getYMax() - 80.0; // The approximate height of the dialog window.
            break;
          case 3:
            raisex += vp.getXMax() - 300.0; // The approximate width of the dialog window.
            raisey += vp.getYMax() - 80.0; // The approximate height of the dialog window.
            break;
        }
        dialog.setLocation(raisex, raisey);

        // Blocks until the dialog is disposed; index must not change before then.
        dialog.show();

        return;
      }
      index++;
    }
  }

  /**
   * Keeps axis_type in step with changes made from outside, so the next dialog preselects the
   * current type.
   */
  public void setAxisType(AxisType at)
  {
    axis_type = at; 

    super.setAxisType(at);
  }

  /**
   * Applies the typed values and closes the dialog. Both fields must parse; if either fails, no
   * limit or axis type is applied, but the dialog still closes.
   */
  final void updateWCS()
  {
    if(textx != null && texty != null)
    {
      double tempx = 0.0, tempy = 0.0;
      boolean error = false;

      try
      {
        // Double.valueOf accepts forms such as 1e3 and trims surrounding whitespace; anything else
        // throws.
        tempx = Double.valueOf(textx.getText()).doubleValue();
        tempy = Double.valueOf(texty.getText()).doubleValue();
      } catch (Exception exp)
      {
        error = true;
      }

      if(!error)
      {
        if(index % 2 == 0)
        {
          x1 = tempx;
        }  
        else
        {
          x2 = tempx;
        }  
        if(index < 2)
        {
          y2 = tempy;
        }  
        else
        {
          y1 = tempy;
        }  

        // Apply the new axis type and WCS viewport, then update the
        // slave canvas, if any.

        setAxisType(axis_type);
        // Built from all four saved limits, so the two not tied to the clicked corner keep their
        // values from the last plot().
        setWCSViewport(new Viewport(x1, x2, y1, y2));  

        // The slave gets only the axis type and a replot, not the new limits.
        if (slave != null)
        {
          slave.setAxisType(axis_type);
          slave.plot();
        }     
      } 
    }     
    
    // Nulled so a later call finds no dialog to dispose.
    if(dialog != null)
    {
      dialog.dispose();
      dialog = null;
    }
  }
}
