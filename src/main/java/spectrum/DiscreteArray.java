/*
 * Supplies the storage shared by per-bin spectrum arrays: one double per bin, a current units
 * object and an original units object. Unfilled bins hold -1.1E70, which min and max skip. When
 * the current units equal "Bin number", the getters ignore the stored data and return the bin
 * indices themselves. Subclasses add conversion and error handling on top of this state.
 */
package spectrum;

import util.Units;

public abstract class DiscreteArray implements SpectrumArray{
	/**
	 * -1.1E70 marks a bin with no valid value. Code across these classes compares against that
	 * exact constant.
	 */
	protected double [] data;
	protected Units units = null;
	protected Units ounits = null;
	
	public DiscreteArray(int nbins){
		data = new double[nbins];
		// Every bin starts out flagged as bad.
		for(int i=0;i<nbins;i++)data[i] = -1.1E70;		
	}

	/**
	 * The data array and both Units objects are cloned so the copy can be converted or edited
	 * without touching this one.
	 */
	public Object clone() throws CloneNotSupportedException{
		DiscreteArray t = (DiscreteArray)super.clone();
		if (data != null) t.data = t.data.clone();
		if (units != null) t.units = (Units)t.units.clone();
		if (ounits != null) t.ounits = (Units)t.ounits.clone();
		return t;
	}

	public int getNBins(){return data.length;}
	public Units getOriginalUnits(){return this.ounits;}
	public Units getUnits(){return this.units;}
	
	/**
	 * In bin-number mode the stored data is ignored and the index itself is the value.
	 */
	public double getValue(int i){
		if (isBinNumber()) return((double)i);
		return(this.data[i]);
	}
	public double [] getValues(){
		if(this.isBinNumber()){
			double [] tmp = new double[this.getNBins()];
			for(int i=0;i<tmp.length;i++)tmp[i] = (double)i;
			return(tmp);
		}
		// Returns the internal array, not a copy, so writes by the caller change this object.
		return(this.data);
	}	
	/**
	 * Both bounds are inclusive. For example, (2, 8) yields 7 values from indices 2 through 8.
	 */
	public double [] getValues(int i1, int i2){
		if(this.isBinNumber()){
			double [] tmp = new double[i2-i1+1];
			for(int i=i1;i<=i2;i++)tmp[i-i1] = (double)i;
			return(tmp);
		}
		double [] tmp = new double[i2-i1+1];
		System.arraycopy(this.data,i1,tmp,0,i2-i1+1);
		return(tmp);
	}
	private boolean isBinNumber(){
		if (this.units != null){
			return(this.units.equals("Bin number"));
		} else {
			return(false);
		}
	}
	/**
	 * Sentinel bins are skipped. If every bin is the sentinel, the result is the starting -1E70.
	 * In bin-number mode the answer is the last index, nbins-1.
	 */
	public double max(){
		double max = -1E70;
		if(!isBinNumber()){
			for(int i=0;i<this.data.length;i++){
				if(this.data[i] != -1.1E70 && this.data[i] > max)max = this.data[i];
			}
		} else {
			return((double)(this.getNBins()-1));
		}
		return(max);
	}
	
	public double min(){
		double min = 1E70;
		if(!isBinNumber()){
			for(int i=0;i<this.data.length;i++){
				if(this.data[i] != -1.1E70 && this.data[i] < min)min = this.data[i];
			}
		} else {
			return(0);
		}
		return(min);
	}
	/**
	 * Sets both the current and the original units to the same object.
	 */
	public void setOriginalUnits(Units units){this.units = this.ounits = units;}
	public void setValues(double [] values){
		// Copies the input and replaces the array, so the bin count becomes values.length.
		this.data = new double[values.length];
		System.arraycopy(values,0,this.data,0,values.length);
	}
}
