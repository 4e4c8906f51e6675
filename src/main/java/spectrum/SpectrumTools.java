package spectrum;

import java.util.Enumeration;
import java.util.Vector;

import util.Units;
import util.XUnits;

/**
 * Spectrum tools.
 *
 */

public final class SpectrumTools {

	/**
	 *	Takes a vector of spectra and returns a single echelle spectrum
	 *  containing the same type data as the given spectra.
	 *  Only intensity and DQ arrays common to all given spectra 
	 *  will be present in the resulting echelle spectrum.
	 *  Wavelength units of spectra must match, else an exception will be
	 *  thrown.
	 *
	 *	@param	spectra		vector of spectra to combine
	 *	@return				resulting echelle spectrum
	 *	@exception			if an error occurred
	 *
	 */
	 
	public static Spectrum CombineIntoEchelle(Vector spectra) throws Exception {

		if (spectra.size() > 0) {
			// A single spectrum is returned as given, without the unit checks. An empty vector
			// falls through and returns null.
			if (spectra.size() == 1) return (Spectrum) spectra.get(0);
		
			int nintensities = 1000;
			int ndqs = 1000;
			Spectrum sp_iarr = null;
			Spectrum sp_dqarr = null;
		
			for (int i=0; i<spectra.size(); i++) {
				Enumeration eint = ((Spectrum)spectra.get(i)).getIntensityList();
				int num = 0;
				while (eint.hasMoreElements()) {
					num++; eint.nextElement();
				}	
				// The spectrum with the fewest intensity arrays supplies the ids used for every
				// input.
				if (num < nintensities) {
					nintensities = num;
					sp_iarr = (Spectrum) spectra.get(i);
				}
				// This check runs inside the loop, so any single spectrum without intensity arrays
				// stops the whole combine.
				if (nintensities <= 0) throw new Exception("No common data arrays.");
				Enumeration edq = ((Spectrum)spectra.get(i)).getDQList();
				num = 0;
				while (edq.hasMoreElements()) {
					num++; edq.nextElement();
				}
				// The same minimum search applies to DQ arrays. When it ends at zero, no DQ data
				// are copied and none is selected.
				if (num < ndqs) {
					ndqs = num;
					sp_dqarr = (Spectrum) spectra.get(i);
				}
			}
		
			Enumeration eint = sp_iarr.getIntensityList();
			Enumeration edq = null;
			if (ndqs > 0)
				edq = sp_dqarr.getDQList();
		
			// Check that wavelength units match
			
			Units xui = ((Spectrum) spectra.get(0)).getWavelengthUnits();
			for (int i=0; i<spectra.size(); i++) {
				if (!((Spectrum) spectra.get(i)).getWavelengthUnits().equals(xui)) {
					throw new Exception("Wavelength units mismatch.");
				}
			}
			
			// Check that intensity units match
		
			while (eint.hasMoreElements()) {
				// Each input is switched to this id to compare units, which changes the selected
				// intensity of every input spectrum.
				String id = (String) eint.nextElement();
				((Spectrum) spectra.get(0)).selectIntensity(id);
				Units units = ((Spectrum) spectra.get(0)).getUnits();
				for (int i=0; i<spectra.size(); i++) {
					((Spectrum) spectra.get(i)).selectIntensity(id);
					if (!((Spectrum) spectra.get(i)).getUnits().equals(units)) {
						throw new Exception(id + " units mismatch.");
					}
				}
			}
		
			// Combine
		
			EchelleSpectrum sp = new EchelleSpectrum();
			String id = new String("");
			for (int i=0; i<spectra.size(); i++) {
				Spectrum spnew = (Spectrum) spectra.get(i);
				// Each input becomes its own SingleSpectrum with its own bin count, so echelle
				// orders may differ in length.
				SingleSpectrum sptmp = new SingleSpectrum(spnew.getNBins());
				sptmp.setName(spnew.getName());
				sptmp.setHeader(spnew.getHeader());
				sptmp.setDQMask(spnew.getDQMask());
				sptmp.setWavelengths(spnew.getWavelengths(), spnew.getWavelengthUnits());
				sptmp.setWavelengthID(spnew.getWavelengthID());
				if (i == 0) id = spnew.getWavelengthID();
			
				eint = sp_iarr.getIntensityList();
				while (eint.hasMoreElements()) {
					String eid = (String) eint.nextElement();
					spnew.selectIntensity(eid);
					sptmp.selectIntensity(eid);
					sptmp.setValues(spnew.getValues(), spnew.getUnits());
					sptmp.setErrors(spnew.getErrors());
				}
				if (ndqs > 0) {
					edq = sp_dqarr.getDQList();
					while (edq.hasMoreElements()) {
						String did = (String) edq.nextElement();
						spnew.selectDQ(did);
						sptmp.selectDQ(did);
						sptmp.setDQValues(spnew.getDQ());
					}
				}
			
				// Orders are keyed by each input's ID. The header and wavelength ID come from the
				// first input.
				sp.addSpectrum(spnew.getID(), sptmp);
				if (i == 0) sp.setHeader(spnew.getHeader());
			}
			sp.setWavelengthID(id);
		
			// Combine DQ bits
		
			DQBits dqb = new DQBits();
			for (int i=0; i<spectra.size(); i++) {
				DQBits tmp = ((Spectrum) spectra.get(i)).getDQBits();
				if (tmp != null) {
					// Inputs without DQ bits are skipped. The rest are merged into one set.
					DQBits.combine(dqb, tmp);
				}
			}
			sp.setDQBits(dqb);
		
			// Set output spectrum name as "concat(names of each input spectrum)"

			String name = new String();
			for (int i=0; i<spectra.size(); i++) {
				// Names are joined without a separator: "A" and "B" give "AB".
				name += ((Spectrum) spectra.get(i)).getName();
			}
			sp.setName(name);
		
			// Select first available intensity or DQ array.
			
			Enumeration tmp = sp_iarr.getIntensityList();
			// The first id in the smallest list is selected. The nintensities check ensures that
			// list is not empty.
			sp.selectIntensity((String) tmp.nextElement());
			
			if (ndqs > 0) {
				tmp = sp_dqarr.getDQList();
				sp.selectDQ((String) tmp.nextElement());
			}
		
			return sp;
		} 
		
		return null;

	}	

