/*
 * Holds the x and y arrays of one plotted data set, with optional error arrays, its ID and its
 * plot attributes. Each constructor stores the arrays and calls ingest, which checks that their
 * lengths agree and computes the bounds that the canvas uses for its default world viewport.
 */
package graphics;

import util.Constant;

/** Encapsulates data to be plotted inside a single plotting area.
    * @see DataCanvas
 */
public class DataSet implements Constant {

 private  double [] xdata = null;
 private  double [] ydata = null;
 private  double [] xerr = null;
 private  double [] yerr = null;
 private  double xmin;
 private  double xmax;
 private  double ymin;
 private  double ymax;
 private int ndata;
 private String id = null;
 private PlotAttributes pa = new PlotAttributes();
 private String errmsg = "Graphics: Error in buildind Data Set.";
 
 public DataSet(double [] xd, double [] yd) throws Exception {
  xdata = xd;
  ydata = yd;
  // ingest returns true on a length mismatch, so any array whose length differs from xdata makes
  // construction fail.
  if(ingest()) {
   throw new Exception(errmsg);
  }
 }
 
 public DataSet (double [] xd, double [] yd, double [] ye) throws Exception {
  xdata = xd;
  ydata = yd;
  yerr = ye;
  if(ingest()) {
   throw new Exception(errmsg);
  }
 }
 
 public DataSet (double [] xd, double [] yd, double [] xe, double [] ye) 
  throws Exception {
  xdata = xd;
  ydata = yd;
  xerr = xe;
  yerr = ye;
  if(ingest()) {
   throw new Exception(errmsg);
  }
 }
 
 public String getID() {
  return id;
 }
 
 public int getNData() {
  return ndata;
 }
 
 public PlotAttributes getPlotAttributes() {
  return  pa;
 }
 
 public double [] getXData() {
  return xdata;
 }
 /**
  * Without stored errors, this returns a new array of xdata's length filled with -1.1E70, the
  * value that ingest skips.
  */
 public double [] getXErrors() {
  if(xerr != null) {
   return xerr;
  } else {
   double [] result = new double [xdata.length];
   int k = 0;
   while(k<result.length) {
    result [k++] = -1.1E70;
   }
   return result;
  }
 }

 public double getXMax() {
  return xmax;
 }

 public double getXMin() {
  return xmin;
 }

 public double [] getYData() {
  return ydata;
 }

 public double [] getYErrors() {
  if(yerr != null) {
   return yerr;
  } else {
   double [] result = new double [xdata.length];
   int k = 0;
   while (k<result.length) {
    result [k++] = -1.1E70;
   }			
   return result;
  }
 }

 public double getYMax() {
  return ymax;
 }
 public double getYMin() {
  return ymin;
 }

 private boolean ingest() {
  if(xdata.length != ydata.length) {
   return true;
  }
  ndata = xdata.length;
  if((xerr != null) && (xerr.length != ndata)) { 
   return true; 
  }
  if ((yerr != null) && (yerr.length != ndata)) { 
   return true; 
  }
  // The bounds start at plus or minus 1E70, so the first usable value replaces them; entries equal
  // to -1.1E70 are skipped. Example: x {2, -1.1E70, 5} gives xmin 2 and xmax 5.
  xmin = 1E70;
  ymin = 1E70;
  xmax = -1E70;
  ymax = -1E70;
  for(int i=0;i<xdata.length;i++) {
   if(xdata[i] != -1.1E70 && xdata[i] <= xmin) {
    xmin = xdata[i];
   }
   if(ydata[i] != -1.1E70 && ydata[i] <= ymin) {
    ymin = ydata[i];
   }
   if(xdata[i] != -1.1E70 && xdata[i] >= xmax) {
    xmax = xdata[i];
   }
   if(ydata[i] != -1.1E70 && ydata[i] >= ymax) {
    ymax = ydata[i];
   }
  }
  // If no value was usable, as with empty arrays, the bound becomes -1.1E70.
  if(xmax == -1E70) {
   xmax = -1.1E70;
  }
  if (ymax == -1E70) {
   ymax = -1.1E70;
  }
  if (xmin == 1E70) {
   xmin = -1.1E70;
  }
  if(ymin == 1E70) {
   ymin = -1.1E70;
  }
  return false;
 }
 
 public void setID (String s) {
  id = s;
 }
 
 public void setPlotAttributes(PlotAttributes pattr) {
  pa = pattr;
 }
 
 
}
