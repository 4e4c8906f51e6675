package graphics;

/**
 *  Basic elog and pow10 functions used for axes transforms
 *  @see DataCanvas
 */
public final class Elog {

 /**
  * Linear between -10 and 10 and meeting the log at ±1. Pow10 inverts it: Pow10(0.5) = 5.
  */
 public static double Elog10(double x) {
  if(x > 10.d) {
   return Math.log(x)/Math.log(10.d);
  } else if (x >= -10.d) {
   return x/10.d;
  } else {
   return -Math.log(-x)/Math.log(10.d);
  }
 }
 
 public static double Pow10(double x) {
  if(x < -1.d) {
   return -Math.pow(10.d,-x);
  } else if(x <= 1.d) {
   return x*10.d;
  } else {
   return Math.pow(10.d,x);
  }
 }
}
