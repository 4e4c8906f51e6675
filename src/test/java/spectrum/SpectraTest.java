/*
 * Exercises SingleSpectrum the way a reader fills it. Intensity and DQ datasets are stored under
 * IDs that are selected first, and values are read back in other units. Other tests cover header
 * copies, observer notifications for DQ settings, even-sampling checks that skip INDEF markers,
 * clone independence and equality of spectrum sources. Each test builds its own spectrum with the
 * helper, so no state crosses tests.
 */
package spectrum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import util.XUnits;
import util.YUnits;

/** Spectra that hold their arrays by ID, their header, DQ settings and sampling, and their sources. */
public class SpectraTest {

	/**
	 * Marker value for an undefined wavelength, which the sampling checks skip.
	 */
	private static final double INDEF = -1.1E70;

	private static final YUnits FLAMBDA = new YUnits("erg/s/cm^2/A");

	/**
	 * Builds a spectrum of w.length bins with wavelengths w in Angstrom, not yet holding any
	 * intensity or DQ dataset.
	 */
	private static SingleSpectrum spectrum(double... w) {
		SingleSpectrum s = new SingleSpectrum(w.length);
		s.setWavelengths(w, new XUnits("Angstrom"));
		return s;
	}

	/**
	 * Copies an enumeration into a list so it can be compared with List.of.
	 */
	private static List<Object> ids(java.util.Enumeration e) {
		return new ArrayList<Object>(Collections.list(e));
	}

	@Test
	public void spectrumFilledByAReaderGivesBackItsArraysInOtherUnits() throws Exception {
		SingleSpectrum s = spectrum(5000, 6000);
		Header h = new Header();
		h.setKeywordValue("TARGNAME", "NGC 1068");
		s.setHeader(h);
		// Values, errors and DQ values go to the dataset selected last, so each select call must
		// come before its setter.
		s.selectIntensity("FLUX");
		s.setValues(new double[] { 1e-15, 2e-15 }, FLAMBDA);
		s.setErrors(new double[] { 1e-16, 2e-16 });
		s.selectDQ("DQ");
		s.setDQValues(new int[] { 0, 4 });
		s.setWavelengthUnits(new XUnits("nm"));
		s.setUnits(new YUnits("Jy"));
		assertEquals("NGC 1068", s.getTargetName());
		assertArrayEquals(new double[] { 500, 600 }, s.getWavelengths(), 1e-9);
		// Worked: the first bin in Jy is 1e-15 · 5000² / 2.99792458e-5 ≈ 8.34e-4. This uses 5000
		// Angstrom even though wavelengths now read in nm.
		assertEquals(1e-15 * 5000 * 5000 / 2.99792458e-5, s.getValues()[0], 1e-12);
		// Errors get the same factor, so they stay a tenth of the values.
		assertEquals(0.1 * s.getValues()[1], s.getErrors()[1], 1e-15);
		assertEquals("Jy", s.getUnits().toString());
		// The units the values were stored in are kept apart from the units they are read in.
		assertEquals(FLAMBDA, s.getOriginalUnits());
		assertArrayEquals(new int[] { 0, 4 }, s.getDQ());
	}

	@Test
	public void datasetsKeepTheOrderTheirIdsWereFirstStoredIn() throws Exception {
		SingleSpectrum s = spectrum(1, 2);
		double[] buffer = { 3, 4 };
		for (String id : new String[] { "NET", "FLUX", "NET" }) {
			s.selectIntensity(id);
			s.setValues(buffer, FLAMBDA);
			// The buffer changes after each store: NET gets {3,4}, FLUX {4,4}, then NET again
			// {5,4}.
			buffer[0]++;
		}
		// Storing NET a second time replaces its values without moving it, so the list keeps
		// first-store order.
		assertEquals(List.of("NET", "FLUX"), ids(s.getIntensityList()));
		// NET reads {5,4} while the buffer now holds {6,4}, so stored values do not follow later
		// changes to the caller's array.
		assertArrayEquals(new double[] { 5, 4 }, s.getValues(), 0);
		s.setErrors(buffer);
		// Passing null clears the selected dataset's errors.
		s.setErrors(null);
		assertNull(s.getErrors());
		s.selectIntensity("FLUX");
		assertArrayEquals(new double[] { 4, 4 }, s.getValues(), 0);

		// getSpectrum wraps one dataset with the same wavelengths and leaves FLUX selected in the
		// parent.
		Spectrum net = s.getSpectrum("NET");
		assertEquals(List.of("NET"), ids(net.getSpectrumList()));
		assertArrayEquals(new double[] { 5, 4 }, net.getValues(), 0);
		assertArrayEquals(new double[] { 1, 2 }, net.getWavelengths(), 0);
		// An unknown ID gives null.
		assertNull(s.getSpectrum("ERR"));
		assertEquals("FLUX", s.getSelectedIntensityID());
		s.removeSpectrum("NET");
		assertEquals(List.of("FLUX"), ids(s.getSpectrumList()));
		// No DQ dataset was selected, so getDQ is null.
		assertNull(s.getDQ());
	}