	/**
	 *	Takes a vector of spectra and returns a single (!)
	 * 	combined SingleSpectrum
	 *	containing the same type data as the given spectra.
	 *  Only intensity and DQ arrays common to <i> all </i> 
	 *  given spectra will be present in the resulting
	 *  spectrum.
	 *  Wavelength units of spectra must match, else an exception will be
	 *  thrown.
	 * 	The data of the individual spectra in the resulting spectrum
	 * 	will be separated by out-of-range markers.
	 *
	 *	@param	spectra		vector of spectra to combine
	 *	@return				resulting single spectrum
	 *	@exception			if an error occurred
	 *
	 */
	 
	public static Spectrum CombineIntoSingleSpectrum(Vector spectra) throws Exception {

		if (spectra.size() > 0) {
			if (spectra.size() == 1) return (Spectrum) spectra.get(0);
		
			// Calculate size of resulting spectrum
		
			int nbins = 0;
			for (int i=0; i<spectra.size();) {
				Spectrum sp = (Spectrum) spectra.get(i++);
				nbins += sp.getNBins();
			}
			// One extra bin per spectrum holds the separator marker written after each input's
			// data.
			nbins += spectra.size();		// Account for inserted out-of-range markers
			int maxbins = nbins;
			nbins = 1000;
			int ndqs = 1000;
			Spectrum sp_iarr = null;
			Spectrum sp_dqarr = null;
		
			// See what common arrays there are to work with.
		
			for (int i=0; i<spectra.size(); i++) {
				Enumeration eint = ((Spectrum)spectra.get(i)).getIntensityList();
				int num = 0;
				while (eint.hasMoreElements()) {
					num++; eint.nextElement();
				}	
				if (num < nbins) {
					nbins = num;
					sp_iarr = (Spectrum) spectra.get(i);
				}
				Enumeration edq = ((Spectrum)spectra.get(i)).getDQList();
				num = 0;
				while (edq.hasMoreElements()) {
					num++; edq.nextElement();
				}
				if (num < ndqs) {
					ndqs = num;
					sp_dqarr = (Spectrum) spectra.get(i);
				}
			}
		
			Enumeration eint = sp_iarr.getIntensityList();
			Enumeration edq = null;
			if (ndqs > 0)
				edq = sp_dqarr.getDQList();
		
			// Check that wavelength units match
			
			Units xui = ((Spectrum) spectra.get(0)).getWavelengthUnits();
			for (int i=0; i<spectra.size(); i++) {
				if (!((Spectrum) spectra.get(i)).getWavelengthUnits().equals(xui)) {
					throw new Exception("Wavelength units mismatch.");
				}
			}
			
			// Check that intensity units match
		
			while (eint.hasMoreElements()) {
				String id = (String) eint.nextElement();
				((Spectrum) spectra.get(0)).selectIntensity(id);
				Units units = ((Spectrum) spectra.get(0)).getUnits();
				for (int i=0; i<spectra.size(); i++) {
					((Spectrum) spectra.get(i)).selectIntensity(id);
					if (!((Spectrum) spectra.get(i)).getUnits().equals(units)) {
						throw new Exception(id + " units mismatch.");
					}
				}
			}
		
			// Combine
			
			SingleSpectrum sp = new SingleSpectrum(maxbins);
			sp.setHeader(((Spectrum)spectra.get(0)).getHeader());
			// The combined DQ mask is the bitwise OR of all input masks.
			int mask = 0;
			for (int j=0; j<spectra.size(); j++)
				mask = mask | ((Spectrum)spectra.get(j)).getDQMask();
			sp.setDQMask(mask);
			
			// The same buffer first holds the wavelengths, then is overwritten for each intensity
			// id.
			double[] tmppix = new double[maxbins];
			int used = 0;
			for (int j=0; j<spectra.size(); j++) {
				Spectrum sptmp = (Spectrum) spectra.get(j);
				double[] pix = sptmp.getWavelengths();
				System.arraycopy(pix,0,tmppix,used,pix.length);
				used += pix.length;
				// Every input is followed by one -1.1E70 marker, including the last, which is why
				// maxbins adds one bin per spectrum. For inputs of 100 and 50 bins: 152 bins, with
				// markers at indexes 100 and 151.
				tmppix[used++] = -1.1E70;
			}
			sp.setWavelengths(tmppix, ((Spectrum) spectra.get(0)).getWavelengthUnits());
			sp.setWavelengthID(((Spectrum) spectra.get(0)).getWavelengthID());
			// Sampling is judged on the combined axis, which includes the markers.
			sp.evenly_sampled = AbstractSpectrum.isEvenlySampled(sp);
			
			// Add intensities
		
			eint = sp_iarr.getIntensityList();
			while (eint.hasMoreElements()) {
				String eid = (String) eint.nextElement();
				sp.selectIntensity(eid);
				int i = 0;
				for (int j=0; j<spectra.size(); j++) {
					Spectrum sptmp = (Spectrum) spectra.get(j);
					sptmp.selectIntensity(eid);
					double[] vals = sptmp.getValues();
					System.arraycopy(vals,0,tmppix,i,vals.length);
					i += vals.length;
					tmppix[i++] = -1.1E70;
				}
				sp.setValues(tmppix, ((Spectrum) spectra.get(0)).getUnits());
			}	
		
			// Add DQs.
		
			if (ndqs > 0) {
				int[] tmpdqs = new int[maxbins];
				edq = sp_dqarr.getDQList();
				while (edq.hasMoreElements()) {
					String did = (String) edq.nextElement();
					sp.selectDQ(did);
					int i = 0;
					for (int j=0; j<spectra.size(); j++) {
						Spectrum sptmp = (Spectrum) spectra.get(j);
						sptmp.selectDQ(did);
						int[] dqs = sptmp.getDQ();
						System.arraycopy(dqs,0,tmpdqs,i,dqs.length);
						i += dqs.length;
						// DQ arrays get 32767 at the same positions as the wavelength markers, so
						// all arrays stay aligned bin for bin.
						tmpdqs[i++] = 32767;
					}
					sp.setDQValues(tmpdqs);
				}
			}
		
			// Combine DQ bits
		
			DQBits dqb = new DQBits();
			for (int i=0; i<spectra.size(); i++) {
				DQBits tmp = ((Spectrum) spectra.get(i)).getDQBits();
				if (tmp != null) {
					DQBits.combine(dqb, tmp);
				}
			}
			sp.setDQBits(dqb);
		
			// Set output spectrum name as "concat(names of each input spectrum)"

			String name = new String();
			for (int i=0; i<spectra.size(); i++) {
				name += ((Spectrum) spectra.get(i)).getName();
			}
			sp.setName(name);
		
			// Select first available intensity or DQ array.
			
			Enumeration tmp = sp_iarr.getIntensityList();
			sp.selectIntensity((String) tmp.nextElement());
			
			if (ndqs > 0) {
				tmp = sp_dqarr.getDQList();
				sp.selectDQ((String) tmp.nextElement());
			}
		
			return sp;
		} 
		
		return null;

	}	

