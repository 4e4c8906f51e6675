/*
 * Holds intensity values per bin together with their uncertainties, which come from one of two
 * sources. One is a private copied error array; the other is a linked Intensity object whose
 * values serve as the errors. Setting either source clears the other. The three error getters
 * check errorob first, then the array, and fall back to the -1.1E70 sentinel or null. Units can be
 * relabelled directly or converted against a Wavelength, and conversion also carries the errors,
 * or the linked error object, into the new units.
 */
package spectrum;

import util.Units;
import util.XUnits;
import util.YUnits;

class DiscreteIntensity extends DiscreteArray implements Intensity{
	/**
	 * Used only while errorob is null. Holds a private copy made by setErrors(double[]).
	 */
	double [] errors;
	Intensity errorob = null; // If not null, errors are taken from this object.
	
	/**
	 * One static message is shared by every units-mismatch ArrayStoreException.
	 */
	static String errmsg = new String("Units mismatch.");
	
	/**
	 * Stand-alone exercise of storage, sub-ranges, min and max, linked errors and cloning. The
	 * first setErrors(t2) call is expected to throw, because t2 has no units while t does.
	 */
	public static void main(String [] args){
		// Testing code
		int n = 10;
		System.out.println("Create DiscreteIntensity object.");
		DiscreteIntensity t = new DiscreteIntensity(n);
		double [] x = new double[n];
		double [] y = new double[n];
		System.out.println("Store values and errors.");
		for(int i=0;i<x.length;i++){
			x[i] = (double)i;
			y[i] = Math.sqrt(x[i]);
			System.out.println(""+i+"  "+x[i]+"  "+y[i]);
		}
		t.setValues(x);
		t.setErrors(y);
		System.out.println("Store units.");
		t.setOriginalUnits(new YUnits("ORIGINAL"));
		t.setUnits(new YUnits("CURRENT"));
		System.out.println("Original units: "+t.getOriginalUnits());
		System.out.println("Current units : "+t.getUnits());
		System.out.println("Read values and errors back.");
		double [] v = t.getValues();
		double [] e = t.getErrors();
		for(int i=0;i<v.length;i++){
			System.out.println(""+i+"  "+v[i]+"  "+e[i]);
		}
		System.out.println("Read sub-array.");
		double [] vs = t.getValues(2,n-2);
		double [] es = t.getErrors(2,n-2);
		for(int i=0;i<vs.length;i++){
			System.out.println(""+i+"  "+vs[i]+"  "+es[i]);
		}
		System.out.println("Read single values back.");
		for(int i=0;i<v.length;i++){
			System.out.println(""+i+"  "+t.getValue(i)+"  "+t.getError(i));
		}
		System.out.println("Minimum: "+t.min());
		System.out.println("Maximum: "+t.max());
		System.out.println("Test errors from another object.");
		DiscreteIntensity t2 = new DiscreteIntensity(n);
		for(int i=0;i<x.length;i++){
			x[i] = Math.sqrt(x[i]/2.);
		}
		t2.setValues(x);
		System.out.println("First, try to store errors with wrong units.");
		try{
			t.setErrors(t2);
		} catch(Exception r){
			System.out.println(r);
		}
		System.out.println("Now set the correct units and store again.");
		t2.setUnits(t.getUnits());
		t.setErrors(t2);
		v = t.getValues();
		e = t.getErrors();		
		for(int i=0;i<v.length;i++){
			System.out.println(""+i+"  "+v[i]+"  "+e[i]);
		}
			
		try{
			System.out.println("Exercise the clone function.");
			DiscreteIntensity t1 = (DiscreteIntensity)t.clone();
			System.out.println("Print clone contents.");
			System.out.println("Original units: "+t1.getOriginalUnits());
			System.out.println("Current units : "+t1.getUnits());
			v = t1.getValues();
			e = t1.getErrors();		
			for(int i=0;i<v.length;i++){
				System.out.println(""+i+"  "+v[i]+"  "+e[i]);
			}
		} catch (CloneNotSupportedException q){
			System.out.println(q);
		} 
	}
	protected DiscreteIntensity(int nbins){
		super(nbins);
	}
	
	
	/**
	 * Clones the error array and the linked error object as well. After cloning, the copy and the
	 * original no longer share their errors.
	 */
	public Object clone() throws CloneNotSupportedException{
		DiscreteIntensity t = (DiscreteIntensity)super.clone();
		if(this.errors != null) t.errors = this.errors.clone();
		if(this.errorob != null) t.errorob = (Intensity)this.errorob.clone();	
		return t;
	}										   
	/**
	 * Three cases apply. With no linked object and an array, the value comes from the array. With
	 * neither, the result is the -1.1E70 sentinel. Otherwise the value is read through the linked
	 * object.
	 */
	public double getError(int i){
		if(this.errorob == null && this.errors != null){ return(this.errors[i]);
		} else if (this.errorob == null && this.errors == null){ return(-1.1E70);
		} else { return(this.errorob.getValue(i));
		}
	}
	public double [] getErrors(){
		// Returns the internal array (not a copy), the linked object's values, or null if neither
		// is set.
		if(this.errorob == null) return(this.errors); else return(this.errorob.getValues());
	}
	
