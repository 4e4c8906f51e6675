/*
 * Builds plots as a calling program would: DataSet curves on 400 by 300 DataCanvas instances,
 * wrapped by layer canvases for axes, frame, grid, cursor, ranges, typed limits and panning, shown
 * in a frame and plotted on the event thread. Tests drive these plots with synthetic mouse events
 * and compare screen grabs or printed images pixel by pixel. They check transforms, unit
 * conversion, slave canvases and colour properties. The static helpers are shared with
 * CanvasRulesTest, and all windows are disposed after each test.
 */
package graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static util.TestTools.count;
import static util.TestTools.findAll;
import static util.TestTools.onEdt;
import static util.TestTools.printedImage;
import static util.TestTools.screen;
import static util.TestTools.shown;
import static util.TestTools.waitForWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import spectrum.SingleSpectrum;
import util.TestTools;
import util.XUnits;
import util.YUnits;

/** Plotting: canvases joined, shown, driven and printed as a calling program does. */
public class PlotTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void disposeWindows() throws Exception {
		TestTools.disposeWindows();
	}

	/**
	 * The ID is the name that shift-click shows as the tooltip; the colour lets tests count the
	 * curve's pixels.
	 */
	static DataSet curve(String id, Color colour, double[] x, double[] y) throws Exception {
		DataSet set = new DataSet(x, y);
		set.setID(id);
		set.getPlotAttributes().setColor(colour);
		return set;
	}

	/**
	 * Every canvas is 400 by 300, the size that the printed images and pixel loops assume.
	 */
	static DataCanvas canvas(DataSet... sets) {
		DataCanvas canvas = new DataCanvas();
		canvas.setSizes(new Dimension(400, 300));
		for (DataSet set : sets) canvas.attachDataSet(set);
		return canvas;
	}

	/** Shows the canvases side by side in a frame, plots them and returns the frame. */
	static JFrame shownAndPlotted(DataCanvas... canvases) throws Exception {
		// One row with one cell per canvas, so several canvases are shown side by side.
		JPanel panel = new JPanel(new GridLayout(1, canvases.length));
		for (DataCanvas c : canvases) panel.add(c);
		JFrame frame = shown(panel);
		for (DataCanvas c : canvases) onEdt(c::plot);
		return frame;
	}

	static void mouse(Component c, int id, int modifiers, double x, double y) throws Exception {
		// Device coordinates are rounded to the nearest pixel; the event has time 0 and a click
		// count of 1.
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, 0, modifiers, (int) Math.round(x), (int) Math.round(y), 1, false)));
	}

	/**
	 * Maps data coordinates to device pixels; the result only means something once the canvas has
	 * been plotted.
	 */
	static Point2D.Double device(GraphicCanvas c, double x, double y) {
		return c.getTransform().getDevicePosition(new Point2D.Double(x, y));
	}

	@Test
	public void magnitudesOnLogXAreIdentifiedAndDraggedByShift() throws Exception {
		DataCanvas plot = canvas(curve("data", Color.red, new double[] {100, 1000, 10000}, new double[] {18, 15, 17}),
				curve("model", Color.blue, new double[] {100, 10000}, new double[] {19, 19}));
		// ABmag is inverted, so smaller magnitudes are drawn higher: with y limits 15..19, 15 sits
		// on the top edge and 19 on the bottom.
		plot.setYUnits(new YUnits("ABmag"));
		plot.setAxisType(AxisType.LOGX);
		GridCanvas top = new GridCanvas(new FrameCanvas(new AxisCanvas(plot)));
		shownAndPlotted(plot);
		// Log x puts 1000 half-way between 100 and 10000; the brightest magnitude is drawn on top.
		Viewport dev = plot.getCanvasViewport();
		// On log x, log10 1000 = 3 lies midway between 2 and 4.
		Point2D.Double peak = device(plot, 1000, 15);
		assertEquals(dev.getCenterX(), peak.x, 0.5);
		assertEquals(dev.getYMin(), peak.y, 0.5);
		assertEquals(dev.getYMax(), device(plot, 5000, 19).y, 0.5);

		// More than 100 red pixels show that the data curve was drawn.
		BufferedImage before = screen(plot);
		assertTrue(count(before, Color.red, new Rectangle(400, 300)) > 100);
		// A shift-drag shows a ghost of the curve moved with the pointer; a plain move removes it.
		int shift = InputEvent.SHIFT_MASK | InputEvent.BUTTON1_MASK;
		// The drag starts 4 pixels below the peak, on the data curve, then moves 30 right and 40
		// down, so the ghost should cover the peak plus (30, 40).
		mouse(top, MouseEvent.MOUSE_DRAGGED, shift, peak.x, peak.y + 4);
		mouse(top, MouseEvent.MOUSE_DRAGGED, shift, peak.x + 30, peak.y + 44);
		int gx = (int) Math.round(peak.x) + 30, gy = (int) Math.round(peak.y) + 40;
		assertNotEquals(before.getRGB(gx, gy), screen(plot).getRGB(gx, gy));
		mouse(top, MouseEvent.MOUSE_MOVED, 0, 10, 10);
		assertEquals(before.getRGB(gx, gy), screen(plot).getRGB(gx, gy));

		// 6 pixels above the bottom edge lies near the model line at magnitude 19; 6 pixels below
		// the peak lies near the data curve.
		mouse(top, MouseEvent.MOUSE_CLICKED, InputEvent.SHIFT_MASK, 200, dev.getYMax() - 6);
		assertEquals("model", plot.getToolTipText());
		mouse(top, MouseEvent.MOUSE_CLICKED, InputEvent.SHIFT_MASK, peak.x, peak.y + 6);
		assertEquals("data", plot.getToolTipText());
	}

	@Test
	public void crosshairFollowsOnACanvasInOtherUnits() throws Exception {
		// Speed of light in Angstrom/s, the same value YUnits uses.
		double c = 2.99792458e18;
		DataCanvas inA = canvas(curve("A", Color.red, new double[] {4000, 6000}, new double[] {1e-15, 3e-15}));
		// The same spectrum in nm and Jy: x / 10, and F_lambda·λ²/c·1e23; for example, 1e-15 at
		// 4000 Angstrom gives about 5.34e-4 Jy.
		DataCanvas inNm = canvas(curve("nm", Color.red, new double[] {400, 600},
				new double[] {1e-15 * 4000 * 4000 / c * 1e23, 3e-15 * 6000 * 6000 / c * 1e23}));
		CursorCanvas a = new CursorCanvas(inA);
		a.setXUnits(new XUnits("Angstrom"));
		a.setYUnits(new YUnits("erg/s/cm^2/A"));
		CursorCanvas b = new CursorCanvas(inNm);
		b.setXUnits(new XUnits("nm"));
		b.setYUnits(new YUnits("Jy"));
		try {
			shownAndPlotted(inA, inNm);
			BufferedImage before = screen(inNm);
			// Canvas a is already in standard units, so the shared position should equal its own
			// data position.
			mouse(a, MouseEvent.MOUSE_MOVED, 0, 200, 100);
			Point2D.Double at = inA.getTransform().getWCSPosition(new Point2D.Double(200, 100));
			Point2D.Double shared = WCSCursor.getInstance().getPosition();
			assertEquals(at.x, shared.x, 1e-9);
			assertEquals(at.y, shared.y, 1e-27);
			// Converts the shared position into b's units, as was done for the data, to find where
			// inNm should draw the crosshair.
			Point2D.Double cross = device(inNm, shared.x / 10, shared.y * shared.x * shared.x / c * 1e23);
			BufferedImage after = screen(inNm);
			// Counts changed pixels along that column and that row; more than 200 of 300 and more
			// than 250 of 400 mean full lines were drawn.
			int column = 0, row = 0;
			for (int y = 0; y < 300; y++)
				if (before.getRGB((int) cross.x, y) != after.getRGB((int) cross.x, y)) column++;
			for (int x = 0; x < 400; x++)
				if (before.getRGB(x, (int) cross.y) != after.getRGB(x, (int) cross.y)) row++;
			assertTrue(column + " " + row, column > 200 && row > 250);
		} finally {
			a.stopCursorObservation();
			b.stopCursorObservation();
		}
	}

	@Test
	public void rangeIsDrawnAtItsWavelengthsInTheAxisUnits() throws Exception {
		DataCanvas plot = canvas(curve("data", Color.red, new double[] {400, 500, 600}, new double[] {1, 3, 2}));
		RangeCanvas ranges = new RangeCanvas(new AxisCanvas(plot));
		// The axis is in nm while the range below is in Angstrom, so 4500..5500 must land at
		// 450..550.
		ranges.setXUnits(new XUnits("nm"));
		// Ranges are given in standard units, Angstrom.
		DataSet range = new DataSet(new double[] {4500, 5500}, new double[] {0, 0});
		Color blue = GraphicsProperties.GetColor("RangeColor");
		range.getPlotAttributes().setColor(blue);
		ranges.attachRange(range);
		shownAndPlotted(plot);
		BufferedImage image = printedImage(ranges, 400, 300);
		Viewport dev = plot.getCanvasViewport();
		// The row 90% of the way down the device viewport, where the bar is expected.
		int y = (int) (dev.y + dev.height * 0.9);
		int x1 = (int) device(plot, 450, 0).x, x2 = (int) device(plot, 550, 0).x;
		// The bar spans x1..x2 inclusive, with 21-pixel end ticks centred on its row.
		assertEquals(x2 - x1 + 1, count(image, blue, new Rectangle(0, y, 400, 1)));
		assertEquals(21, count(image, blue, new Rectangle(x1, y - 10, 1, 21)));
		assertEquals(21, count(image, blue, new Rectangle(x2, y - 10, 1, 21)));
	}

	@Test
	public void typedLimitsAndAxisTypeReachCanvasAndSlave() throws Exception {
		DataCanvas plot = canvas(curve("data", Color.red, new double[] {1000, 2000, 3000}, new double[] {1, 3, 2}));
		DataCanvas slave = canvas(curve("residuals", Color.red, new double[] {1000, 3000}, new double[] {0, 1}));
		// pan wraps the type-in layer, so clicks on pan reach the corner dialogs; the slave canvas
		// is meant to follow the axis type.
		WCSTypeInCanvas typeIn = new WCSTypeInCanvas(new AxisCanvas(plot));
		PanCanvas pan = new PanCanvas(typeIn);
		typeIn.addSlaveCanvas(slave);
		shownAndPlotted(plot, slave);
		Viewport dev = plot.getCanvasViewport();
		// The top-left corner holds XMin and YMax.
		EventQueue.invokeLater(() -> pan.dispatchEvent(new MouseEvent(pan, MouseEvent.MOUSE_CLICKED, 0, 0,
				(int) dev.getXMin() + 3, (int) dev.getYMin() - 3, 1, false)));
		// Device y grows downward, so the click, 3 pixels right of XMin and 3 above YMin, lands
		// just outside the top-left corner; the dialog it opens has an empty title.
		JDialog dialog = (JDialog) waitForWindow("");
		List<JTextField> fields = findAll(dialog, JTextField.class);
		assertEquals("1000.0", fields.get(0).getText());
		assertEquals("3.0", fields.get(1).getText());
		onEdt(() -> {
			fields.get(0).setText("1500");
			fields.get(1).setText("5");
			findAll(dialog, JComboBox.class).get(0).setSelectedItem(AxisType.LOGX);
			// Applying changes only the typed corner: x becomes 1500..3000 and y 1..5, with XMax
			// and YMin kept.
			findAll(dialog, JButton.class).get(0).doClick();
		});
		// An empty task on the event thread, so the checks come after the work queued by the
		// button.
		onEdt(() -> {});
		assertTrue(!dialog.isDisplayable());
		assertEquals(new Viewport(1500, 3000, 1, 5), plot.getWCSViewport());
		assertEquals(AxisType.LOGX, plot.getAxisType());
		assertEquals(AxisType.LOGX, slave.getAxisType());
		// Limits set on the outermost layer reach the data canvas.
		onEdt(() -> pan.setWCSViewport(new Viewport(1200, 2500, 0, 4)));
		assertEquals(new Viewport(1200, 2500, 0, 4), plot.getWCSViewport());
	}

	@Test
	public void printedPlotHoldsCurveDecorationsAndTitle() throws Exception {
		DataCanvas plot = canvas(curve("data", Color.red, new double[] {4000, 5000, 6000}, new double[] {1, 3, 2}));
		// Set as the plot's original object; the image height of 330 leaves rows below the
		// 300-pixel plot for the title.
		SingleSpectrum spectrum = new SingleSpectrum(3);
		spectrum.setName("NGC 1068");
		plot.setOriginalObject(spectrum);
		FrameCanvas top = new FrameCanvas(new GridCanvas(new AxisCanvas(plot)));
		shownAndPlotted(plot);
		BufferedImage image = printedImage(top, 400, 330);
		Viewport dev = plot.getCanvasViewport();
		// One pixel inside the frame on every side, so the frame's black line stays out of the
		// counts.
		Rectangle inside = new Rectangle((int) dev.x + 1, (int) dev.y + 1, (int) dev.width - 1, (int) dev.height - 1);
		assertTrue(count(image, Color.red, inside) > 200);
		assertTrue(count(image, GraphicsProperties.GetColor("GridColor"), inside) > 200);
		// The frame's left edge, and the title below the plot.
		assertEquals((int) dev.height + 1, count(image, Color.black, new Rectangle((int) dev.x, (int) dev.y, 1, (int) dev.height + 1)));
		// The left frame edge fills column dev.x over height + 1 rows; rows 305 to 329 must hold
		// some black title pixels.
		assertTrue(count(image, Color.black, new Rectangle(0, 305, 400, 25)) > 20);
		Graphics g = image.getGraphics();
		g.setClip(0, 0, 400, 330);
		// Only page 0 exists.
		assertEquals(Printable.NO_SUCH_PAGE, top.print(g, new PageFormat(), 1));
	}

	@Test
	public void propertiesFileChangesOnlyTheColoursItHolds() throws Exception {
		// The defaults, kept to compare with and to restore.
		Color grid = GraphicsProperties.GetColor("GridColor"), range = GraphicsProperties.GetColor("RangeColor");
		File file = folder.newFile("colours.properties");
		// The file names only GridColor, as #RRGGBB, so RangeColor must keep its value.
		Files.writeString(file.toPath(), "GridColor=#123456\n");
		GraphicsProperties.InitializeProperties(file.toURI().toURL());
		try {
			assertEquals(new Color(0x123456), GraphicsProperties.GetColor("GridColor"));
			assertEquals(range, GraphicsProperties.GetColor("RangeColor"));
			DataCanvas plot = canvas(curve("data", Color.red, new double[] {1, 2}, new double[] {1, 2}));
			GridCanvas top = new GridCanvas(plot);
			shownAndPlotted(plot);
			assertTrue(count(printedImage(top, 400, 300), new Color(0x123456), new Rectangle(400, 300)) > 100);
		} finally {
			// Writes the old grid colour back as #RRGGBB and reloads it, so later tests see the
			// colour from before this test.
			Files.writeString(file.toPath(), String.format("GridColor=#%06X%n", grid.getRGB() & 0xFFFFFF));
			GraphicsProperties.InitializeProperties(file.toURI().toURL());
		}
	}
}