	/**
	 *	Get a sub-range of the given spectrum, delimited by (wmin,wmax).
	 *
	 *	@param	spectrum	Spectrum
	 *	@param	wmin		minimum wavelength value
	 *	@param	wmax		maximum wavelength value
	 *	@return				resulting spectrum
	 *
	 */
	 
	public static Spectrum GetSubRange(Spectrum spectrum, double wmin, double wmax) {
		
		if (spectrum == null) return null;
	
		// Get wavelength vector and calculate the minimum and maximum
		// wavelengths in the vector. Ignore out-of-range markers.
		
		double[] pixs = spectrum.getWavelengths();
		// The start values are beaten by any real wavelength, and -1.1E70 markers are skipped, so
		// they never set the minimum.
		double wmin_s = 1E70;
		double wmax_s = -wmin_s;
		for (int i = 0; i < pixs.length; i++)
			if (pixs[i] != -1.1E70) {
				wmax_s = Math.max(pixs[i], wmax_s);
				wmin_s = Math.min(pixs[i], wmin_s);
			}
	
		// See if (wmin,wmax) is within a sub-range of (wmin_s,wmax_s)
		// If not, then return null.
	
		if (wmin < wmin_s && wmax < wmin_s) return null;
		if (wmin > wmax_s && wmax > wmax_s) return null;
	
		// Calculate indexes of pixels to include in sub-range. Out-of-range
		// markers are always included.
		
		int[] inds = new int[pixs.length];	
		int tlen = 0;
		// Markers are kept whatever the range, so combined spectra keep one separator per segment,
		// even when a segment contributes no bins.
		for (int i = 0; i < pixs.length; i++)
			if (pixs[i] == -1.1E70)
				inds[tlen++] = i;
			else
				if (pixs[i] >= wmin && pixs[i] <= wmax)
					inds[tlen++] = i;
	
		// Sub-range wavelength vector contains markers for out of range pixels.
		// Note the use of tlen. This tells how big the new pixel vector
		// should be.
	
		SingleSpectrum sp = new SingleSpectrum(tlen);
		sp.setName(spectrum.getName());
		sp.setHeader(spectrum.getHeader());
		sp.setDQBits(spectrum.getDQBits());
		sp.setDQMask(spectrum.getDQMask());
	
		// Save which intensity and DQ arrays are selected on entry so that
		// they can be selected when finished.
	
		String iid = spectrum.getSelectedIntensityID();
		String did = spectrum.getSelectedDQID();
	
		// Get the sub-range of wavelength vector.
	
		double[] tmp = new double[tlen];
		for (int i = 0; i < tmp.length; i++)			
			tmp[i] = pixs[inds[i]];
		sp.setWavelengths(tmp, spectrum.getWavelengthUnits());
		sp.setWavelengthID(spectrum.getWavelengthID());
		// The sampling flag is taken from the whole input spectrum, not from the sub-range.
		sp.evenly_sampled = AbstractSpectrum.isEvenlySampled(spectrum);
	
		// Subrange each intensity array.
	
		Enumeration eint = spectrum.getIntensityList();
		// One buffer is refilled for every intensity id, using inds to pick the kept bins.
		double[] arr = new double[tmp.length];	
		while (eint.hasMoreElements()) {
			String id = (String) eint.nextElement();
			spectrum.selectIntensity(id);
			sp.selectIntensity(id);
			double[] dat = spectrum.getValues();
			for (int i = 0; i < arr.length; i++)
				arr[i] = dat[inds[i]];
			sp.setValues(arr, spectrum.getUnits());
		}
		
		// Subrange each DQ array.
	
		Enumeration dint = spectrum.getDQList();
		int[] darr = new int[tmp.length];
		while (dint.hasMoreElements()) {
			String id = (String) dint.nextElement();
			spectrum.selectDQ(id);
			sp.selectDQ(id);
			int[] ddat = spectrum.getDQ();
			for (int i = 0; i < darr.length; i++)
				darr[i] = ddat[inds[i]];
			sp.setDQValues(darr);
		}
	
		// Restore selected intensity and DQ arrays on both
		// input and output spectra.
		
		sp.selectIntensity(iid);
		sp.selectDQ(did);
		spectrum.selectIntensity(iid);
		spectrum.selectDQ(did);
	
		return sp;
	
	}

