/*
 * Builds small spectra, combines them with SpectrumTools into echelle or single spectra, cuts
 * wavelength ranges and converts wavelengths to velocities. Each result is checked bin by bin.
 * Combined arrays hold a marker bin after each input: INDEF in wavelengths, values and errors, and
 * 32767 in DQ. Only the intensity dataset every input has survives. Mismatched wavelength or FLUX
 * units make the combination throw.
 */
package spectrum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import util.Units;
import util.XUnits;
import util.YUnits;

/** Combining, cutting and converting spectra with SpectrumTools. */
public class SpectrumToolsTest {

	/**
	 * Marker value the combined arrays hold in the bin after each input.
	 */
	private static final double INDEF = -1.1E70;

	private static final XUnits A = new XUnits("Angstrom");

	private static final YUnits FLAMBDA = new YUnits("erg/s/cm^2/A");

	/** A spectrum as a reader fills it: FLUX with errors, optional further datasets, one DQ array. */
	private static SingleSpectrum spectrum(String name, Units xu, double[] w, String... more) {
		SingleSpectrum s = new SingleSpectrum(w.length);
		s.setName(name);
		s.setWavelengths(w, xu);
		double[] v = new double[w.length];
		int[] dq = new int[w.length];
		for (int i = 0; i < w.length; i++) {
			// Values are the wavelengths divided by 1000 and DQ values are the bin indices, so
			// 1000 Å gives 1 and each input's DQ starts at 0.
			v[i] = w[i] / 1000;
			dq[i] = i;
		}
		s.selectIntensity("FLUX");
		s.setValues(v, FLAMBDA);
		// FLUX's errors equal its values; the further datasets get values only.
		s.setErrors(v);
		for (String id : more) {
			s.selectIntensity(id);
			s.setValues(v, FLAMBDA);
		}
		// Reselecting FLUX makes it the dataset the getters read.
		s.selectIntensity("FLUX");
		s.selectDQ("DQ");
		s.setDQValues(dq);
		return s;
	}

	private static Vector<Spectrum> inputs(Spectrum... s) {
		Vector<Spectrum> v = new Vector<Spectrum>();
		Collections.addAll(v, s);
		return v;
	}

	private static List<Object> ids(java.util.Enumeration e) {
		return new ArrayList<Object>(Collections.list(e));
	}

	@Test
	public void echelleHoldsTheInputsAsOrdersWithTheirCommonArrays() throws Exception {
		SingleSpectrum a = spectrum("A", A, new double[] { 1000, 2000, 3000 }, "NET");
		SingleSpectrum b = spectrum("B", A, new double[] { 4000, 5000 });
		Spectrum e = SpectrumTools.CombineIntoEchelle(inputs(a, b));
		assertTrue(e instanceof EchelleSpectrum);
		// Orders are named after their inputs, and the echelle's name joins them in order.
		assertEquals(List.of("A", "B"), ids(e.getSpectrumList()));
		// NET exists only in A, so FLUX is the single intensity both orders share.
		assertEquals(List.of("FLUX"), ids(e.getIntensityList()));
		assertEquals("AB", e.getName());
		// Seven bins: three from A, two from B, and one marker after each.
		assertEquals(7, e.getNBins());
		assertArrayEquals(new double[] { 1000, 2000, 3000, INDEF, 4000, 5000, INDEF }, e.getWavelengths(), 0);
		assertArrayEquals(new double[] { 1, 2, 3, INDEF, 4, 5, INDEF }, e.getValues(), 0);
		assertArrayEquals(new double[] { 1, 2, 3, INDEF, 4, 5, INDEF }, e.getErrors(), 0);
		// A marker's DQ is 32767, while each order keeps its own DQ counting from 0.
		assertArrayEquals(new int[] { 0, 1, 2, 32767, 0, 1, 32767 }, e.getDQ());
		assertArrayEquals(new double[] { 4000, 5000 }, e.getSpectrum("B").getWavelengths(), 0);
		// Markers are skipped, so the steady 1000 steps count as even.
		assertTrue(((EchelleSpectrum) e).isWavelengthEvenlySampled());

		EchelleSpectrum copy = (EchelleSpectrum) ((EchelleSpectrum) e).clone();
		copy.removeSpectrum("B");
		((SingleSpectrum) copy.getSpectrum("A")).setValues(new double[] { 7, 7, 7 }, FLAMBDA);
		// Removing an order from the clone or changing its values leaves the original's bins and
		// order A as they were.
		assertEquals(7, e.getNBins());
		assertArrayEquals(new double[] { 1, 2, 3 }, e.getSpectrum("A").getValues(), 0);
	}

