/*
 * Keeps a table of integer masks keyed by string ID, cloned deeply enough that the copy gets its
 * own table. Masks are added through store, which keeps the first mask stored for an ID. They are
 * read back by ID or by position, with 0x7fff standing in for an absent entry. combine merges one
 * table into another, and getFlaggedIndices picks positions whose mask shares a bit with a query.
 */
package spectrum;

import java.io.Serializable;
import java.util.Enumeration;

import util.KeyedVector;

public class DQBits implements Cloneable, Serializable{
	private KeyedVector dqbits = new KeyedVector();

	public Object clone() throws CloneNotSupportedException{
		DQBits t = (DQBits)super.clone();
		t.dqbits = (KeyedVector)this.dqbits.clone();
		return t;
	}

	/**
	 * Copies every entry of d2 into d1. Because store skips existing IDs, d1's own mask wins
	 * wherever both share an ID, and d2 is left unchanged.
	 */
	public static void combine(DQBits d1, DQBits d2){
		Enumeration e2 = d2.getIDList();
		while(e2.hasMoreElements()){
			String n = (String)e2.nextElement();
			d1.store(n,d2.getMask(n));
		}
	}

	/**
	 * Collects positions 0..size-1 whose mask overlaps flags. For example, flags 0x0104 matches a
	 * mask of 0x0004, but GOODPIXEL (0) matches nothing. Positions reading the 0x7fff absent-entry
	 * value are always skipped.
	 */
	public int [] getFlaggedIndices(int flags){
		int [] tmp = new int[this.getNumberOfSetBits()];
		int nset = 0;
		for(int i=0;i<tmp.length;i++)
			if(this.getMask(i) != 0x7fff && (flags&this.getMask(i)) != 0)tmp[nset++] = i;
		int [] out = new int[nset];
		System.arraycopy(tmp,0,out,0,nset);
		return out;
	}

	public Enumeration getIDList(){return this.dqbits.keys();}
	public int getMask(int index){
		Integer i = (Integer)this.dqbits.get(index);
		// 0x7fff is the absent-entry value, and equals the OR of the fifteen flags REEDSOLOMON
		// through DEADCHANNEL.
		return i == null ? 0x7fff : i.intValue();
	}

	public int getMask(String ID){
		Integer i = (Integer)this.dqbits.get(ID);
		return i == null ? 0x7fff : i.intValue();
	}

	public int getNumberOfSetBits(){return this.dqbits.getSize();}; 

	/**
	 * Duplicate IDs are ignored rather than overwritten.
	 */
	public void store(String ID, int mask){
		// Store the ID and data of this array element.
		if(this.dqbits.containsKey(ID))return;
    	this.dqbits.put(ID,new Integer(mask));
	}

}