	/**
	 *	Convert wavelength axis, associated with a given spectrum, to velocity.
	 *  Create a new spectrum whereby flux values of input spectrum are
	 *  associated with new wavelengths corresponding to velocity, rather
	 *	than wavelenth. 
	 *
	 *	@param	sp			Spectrum to convert
	 *	@param	wavrest		rest wavelength
	 *	@return				converted spectrum
	 *  
	 */
	 
	public static Spectrum ToVelocity(Spectrum sp, double wavrest) {
		
		String vel_name = new String("Velocity");
		String xuv_name = new String("km/s");
		
		if (sp == null)
			return null;
		
		// A spectrum already in km/s is not converted again, and null is returned.
		if (sp.getWavelengthUnits().equals(new XUnits(xuv_name)))
			return null;
		
		if (sp.getWavelengthUnits().equals("Bin number"))
			return null;
		
		double[] pixs = sp.getWavelengths();
		double[] pixs2 = new double[pixs.length];
		for (int i = 0; i < pixs2.length; i++) {
			if (pixs[i] != -1.1E70)
				pixs2[i] = (pixs[i] - wavrest) / wavrest * 300000.0;
			else 
				pixs2[i] = -1.1E70;
		}
		
		SingleSpectrum sp2 = new SingleSpectrum(pixs.length);
		sp2.setWavelengths(pixs2,new XUnits(xuv_name));
		sp2.setWavelengthID(vel_name);			
		sp2.evenly_sampled = AbstractSpectrum.isEvenlySampled(sp);
		
		sp2.setName(sp.getName());
		sp2.setHeader(sp.getHeader());
		sp2.setDQBits(sp.getDQBits());
		sp2.setDQMask(sp.getDQMask());
	
		// Save for later restoring
	
		String iid = sp.getSelectedIntensityID();
		String did = sp.getSelectedDQID();
	
		// Copy each intensity array
	
		Enumeration eint = sp.getIntensityList();
		// Buffers are sized to the wavelength count. Each array is copied over its own length.
		double[] arr = new double[pixs2.length];		
		while (eint.hasMoreElements()) {
			String id = (String) eint.nextElement();
			sp.selectIntensity(id);
			sp2.selectIntensity(id);
			double[] dat = sp.getValues();
			System.arraycopy(dat,0,arr,0,dat.length);
			sp2.setValues(arr, sp.getUnits());
		}
		
		// Copy each DQ array.
	
		Enumeration dint = sp.getDQList();
		int[] darr = new int[pixs2.length];
		while (dint.hasMoreElements()) {
			String id = (String) dint.nextElement();
			sp.selectDQ(id);
			sp2.selectDQ(id);
			int[] ddat = sp.getDQ();
			System.arraycopy(ddat,0,darr,0,ddat.length);
			sp2.setDQValues(darr);
		}
	
		// Restore selected intensity and DQ arrays on both
		// input and output spectra.
		
		sp2.selectIntensity(iid);
		sp2.selectDQ(did);
		sp.selectIntensity(iid);
		sp.selectDQ(did);
	
		return sp2;
		
	}
	
}