	@Test
	public void echelleRefusesUnitMismatchesAndPassesOnOrderChanges() throws Exception {
		double[] w = { 1000, 2000 };
		try {
			SpectrumTools.CombineIntoEchelle(inputs(spectrum("A", A, w), spectrum("B", new XUnits("nm"), w)));
			fail();
		} catch (Exception ex) {
			assertEquals("Wavelength units mismatch.", ex.getMessage());
		}
		SingleSpectrum jy = spectrum("B", A, w);
		jy.setUnits(new YUnits("Jy"));
		try {
			SpectrumTools.CombineIntoEchelle(inputs(spectrum("A", A, w), jy));
			fail();
		} catch (Exception ex) {
			assertEquals("FLUX units mismatch.", ex.getMessage());
		}
		SingleSpectrum single = spectrum("A", A, w);
		// A single input is returned as it is, and no input gives null.
		assertSame(single, SpectrumTools.CombineIntoEchelle(inputs(single)));
		assertNull(SpectrumTools.CombineIntoEchelle(inputs()));

		EchelleSpectrum e = (EchelleSpectrum) SpectrumTools.CombineIntoEchelle(inputs(spectrum("A", A, w), spectrum("B", A, w)));
		List<Object> heard = new ArrayList<Object>();
		e.addObserver((o, arg) -> heard.add(arg));
		((AbstractSpectrum) e.getSpectrum("B")).setDQMask(8);
		assertEquals(List.of(8), heard);
		e.setWavelengthUnits(new XUnits("nm"));
		// Setting units on the echelle converts each order: 1000 Å becomes 100 nm.
		assertArrayEquals(new double[] { 100, 200 }, e.getSpectrum("B").getWavelengths(), 1e-12);
	}

	@Test
	public void singleSpectrumFromSeveralHasAMarkerAfterEachInput() throws Exception {
		SingleSpectrum a = spectrum("A", A, new double[] { 1000, 2000, 3000 });
		SingleSpectrum b = spectrum("B", A, new double[] { 4000, 5000 }, "NET");
		a.setDQMask(1);
		b.setDQMask(4);
		Spectrum s = SpectrumTools.CombineIntoSingleSpectrum(inputs(a, b));
		assertTrue(s instanceof SingleSpectrum);
		assertEquals(List.of("FLUX"), ids(s.getIntensityList()));
		assertArrayEquals(new double[] { 1000, 2000, 3000, INDEF, 4000, 5000, INDEF }, s.getWavelengths(), 0);
		assertArrayEquals(new double[] { 1, 2, 3, INDEF, 4, 5, INDEF }, s.getValues(), 0);
		assertArrayEquals(new int[] { 0, 1, 2, 32767, 0, 1, 32767 }, s.getDQ());
		// The combined mask ORs the inputs' masks: 1 | 4 = 5.
		assertEquals(5, s.getDQMask());
		assertEquals("AB", s.getName());
		assertTrue(((SingleSpectrum) s).isWavelengthEvenlySampled());
	}

	@Test
	public void subRangeKeepsTheBinsInsideAndTheMarkers() throws Exception {
		Spectrum s = SpectrumTools.CombineIntoSingleSpectrum(inputs(
				spectrum("A", A, new double[] { 1000, 2000, 3000 }), spectrum("B", A, new double[] { 4000, 5000 }, "NET")));
		// Bins from 2000 to 4500 inclusive are kept, with the markers between them; 5000 falls
		// outside.
		Spectrum sub = SpectrumTools.GetSubRange(s, 2000, 4500);
		assertArrayEquals(new double[] { 2000, 3000, INDEF, 4000, INDEF }, sub.getWavelengths(), 0);
		assertArrayEquals(new double[] { 2, 3, INDEF, 4, INDEF }, sub.getValues(), 0);
		assertArrayEquals(new int[] { 1, 2, 32767, 0, 32767 }, sub.getDQ());
		assertEquals("AB", sub.getName());
		// A range holding no real bin, below or above the data, gives null.
		assertNull(SpectrumTools.GetSubRange(s, 100, 900));
		assertNull(SpectrumTools.GetSubRange(s, 5001, 6000));
	}

	@Test
	public void velocitiesAreMeasuredFromTheRestWavelength() throws Exception {
		SingleSpectrum s = spectrum("A", A, new double[] { 4990, 5000, INDEF, 5010 });
		Spectrum v = SpectrumTools.ToVelocity(s, 5000);
		assertEquals("km/s", v.getWavelengthUnits().toString());
		double[] kms = v.getWavelengths();
		// Near c·(4990 − 5000)/5000 = 299792.458 · (−0.002) ≈ −599.585 km/s, within the 0.6
		// tolerance.
		assertEquals(-599.585, kms[0], 0.6);
		assertEquals(0, kms[1], 0);
		// INDEF wavelengths stay INDEF.
		assertEquals(INDEF, kms[2], 0);
		// Equal distances on either side of the rest wavelength give opposite velocities.
		assertEquals(-kms[0], kms[3], 1e-9);
		assertArrayEquals(s.getValues(), v.getValues(), 0);
		assertArrayEquals(s.getDQ(), v.getDQ());
		// A spectrum already in km/s, or one in bin numbers, is not converted and gives null.
		assertNull(SpectrumTools.ToVelocity(v, 5000));
		s.setWavelengthUnits(new XUnits("Bin number"));
		assertNull(SpectrumTools.ToVelocity(s, 5000));
	}
}