	@Test
	public void targetNameNeedsAHeaderAndTheHeaderIsCopied() {
		SingleSpectrum s = spectrum(1, 2);
		// Without a header the target name is a single space.
		assertEquals(" ", s.getTargetName());
		Header h = new Header();
		h.setKeywordValue("TARGNAME", "M 31");
		s.setHeader(h);
		// Changing the header after setHeader does not reach the spectrum, which kept its own
		// copy.
		h.setKeywordValue("TARGNAME", "M 33");
		assertEquals("M 31", s.getTargetName());
	}

	@Test
	public void dqBitsAndMaskReachObserversOnlyWhileNotificationsAreOn() {
		SingleSpectrum s = spectrum(1, 2);
		List<Object> heard = new ArrayList<Object>();
		s.addObserver((o, arg) -> heard.add(arg));
		DQBits bits = new DQBits();
		bits.store("Hot pixel", 0x10);
		s.setDQBits(bits);
		// Each setter notifies once: first with the bits, then with the mask boxed as an Integer.
		s.setDQMask(0x14);
		// Storing into the bits afterwards neither notifies nor changes the spectrum's own bits.
		bits.store("Saturated", 0x100);
		assertEquals(2, heard.size());
		assertEquals(1, ((DQBits) heard.get(0)).getNumberOfSetBits());
		assertEquals(Integer.valueOf(0x14), heard.get(1));
		assertEquals(1, s.getDQBits().getNumberOfSetBits());

		s.enableNotifications(false);
		// While notifications are off, the mask still changes, but neither setters nor update
		// reach observers.
		s.setDQMask(1);
		s.setDQBits(bits);
		s.update(null, "order changed");
		assertEquals(2, heard.size());
		assertEquals(1, s.getDQMask());
		s.enableNotifications(true);
		s.update(null, "order changed");
		// Once notifications are back on, update passes its argument through.
		assertEquals("order changed", heard.get(2));
	}

	@Test
	public void evenSamplingAllowsStepsWithinAFifthOfTheFirstAndSkipsMarkers() {
		// Steps 1 then 1.1 differ by less than a fifth of the first step (0.2); steps 1 then 1.3
		// do not.
		assertTrue(AbstractSpectrum.isEvenlySampled(spectrum(1, 2, 3.1)));
		assertFalse(AbstractSpectrum.isEvenlySampled(spectrum(1, 2, 3.3)));
		// INDEF bins are skipped, leaving steady steps of −2.
		assertTrue(AbstractSpectrum.isEvenlySampled(spectrum(INDEF, 6, 4, INDEF, 2)));
		// A step that changes sign fails, even at equal size.
		assertFalse(AbstractSpectrum.isEvenlySampled(spectrum(1, 2, 1)));
		assertTrue(spectrum(4000, 4002, 4004, 4006).isWavelengthEvenlySampled());
		assertFalse(spectrum(1000, 1001, 1005, 1020, 1100).isWavelengthEvenlySampled());
		// One real value between markers gives no steps and counts as uneven.
		assertFalse(spectrum(INDEF, 5, INDEF).isWavelengthEvenlySampled());
	}

	@Test
	public void cloneKeepsItsOwnArrays() throws Exception {
		SingleSpectrum s = spectrum(5000, 6000);
		s.selectIntensity("FLUX");
		s.setValues(new double[] { 1, 2 }, FLAMBDA);
		s.selectDQ("DQ");
		s.setDQValues(new int[] { 0, 4 });
		SingleSpectrum c = (SingleSpectrum) s.clone();
		c.setValues(new double[] { 7, 7 }, FLAMBDA);
		c.setWavelengthUnits(new XUnits("nm"));
		c.setDQValues(new int[] { 1, 1 });
		c.selectIntensity("EXTRA");
		c.setValues(new double[] { 3, 3 }, FLAMBDA);
		// None of the clone's new values, units, DQ or extra dataset reach the original.
		assertArrayEquals(new double[] { 1, 2 }, s.getValues(), 0);
		assertArrayEquals(new double[] { 5000, 6000 }, s.getWavelengths(), 0);
		assertArrayEquals(new int[] { 0, 4 }, s.getDQ());
		assertEquals(List.of("FLUX"), ids(s.getIntensityList()));
	}

	@Test
	public void sourcesAreEqualWhenTheirNamesAre() throws Exception {
		assertEquals(new ASCIISpectrumSpecification("a.txt"), new ASCIISpectrumSpecification("a.txt"));
		assertNotEquals(new ASCIISpectrumSpecification("a.txt"), new ASCIISpectrumSpecification("b.txt"));
		URL url = new URL("http://example.org/a.txt");
		assertEquals(new URLSpectrumSpecification(url), new URLSpectrumSpecification(new URL("http://example.org/a.txt")));
		// An ASCII source and a URL source with the same name text are not equal.
		assertNotEquals(new ASCIISpectrumSpecification(url.toString()), new URLSpectrumSpecification(url));
		FileDescriptor d = new ASCIIFileDescriptor("a.txt");
		// An ASCII file holds one extension with one spectrum.
		assertEquals(1, d.getNExtens());
		assertEquals(1, d.getNSpectra(0));
	}
}
