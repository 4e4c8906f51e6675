/*
 * Static helpers that choose axis tick positions in world units. Linear major ticks use a spacing
 * of range/ntick rounded up to 1, 2 or 5 times a power of ten, starting at a multiple of that
 * spacing. Log major ticks step down from the decade above the range by whole decades, widening
 * the step until at most 5 ticks remain. Minor ticks split the gaps between major ticks, and
 * Exponent, Mantissa and Round do the power-of-ten arithmetic.
 */
package graphics;

import java.util.Arrays;

final class AxisTools {
    private static double[] ComputeMajorLinearTickPositions(double low,
							    double high,
							    int ntick) {
	int i;
	int ltick = 1;
	double ltick_spacing;
	double start;
	double tick;
	double[] retval;
	
	// Example with low 0, high 7 and ntick 4: 7/4 = 1.75 rounds to 2, start is 0, and the loop
	// below yields 0, 2, 4, 6, 8, ending past high. Equal low and high make Round throw
	// ArithmeticException through Log10.
	ltick_spacing = Round(Math.abs(high - low) / (double) ntick);
	if (high > low) {
	    start = Math.floor(low / ltick_spacing) * ltick_spacing;
	}
	else {
	    // For a descending range, ceil starts at or above low and the negated spacing below steps
	    // downward.
	    start = Math.ceil(low / ltick_spacing) * ltick_spacing;
	}
	tick = start;
	/* Get number of ticks on axis */
	if (high > low) {
	    while (tick < high) {
		tick += ltick_spacing;
		ltick++;
	    }	    
	}
	else {
	    ltick_spacing = - (ltick_spacing);
	    while (tick > high) {
		tick += ltick_spacing;
		ltick++;
	    }	    
	}
	retval = new double[ltick];
	for (i = 0; i < ltick; i++) {
	    retval[i] = start + ltick_spacing * i;
	}
	return(retval);
    }
    private static double[] ComputeMajorLogTickPositions(double low,
							 double high,
							 int ntick) {
        /* Arrays for major tick spacing */
        double[] ticks = new double[2];
         
        /* Initialize local variables */
        int    i;
        int    log_tick;
	double spacing;
	double mantissa = 1.0;
	double lower = low;
	double upper = high;

	/* Consider the obvious */
	if (low > high) {
	    lower = high;
	    upper = low;
	}
        double log_low = Elog.Elog10(lower);
	// Upper rounded up to a whole decade: an upper of 300 gives 1000.
	double top = Elog.Pow10(Math.ceil(Elog.Elog10(upper)));
	/* Widen the decade spacing until at most 5 major ticks remain */
loop:	while (true) {
	    // Each pass widens the step by one decade (mantissa 10, 100, ...) and counts ticks from
	    // top down to log_low. Example with 1 to 300: top 1000, step 1 decade, ticks at 3, 2, 1, 0
	    // in log, so log_tick is 4 and the loop stops.
	    log_tick = 1;
	    mantissa *= 10;
	    spacing = Elog.Elog10(mantissa);
	    double tick = Elog.Elog10(top);
	    while (tick > log_low) {
	    	tick -= spacing;
	    	log_tick++;
	    }
	    if(log_tick <= 5) {
		break loop;
	    }
	}

	if (log_tick > 2) {
	    ticks = new double[log_tick];
	    spacing = Elog.Elog10(mantissa);
	    ticks[log_tick-1] = top;
	    for(i = log_tick-2; i >= 0; --i) {
		ticks[i] = Elog.Pow10((Elog.Elog10(ticks[i+1]) - spacing));
		// Values below 1e-3 are forced to exactly 0.0.
		if (Math.abs(ticks[i]) < 1.e-3) {
		    ticks[i] = 0.0;
		}
	    }
	    return(ticks);
	}
	else {
 	    // If no good log ticks can be plotted then use linear ones.
	    double ltick_spacing = Round(Math.abs(high-low)/(double) ntick);
	    // With fewer than three decade ticks, it returns just two linear ticks: the inner
	    // multiples of the rounded spacing at each end.
	    ticks[0] = Math.ceil(lower/ltick_spacing) * ltick_spacing;
	    ticks[1] = Math.floor(upper/ltick_spacing) * ltick_spacing;
            return(ticks);
	}
    }
    /* Compute Major Tick Positions */
    static double[] ComputeMajorTickPositions (double low,
					       double high,
					       int ntick,
					       boolean log) {
	
	if (log) {
	    return(ComputeMajorLogTickPositions(low,high,ntick));
	}
	else {
	    return(ComputeMajorLinearTickPositions(low,high,ntick));
	}
    }
    private static double[] ComputeMinorLinearTickPositions(double[] major_ticks,
							    int nticks) {
	if (major_ticks == null) { 
	    return(null);
	}
	/* Take care of special case of single tick */
	if (major_ticks.length < 2) {
	    // With one major tick m, it returns nticks points from m upward, stepping by m/(nticks+1).
	    double[] retval = new double[nticks];
	    double increment = major_ticks[0] / (double) (nticks+1);
	    for (int i = 0; i < nticks; i++) {
		retval[i] = major_ticks[0] + (increment * i);
	    }	    	
	    return(retval);
	}
	double[] minor_ticks = new 
	    double[nticks * (major_ticks.length-1)];
	/* Note that spacing between any two major ticks is equal */
	int j = 0;
	    
	// Uses the first gap for every gap. For majors 0, 2, 4 and nticks 3 the step is 0.5, giving
	// 0.5, 1, 1.5, 2.5, 3, 3.5.
	double increment = (major_ticks[1] - major_ticks[0]) /
			   (double) (nticks+1);	    
	for (int i = 0; i < major_ticks.length-1; i++) {
	    for (int k = 1; k <= nticks; k++) {
		minor_ticks[j++] = major_ticks[i] + (increment*k);
	    }
	} 
	return(minor_ticks);
    }
    private static double[] ComputeMinorLogTickPositions(double[] major_ticks) {
	if (major_ticks == null) {
	    return(null);
	}
        // There are 18 slots per major tick: 9 above, stepping by the major's own value, and 9
        // below, stepping by a tenth of it. A major tick at 10 gives 20 to 100 and 9 down to 1.
        double[] minor_ticks = new double[major_ticks.length * 18];
	
	int j = 0;
	for (int i = 0; i < major_ticks.length; i++) {
	    double increment = major_ticks[i];
	    for (int k = 1; k <= 9; k++) {
		minor_ticks[j++] = major_ticks[i] + (increment*k);
	    }
	    double decrement = major_ticks[i];
	    decrement /= 10.0;
	    for (int k = 1; k <= 9; k++) {
		minor_ticks[j++] = major_ticks[i] - (decrement*k);
	    }
	}

	return(minor_ticks);
    }
    /* Compute MinorTickPositions */
    static double[] ComputeMinorTickPositions(double[] major_ticks,
					      boolean log) {
	if (log) {                   
	    return(ComputeMinorLogTickPositions(major_ticks));
	}
	else {
	    double mant = 1.0;
	    int nticks;
	    if (major_ticks.length > 1) {
	    	// The mantissa of the major spacing picks the count: a spacing of 5 gives 4 minor
	    	// ticks (quarters), while 2 or 1 gives 3.
	    	mant = Mantissa(Math.abs(major_ticks[1]-major_ticks[0]));
	    }
	    if (mant > 3.0) {
		nticks = 4;    /* 1,2,5 scheme */
	    }
	    else {
		nticks = 3;    	/* 1, 3 scheme, otherwise */
	    }
	    return(ComputeMinorLinearTickPositions(major_ticks,nticks));
	}
    }
    private static int Exponent(double val) {
	return ((int) Math.floor(Log10(val)));
    }
    static boolean[] GetLogStatus(GraphicCanvas canvas) {
	AxisType type = canvas.getAxisType();
	boolean[] retval = new boolean[2];
	Arrays.fill(retval, false);
	// Index 0 is the X flag and index 1 the Y flag; LINEAR, or any other type, leaves both false.
	if (type == AxisType.LOGX) {
	    retval[0] = true;
	}
	else if (type == AxisType.LOGY) {
	    retval[1] = true;
	}
	else if (type == AxisType.LOGLOG) {
	    retval[0] = true;
	    retval[1] = true;
	}
	return(retval);
    }
    private static double Log10(double a) throws ArithmeticException {
      if (a <= 0.0) {
            throw new ArithmeticException("range exception in Log10");
	  }
      // Dividing the natural log by ln 10 gives the base-10 log.
      return(Math.log(a)/2.302585092994046);
    }  
    private static double Mantissa(double val) {
	// Scales val by powers of ten into the range 1 to 10: 0.035 has exponent -2 and becomes 3.5.
	int exp = Exponent(val);

	if (exp < 0) {
	    int j = exp;
	    while(j < 0) {
		j++;
		val *= 10.0;
	    }	
	}
	else {
	    int j = 0;
	    while(j < exp) {
		j++;
		val /= 10.0;
	    }
	}
	return(val);
    }
    private static double Round(double val) {
	double res;
	int exp = Exponent(val);

	double mag = Mantissa(val);
	// Rounds the mantissa up to 1, 2, 5 or 10 and then restores the exponent: 37 has mantissa 3.7,
	// which rounds to 5, giving 50.
	if (mag > 5.0)
	    res = 10.0;
	else if (mag > 2.0)
	    res = 5.0;
	else if (mag > 1.0)
	  res = 2.0;
	else
	    res = 1.0;
	if (exp < 0) {
	    int j = exp;
	    while(j < 0) {
		j++;
		res /= 10.0;
	    }	
	}
	else {
	    int j = 0;
	    while(j < exp) {
		j++;
		res *= 10.0;
	    }
	}
	return(res);
    }
}
