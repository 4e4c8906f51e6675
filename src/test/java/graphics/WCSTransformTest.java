/*
 * Checks how world coordinates map to device pixels. The linear transform is probed at the
 * viewport corners and by round trips, and the log transform on each axis its AxisType names. The
 * axis and grid canvases are printed to images, whose pixels are counted around the tick and grid
 * line of 50. Each test builds its own transforms or canvases. The last test shows a frame and
 * disposes of it in a finally block, so a failed assertion leaves no window open.
 */
package graphics;

import static graphics.PlotTest.canvas;
import static graphics.PlotTest.curve;
import static graphics.PlotTest.device;
import static graphics.PlotTest.shownAndPlotted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static util.TestTools.count;
import static util.TestTools.onEdt;
import static util.TestTools.printedImage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import org.junit.Test;

/** The world-to-device transforms, and the ticks and grid lines placed with them. */
public class WCSTransformTest {

	/**
	 * Device area shared by the linear tests: x from 90 to 380 and y from 20 to 250, as the corner
	 * assertions below confirm.
	 */
	private static final Viewport DEV = new Viewport(90, 380, 20, 250);

	/**
	 * Compares both coordinates within 1e-6, so fractional device positions pass without rounding.
	 */
	private static void assertPoint(double x, double y, Point2D.Double p) {
		assertEquals("x", x, p.x, 1e-6);
		assertEquals("y", y, p.y, 1e-6);
	}

	@Test
	public void linearTransformPutsYMinOnTheBottomEdgeAndMapsBack() {
		WCSTransform t = new WCSLinearTransform(new Viewport(1000, 3000, 1, 3), DEV, new Dimension(400, 300), 90, 50);
		// Device y grows downward, so the WCS minimum 1 lands on the bottom edge 250 and the
		// maximum 3 on the top edge 20.
		assertPoint(90, 250, t.getDevicePosition(new Point2D.Double(1000, 1)));
		assertPoint(380, 20, t.getDevicePosition(new Point2D.Double(3000, 3)));
		assertPoint(1000, 1, t.getWCSPosition(new Point2D.Double(90, 250)));
		// The INDEF marker on x comes back unchanged instead of being scaled.
		assertPoint(-1.1E70, 250, t.getDevicePosition(new Point2D.Double(-1.1E70, 1)));
		// Worked: x 1500 is a quarter of 1000..3000, giving 90 + 0.25·290 = 162.5. y 2.5 is three
		// quarters of 1..3, giving 250 − 0.75·230 = 77.5. The inverse must return 1500, 2.5.
		Point2D.Double p = new Point2D.Double(1500, 2.5);
		Point2D.Double back = t.getWCSPosition(t.getDevicePosition(p));
		assertPoint(1500, 2.5, back);
		// getWCSPosition returns a new point and leaves its argument untouched.
		assertNotSame(p, back);
		assertPoint(1500, 2.5, p);

		GeneralPath path = new GeneralPath();
		path.moveTo(1000f, 1f);
		path.lineTo(3000f, 3f);
		// The corner-to-corner path covers the whole device area, and transformToDevice leaves the
		// source path in WCS units.
		assertEquals(new Rectangle(90, 20, 290, 230), t.transformToDevice(path).getBounds());
		assertEquals(new Rectangle(1000, 1, 2000, 2), path.getBounds());

		// Inverted units (magnitudes) give a WCS viewport with YMin above YMax: the axis flips.
		t = new WCSLinearTransform(new Viewport(1000, 3000, 19, 15), DEV, new Dimension(400, 300), 90, 50);
		// With YMin 19 above YMax 15, the larger value still sits on the bottom edge.
		assertPoint(90, 250, t.getDevicePosition(new Point2D.Double(1000, 19)));
		assertPoint(380, 20, t.getDevicePosition(new Point2D.Double(3000, 15)));
		assertPoint(1000, 19, t.getWCSPosition(new Point2D.Double(90, 250)));
	}

