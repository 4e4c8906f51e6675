package spectrum.function;

import java.awt.geom.Rectangle2D;

import util.XUnits;
import util.YUnits;

/** An emission line: A * exp(-4 ln2 (x-Center)^2 / FWHM^2). */
public class Gaussian extends Function
{
static final long serialVersionUID = 1;

   public Gaussian() {
       super();
       name = new String("Gaussian");
       addParameter(new FParameter("Amplitude", 1.0, YUnits.GetStandardUnits()));
       addParameter(new FParameter("Center", 0.0, XUnits.GetStandardUnits()));
       addParameter(new FParameter("FWHM", 1.0, XUnits.GetStandardUnits()));
   }

   /** Wavelengths equal to -1.1E70 are skipped. */
   public void addRawValues(double[] x, double[] y) {
       double a = getParameter(0).getValue();
       double c = getParameter(1).getValue();
       double w = getParameter(2).getValue();
       for (int i = 0; i < x.length; i++)
           if (x[i] != -1.1E70)
               y[i] += a * Math.exp(-4.0 * Math.log(2.0) * (x[i] - c) * (x[i] - c) / (w * w));
   }

   /** Center and Amplitude from the highest data point, FWHM a tenth of the box width. */
   public void coarseAdjust(Rectangle2D.Double g, XUnits eu, YUnits yu, double[] ix, double[] iy) {
       int top = -1;
       for (int i = 0; i < ix.length; i++)
           if (ix[i] != -1.1E70 && iy[i] != -1.1E70 && (top < 0 || iy[i] > iy[top])) top = i;
       if (top < 0) return;
       double c = eu.convertToStandardUnits(ix[top], ix[top]);
       double w = eu.convertToStandardUnits(g.getMaxX(), 0.0) - eu.convertToStandardUnits(g.getMinX(), 0.0);
       try {
           setValue(getParameter(0), yu.convertToStandardUnits(iy[top], c));
           setValue(getParameter(1), c);
           setValue(getParameter(2), Math.abs(w) / 10.0);
       } catch (Exception e) {}
   }

   /** The ID typed in the function's window. */
   public String getID() {
       return user_id;
   }

   /** The line is defined everywhere. */
   public double getValidRangeMaxLimit() {
       return -1.1E70;
   }

   public double getValidRangeMinLimit() {
       return -1.1E70;
   }

   public void recenter(double x) {
       try {
           setValue(getParameter(1), x);
       } catch (Exception e) {}
   }
}