	/**
	 * Uses the same inclusive bounds as getValues(i1, i2), and returns null when no errors are
	 * set.
	 */
	public double [] getErrors(int i1, int i2){
		if(this.errorob == null && this.errors != null){ 
			double [] tmp = new double[i2-i1+1];
			System.arraycopy(this.errors,i1,tmp,0,i2-i1+1);
			return(tmp);
		} else if (this.errorob == null && this.errors == null){ return(null);
		} else { return(this.errorob.getValues(i1,i2));
		}
	}
	
	/**
	 * Links d itself rather than copying it, so later changes to d show up as this object's
	 * errors. Linking is allowed only when both units are null or the units compare equal. A
	 * one-sided null or a mismatch throws, leaving the current errors in place.
	 */
	public void setErrors(Intensity d) throws ArrayStoreException{
		// Check to see whether units are the same

		Units u1 = this.getUnits();
		Units u2 = d.getUnits();
		if(u1 == null && u2 == null){
			this.errorob = d;
			this.errors = null;
		} else if (u1 == null || u2 == null) {
			throw new ArrayStoreException(this.errmsg);
		} else if(d.getUnits().equals(this.getUnits())){
			this.errorob = d;
			this.errors = null;
		} else {
			throw new ArrayStoreException(this.errmsg);
		}
	}
	/**
	 * Copies d and drops any linked error object, so this array becomes the only error source.
	 */
	protected void setErrors(double [] d){
		this.errorob = null;
		this.errors = new double[d.length];
		System.arraycopy(d,0,this.errors,0,d.length);
	}
	/**
	 * Relabels only. The stored values and errors are not converted.
	 */
	public void setUnits(Units units){this.units = units;}

	/**
	 * w supplies the x values and x units that the y conversion needs. If the current units are
	 * null, nothing changes at all. The casts require YUnits and XUnits, and a failed cast is
	 * swallowed along with any other exception.
	 */
	public void setUnits(Units units, Wavelength w){
		// Convert values and errors to the new units; conversion failures leave everything unchanged.
		if(units != null){
			Units u = this.getUnits(); 
			if(u != null){
				try{					
					double [] values = YUnits.convert(this.data,w.getValues(),(YUnits)u,(XUnits)w.getUnits(),(YUnits)units);
					if (this.errors != null){
						// The error array is converted with the same inputs as the values, so both
						// stay in the same units.
						this.errors = YUnits.convert(this.errors,w.getValues(),(YUnits)u,(XUnits)w.getUnits(),(YUnits)units);
					} else if (this.errorob != null){
						// A linked error object is converted in place, which also changes it for
						// any other holder of that object.
						this.errorob.setUnits(units,w);
					}
					// Values and units are updated only after values and errors have been
					// converted without an exception.
					this.data = values;
					this.units = units;
				} catch (Exception r) {}
			}
		} else {
			// Clearing units only drops the label and leaves the data as it is.
			this.units = null;
		}
	}

}
