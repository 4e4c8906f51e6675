/*
 * Stores wavelength per bin and maps a wavelength back to a fractional bin position. It finds the
 * first and last valid bins, decides whether the wavelengths rise or fall, and then interpolates
 * linearly between the bracketing bins. Values outside the covered range, or not bracketed, give
 * the -1.1E70 sentinel. setUnits converts the stored wavelengths in place, using the previous
 * units as the source.
 */
package spectrum;

import util.Units;
import util.XUnits;

public class DiscreteWavelength extends DiscreteArray implements Wavelength{
	public DiscreteWavelength(int nbins){
		super(nbins);
	}
	/**
	 * Maps each wavelength independently through getX(double). Unmatched entries come back as the
	 * sentinel.
	 */
	public double [] getX(double [] l){
		double [] t = new double[l.length];
		for(int i=0;i<l.length;i++){
			t[i] = this.getX(l[i]);
		}
		return(t);
	}
	/**
	 * Returns i - (data[i]-l)/(data[i]-data[i-1]) for the first valid bin i reached by l. For
	 * example, with data 18,16,...,0 and l=5, i is 7 (value 4), so the result is 7 - (4-5)/(4-6) =
	 * 6.5. For l=18 the result is 0.
	 */
	public double getX(double l){
		// Find the first and last valid wavelengths.
		int i = 0;
		while (this.data[i++] == -1.1E70){};
		double w0 = this.data[i-1];
		int j = this.data.length-1;
		while (this.data[j--] == -1.1E70){};
		double w1 = this.data[j+1];
		// Direction is judged only from the first and last valid values, not from the bins in
		// between.
		boolean increases = (w1 > w0);
		if(increases){
			// Below the starting wavelength there is nothing to bracket, so the sentinel is
			// returned. The decreasing branch mirrors this with l > w0.
			if(l < w0){ return -1.1E70; }
			for(i=1;i<this.data.length;i++){
				if(this.data[i] != -1.1E70){
					if(l <= this.data[i]){
						return((i-1+1.) - (this.data[i]-l)/(this.data[i]-this.data[i-1]));
					}
				}
			}
		} else {
			if(l > w0){ return -1.1E70; }
			for(i=1;i<this.data.length;i++){
				if(this.data[i] != -1.1E70){
					if(l >= this.data[i]){
						return((i-1+1.) - (this.data[i]-l)/(this.data[i]-this.data[i-1]));
					}
				}
			}
		}
		// Reached when l lies beyond the last valid wavelength.
		return (-1.1E70);
	}
	/**
	 * Stand-alone exercise using wavelengths that fall from 18 to 0 in steps of 2. It includes
	 * getX probes inside and outside that range, for example 18.5, which returns the sentinel.
	 */
	public static void main(String [] args){
		// Testing code
		int n =10;
		System.out.println("Create DiscreteWavelength object.");
		DiscreteWavelength t = new DiscreteWavelength(n);
		double [] x = new double[n];
		System.out.println("Store values.");
		for(int i=0;i<x.length;i++){
			x[i] = (double)(x.length-1-i)*2.;
			System.out.println(""+i+"  "+x[i]);
		}
		t.setValues(x);
		System.out.println("Store units.");
		t.setOriginalUnits(new XUnits("ORIGINAL"));
		t.setUnits(new XUnits("CURRENT"));
		System.out.println("Original units: "+t.getOriginalUnits());
		System.out.println("Current units : "+t.getUnits());
		System.out.println("Read values.");
		x = t.getValues();
		for(int i=0;i<x.length;i++){
			System.out.println(""+i+"  "+x[i]);
		}
		System.out.println("Read sub-array.");
		double [] xs = t.getValues(2,n-1);
		for(int i=0;i<xs.length;i++){
			System.out.println(""+i+"  "+xs[i]);
		}
		System.out.println("Read single values back.");
		for(int i=0;i<x.length;i++){
			System.out.println(""+i+"  "+t.getValue(i));
		}
		System.out.println("Minimum: "+t.min());
		System.out.println("Maximum: "+t.max());
		
		try{
			System.out.println("Exercise the clone function.");
			DiscreteWavelength t1 = (DiscreteWavelength)t.clone();
			System.out.println("Print clone contents.");
			System.out.println("Original units: "+t1.getOriginalUnits());
			System.out.println("Current units : "+t1.getUnits());
			x = t1.getValues();
			for(int i=0;i<x.length;i++){
				System.out.println(""+i+"  "+x[i]);
			}
			System.out.println("Test interpolation methods in clone.");
			System.out.println("wavelength  0.0 is at pixel "+t1.getX(0.0));
			System.out.println("wavelength  0.5 is at pixel "+t1.getX(0.5));
			System.out.println("wavelength  1.0 is at pixel "+t1.getX(1.0));
			System.out.println("wavelength  5.0 is at pixel "+t1.getX(5.0));
			System.out.println("wavelength 15.5 is at pixel "+t1.getX(15.5));
			System.out.println("wavelength 18.0 is at pixel "+t1.getX(18.0));
			System.out.println("wavelength 18.5 is at pixel "+t1.getX(18.5));
			double [] test = new double[x.length];
			for(int i=0;i<test.length;i++){test[i] = i+0.5;}
			x = t.getX(test);
			for(int i=0;i<x.length;i++){
				System.out.println(""+test[i]+"  "+x[i]);
			}
			System.out.println("Done !");
		} catch (CloneNotSupportedException q){
			System.out.println(q);
		}
	}
	/**
	 * Converts data from the old units when both old and new units exist. If conversion throws,
	 * the data stays as it was, but the new units are still recorded. With no previous units the
	 * call relabels only.
	 */
	public void setUnits(Units units){
		if(units != null){
			Units u = this.getUnits();
			if(u != null){
				try{
					this.data = XUnits.convert(this.data, (XUnits)u, (XUnits)units);
				} catch (Exception r) {};
			}
			this.units = units;
		} else {
			this.units = null;
		}
	}
}