	@Test
	public void logTransformTakesTheLogOfTheAxesItsTypeNames() {
		// Elog10 is linear within -10..10 and a signed log outside: -1000..1000 spans -3..3, 10..10000 spans 1..4.
		Viewport wcs = new Viewport(-1000, 1000, 10, 10000);
		Viewport dev = new Viewport(0, 600, 0, 300);
		Dimension size = new Dimension(600, 300);
		WCSTransform logx = new WCSLogTransform(wcs, dev, size, 0, 0, AxisType.LOGX);
		// At 100 device pixels per decade over −3..3, x −100 is −2 and lands at 100. y stays
		// linear for LOGX, so 5005, midway through 10..10000, lands at 150.
		assertPoint(100, 150, logx.getDevicePosition(new Point2D.Double(-100, 5005)));
		// x 5 lies in the linear part and is worth 0.5, so it lands at 300 + 50 = 350.
		assertPoint(350, 150, logx.getDevicePosition(new Point2D.Double(5, 5005)));
		WCSTransform logy = new WCSLogTransform(wcs, dev, size, 0, 0, AxisType.LOGY);
		// For LOGY, y 100 is 2 on the 1..4 scale, one decade above the bottom, giving 300 − 100 =
		// 200. x 0 stays linear at the centre.
		assertPoint(300, 200, logy.getDevicePosition(new Point2D.Double(0, 100)));
		WCSTransform loglog = new WCSLogTransform(wcs, dev, size, 0, 0, AxisType.LOGLOG);
		assertPoint(100, 200, loglog.getDevicePosition(new Point2D.Double(-100, 100)));
		assertPoint(5, 100, loglog.getWCSPosition(loglog.getDevicePosition(new Point2D.Double(5, 100))));
		// Device x 100 maps back to −2, that is −100. Device y 100 is two decades above the
		// bottom, 3, that is 1000.
		assertPoint(-100, 1000, loglog.getWCSPosition(new Point2D.Double(100, 100)));
	}

	@Test
	public void ticksAndGridLinesStayInsideThePlot() throws Exception {
		// Ticks of 0 and 100 fall just outside data running from 3 to 97.
		DataCanvas axed = canvas(curve("data", Color.red, new double[] {3, 97}, new double[] {3, 97}));
		DataCanvas gridded = canvas(curve("data", Color.red, new double[] {3, 97}, new double[] {3, 97}));
		AxisCanvas axes = new AxisCanvas(axed);
		GridCanvas grid = new GridCanvas(gridded);
		JFrame frame = shownAndPlotted(axed, gridded);
		try {
			BufferedImage[] images = {printedImage(axes, 400, 300), printedImage(grid, 400, 300)};
			// Nothing above the top axis or right of the right one (they carry no labels).
			for (BufferedImage image : images) {
				// Rows 0..18 across the whole width must stay white.
				assertEquals(400 * 19, count(image, Color.white, new Rectangle(0, 0, 400, 19)));
				// Columns 382..399 over the whole height must stay white.
				assertEquals(18 * 300, count(image, Color.white, new Rectangle(382, 0, 18, 300)));
			}
			// The ticks and the grid line of 50 are where the transform puts 50; the ticks point inwards.
			Point2D.Double fifty = device(axed, 50, 50);
			// Truncated to whole pixels to address the column and row of the ticks at 50.
			int x = (int) fifty.x, y = (int) fifty.y;
			// Each tick is 9 pixels long and drawn inwards from its axis: up from the bottom axis,
			// down from the top, right of the left and left of the right.
			assertEquals(9, count(images[0], Color.black, new Rectangle(x, 241, 1, 9)));
			assertEquals(9, count(images[0], Color.black, new Rectangle(x, 21, 1, 9)));
			assertEquals(9, count(images[0], Color.black, new Rectangle(91, y, 9, 1)));
			assertEquals(9, count(images[0], Color.black, new Rectangle(371, y, 9, 1)));
			// At least 51 pixels of the grid color along the column of 50 between the axes.
			assertTrue(count(images[1], GraphicsProperties.GetColor("GridColor"), new Rectangle(x, 21, 1, 229)) > 50);
		} finally {
			// Disposed on the event thread even when an assertion fails.
			onEdt(frame::dispose);
		}
	}
}
