/*
 * Tests wavelength-axis (XUnits) and flux (YUnits) conversions and the names UnitsFactory accepts.
 * XUnits.convert maps an array from one axis unit to another. YUnits.convert also takes the
 * wavelengths of the fluxes and their units, because F_nu depends on wavelength. Missing values
 * stay INDEF, and pairs without a conversion throw unless the two units are equal.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Units of the wavelength and flux axes, their conversions and the factory that names them. */
public class UnitsTest {

	/**
	 * C is the speed of light in Angstrom per second, as in F_nu = F_lambda × lambda² / C.
	 */
	private static final double INDEF = -1.1E70, C = 2.99792458e18;

	private static final XUnits A = new XUnits("Angstrom");

	private static final YUnits FLAMBDA = new YUnits("erg/s/cm^2/A");

	@Test
	public void axisInEnergyAndFluxInMagnitudesAsAProgramConverts() throws Exception {
		double[] w = { 4000, 5000, 6000 }, f = { 2e-15, 1e-15, 5e-16 };
		XUnits ev = (XUnits) UnitsFactory.MakeUnits("eV");
		YUnits ab = (YUnits) UnitsFactory.MakeUnits("ABmag");
		double[] e = XUnits.convert(w, A, ev);
		double[] m = YUnits.convert(f, e, FLAMBDA, ev, ab);
		for (int i = 0; i < w.length; i++) {
			// Energy in eV is 12398.41984 / lambda in Angstrom: 5000 Angstrom gives about 2.4797
			// eV.
			assertEquals(12398.41984 / w[i], e[i], 1e-12);
			// AB magnitude is -2.5 log10(F_nu) - 48.60; for 2e-15 at 4000 Angstrom, F_nu ≈
			// 1.067e-26, giving about 16.33.
			assertEquals(-2.5 * Math.log10(f[i] * w[i] * w[i] / C) - 48.60, m[i], 1e-9);
		}
		// Magnitudes grow as flux falls, so this unit counts as inverted.
		assertTrue(ab.isInverted());
	}

	@Test
	public void wavelengthUnitsConvertBothWaysAndKeepIndef() throws Exception {
		String[] names = { "nm", "micron", "Hz", "eV", "keV" };
		double[] at5000 = { 500, 0.5, C / 5000, 12398.41984 / 5000, 12.39841984 / 5000 };
		double[] w = { 5000, INDEF };
		for (int i = 0; i < names.length; i++) {
			XUnits u = new XUnits(names[i]);
			double[] there = XUnits.convert(w, A, u);
			// The tolerance is relative, 1e-12 of the expected value.
			assertEquals(names[i], at5000[i], there[0], at5000[i] * 1e-12);
			assertEquals(INDEF, there[1], 0);
			assertArrayEquals(names[i], w, XUnits.convert(there, u, A), 1e-8);
		}
	}

	@Test
	public void fluxUnitsConvertAtTheGivenWavelength() throws Exception {
		// 1e-15 erg/s/cm^2/A at 500 nm is F_nu = 1e-15 * 5000^2 / c.
		double fnu = 1e-15 * 5000 * 5000 / C;
		// Element 1 is a zero flux, element 2 a missing flux and element 3 a missing wavelength.
		double[] f = { 1e-15, 0, INDEF, 1e-15 }, w = { 500, 500, 500, INDEF };
		XUnits nm = new XUnits("nm");
		String[] names = { "erg/s/cm^2/Hz", "Jy", "ABmag" };
		// A jansky is 1e-23 erg/s/cm^2/Hz; here F_nu ≈ 8.339e-27, or about 8.339e-4 Jy.
		double[] expected = { fnu, fnu / 1e-23, -2.5 * Math.log10(fnu) - 48.60 };
		for (int i = 0; i < names.length; i++) {
			YUnits u = new YUnits(names[i]);
			double[] there = YUnits.convert(f, w, FLAMBDA, nm, u);
			assertEquals(names[i], expected[i], there[0], Math.abs(expected[i]) * 1e-12);
			assertEquals(INDEF, there[2], 0);
			assertEquals(INDEF, there[3], 0);
			// Converting back restores the original flux.
			assertEquals(1e-15, YUnits.convert(there, w, u, nm, FLAMBDA)[0], 1e-27);
		}
		// A flux of zero has no magnitude.
		assertEquals(INDEF, YUnits.convert(f, w, FLAMBDA, nm, new YUnits("ABmag"))[1], 0);
		assertFalse(new YUnits("Jy").isInverted());
		assertFalse(FLAMBDA.isInverted());
	}

	@Test
	public void unitsWithoutConversionAreRefusedUnlessEqual() throws Exception {
		double[] v = { 1, 2 };
		try {
			XUnits.convert(v, A, new XUnits("km/s"));
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Angstrom") && e.getMessage().contains("km/s"));
		}
		try {
			YUnits.convert(v, v, new YUnits("counts"), A, FLAMBDA);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("counts"));
		}
		// Equal units give an equal new array rather than the input itself.
		double[] copy = XUnits.convert(v, new XUnits("Bin number"), new XUnits("Bin number"));
		assertNotSame(v, copy);
		assertArrayEquals(v, copy, 0);
		// With equal flux units, a null wavelength array is accepted.
		assertArrayEquals(v, YUnits.convert(v, null, new YUnits("counts"), A, new YUnits("counts")), 0);
	}

	@Test
	public void factoryMakesTheKindTheNameBelongsTo() {
		assertTrue(UnitsFactory.MakeUnits("micron") instanceof XUnits);
		assertTrue(UnitsFactory.MakeUnits("Jy") instanceof YUnits);
		// A name belonging to neither axis gives GenericUnits, which leave values unchanged.
		Units k = UnitsFactory.MakeUnits("Kelvin");
		assertTrue(k instanceof GenericUnits);
		assertEquals(5.0, k.convertToStandardUnits(5.0, 1.0), 0);
		assertTrue(UnitsFactory.MakeUnits("Bin number").equals("Bin number"));
	}
}
