/*
 * Checks rules the plot canvases keep, building each plot with PlotTest's helpers and disposing
 * every window after each test. It covers data limits and degenerate ranges, shift-click naming of
 * curves, the type-in corner dialogs, the shared WCSCursor, ranges in units without conversion,
 * printing after a failed plot, and colours loaded from properties files.
 */
package graphics;

import static graphics.PlotTest.canvas;
import static graphics.PlotTest.curve;
import static graphics.PlotTest.device;
import static graphics.PlotTest.mouse;
import static graphics.PlotTest.shownAndPlotted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static util.TestTools.count;
import static util.TestTools.findAll;
import static util.TestTools.onEdt;
import static util.TestTools.printedImage;
import static util.TestTools.waitForWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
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
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import util.TestTools;
import util.XUnits;

/** The rules the plot canvases rest on: limits, curve identification, type-in corners, cursor, ranges, colours. */
public class CanvasRulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void disposeWindows() throws Exception {
		TestTools.disposeWindows();
	}

	@Test
	public void limitsCoverAllDataButMarkersAndNeverCollapse() throws Exception {
		// Curve a's undefined first y (-1.1E70) is skipped, so the limits are x 0..5 over both
		// curves and y 4..6; Viewport takes xmin, xmax, ymin, ymax.
		DataCanvas plot = canvas(curve("a", Color.red, new double[] {1, 2, 3}, new double[] {-1.1E70, 4, 6}),
				curve("b", Color.blue, new double[] {0, 5}, new double[] {5, 5}));
		// A zero range becomes 0..1, so the transform and the ticks stay finite.
		DataCanvas flat = canvas(curve("flat", Color.red, new double[] {2, 2}, new double[] {7, 7}));
		shownAndPlotted(plot, flat);
		assertEquals(new Viewport(0, 5, 4, 6), plot.getWCSViewport());
		assertEquals(new Viewport(0, 1, 0, 1), flat.getWCSViewport());
	}

	@Test
	public void shiftClickNamesOnlyACurveCloserThanTenPixels() throws Exception {
		DataCanvas plot = canvas(curve("line", Color.red, new double[] {0, 5, 10}, new double[] {0, 5, 5}));
		FrameCanvas top = new FrameCanvas(plot);
		shownAndPlotted(plot);
		// The segment from (5, 5) to (10, 5) runs along the top edge, y 20.
		double x = device(plot, 7.5, 5).x;
		// x lies on that segment. At y 30 the click is 10 pixels below it and names nothing; at y
		// 29 it is 9 pixels off and names the curve, but only with shift.
		mouse(top, MouseEvent.MOUSE_CLICKED, InputEvent.SHIFT_MASK, x, 30);
		assertNull(plot.getToolTipText());
		mouse(top, MouseEvent.MOUSE_CLICKED, 0, x, 29);
		assertNull(plot.getToolTipText());
		mouse(top, MouseEvent.MOUSE_CLICKED, InputEvent.SHIFT_MASK, x, 29);
		assertEquals("line", plot.getToolTipText());
		// A click far from every curve keeps the name; a move of more than 5 pixels from it clears it.
		mouse(top, MouseEvent.MOUSE_CLICKED, InputEvent.SHIFT_MASK, 350, 200);
		// (355, 195) is 5 pixels off in each axis and keeps the name; (350, 206) is 6 pixels off
		// in y and clears it.
		mouse(top, MouseEvent.MOUSE_MOVED, 0, 355, 195);
		assertEquals("line", plot.getToolTipText());
		mouse(top, MouseEvent.MOUSE_MOVED, 0, 350, 206);
		assertNull(plot.getToolTipText());
	}

	/**
	 * invokeLater does not wait for the click to be handled, so the test goes on while the dialog
	 * the click opens is up; that dialog has an empty title.
	 */
	private static JDialog openTypeIn(Component c, double x, double y) throws Exception {
		EventQueue.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, (int) x, (int) y, 1, false)));
		return (JDialog) waitForWindow("");
	}

	@Test
	public void typeInCornersEditTheirOwnLimitsAndBadNumbersChangeNothing() throws Exception {
		DataCanvas plot = canvas(curve("data", Color.red, new double[] {1000, 3000}, new double[] {1, 3}));
		WCSTypeInCanvas typeIn = new WCSTypeInCanvas(plot);
		shownAndPlotted(plot);
		// Set after plotting; the dialog's axis-type box must show it.
		typeIn.setAxisType(AxisType.LOGY);
		Viewport dev = plot.getCanvasViewport();
		// The bottom-right corner holds XMax and YMin; closing the dialog applies it as OK does.
		JDialog dialog = openTypeIn(typeIn, dev.getXMax() - 5, dev.getYMax() + 5);
		// Field 0 holds XMax and field 1 holds YMin, here the data's 3000 and 1.
		List<JTextField> fields = findAll(dialog, JTextField.class);
		assertEquals("3000.0", fields.get(0).getText());
		assertEquals("1.0", fields.get(1).getText());
		assertEquals(AxisType.LOGY, findAll(dialog, JComboBox.class).get(0).getSelectedItem());
		onEdt(() -> {
			fields.get(0).setText("2500");
			// Spaces around a number are accepted: " 1e-1 " sets YMin to 0.1, giving x 1000..2500
			// and y 0.1..3.
			fields.get(1).setText(" 1e-1 ");
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		});
		Viewport typed = new Viewport(1000, 2500, 0.1, 3);
		assertEquals(typed, plot.getWCSViewport());
		assertEquals(AxisType.LOGY, plot.getAxisType());

		// The top-left corner edits XMin and YMax; "three" does not parse, so the first button
		// closes the dialog and keeps the limits as they were.
		JDialog again = openTypeIn(typeIn, dev.getXMin(), dev.getYMin());
		onEdt(() -> {
			findAll(again, JTextField.class).get(1).setText("three");
			findAll(again, JButton.class).get(0).doClick();
		});
		assertFalse(again.isDisplayable());
		assertEquals(typed, plot.getWCSViewport());
	}

	@Test
	public void cursorFollowsMovesAndArrowKeysButNotShiftMoves() throws Exception {
		DataCanvas plot = canvas(curve("data", Color.red, new double[] {0, 10}, new double[] {0, 10}));
		CursorCanvas cursor = new CursorCanvas(plot);
		try {
			shownAndPlotted(plot);
			// Taken after plotting, once the transform maps device pixels to data.
			WCSTransform t = plot.getTransform();
			// Without units the shared position is the canvas's own WCS position.
			mouse(cursor, MouseEvent.MOUSE_MOVED, 0, 200, 100);
			assertEquals(t.getWCSPosition(new Point2D.Double(200, 100)), WCSCursor.getInstance().getPosition());
			// A shift move leaves the position at the one from (200, 100).
			mouse(cursor, MouseEvent.MOUSE_MOVED, InputEvent.SHIFT_MASK, 250, 150);
			assertEquals(t.getWCSPosition(new Point2D.Double(200, 100)), WCSCursor.getInstance().getPosition());
			// The left arrow moves the cursor one pixel, from x 200 to 199, and keeps y.
			onEdt(() -> cursor.dispatchEvent(new KeyEvent(cursor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED)));
			assertEquals(t.getWCSPosition(new Point2D.Double(199, 100)), WCSCursor.getInstance().getPosition());
		} finally {
			// Detaches this canvas from the WCSCursor singleton even when an assert fails.
			cursor.stopCursorObservation();
		}
	}

	@Test
	public void rangeInUnitsWithoutConversionIsDrawnAsGiven() throws Exception {
		DataCanvas plot = canvas(curve("data", Color.red, new double[] {0, 100}, new double[] {0, 1}));
		RangeCanvas ranges = new RangeCanvas(plot);
		// XUnits has no conversion for this name, so the range values 20 and 40 are drawn at data
		// x 20 and 40.
		ranges.setXUnits(new XUnits("Bin number"));
		DataSet range = new DataSet(new double[] {20, 40}, new double[] {0, 0});
		range.getPlotAttributes().setColor(Color.blue);
		ranges.attachRange(range);
		shownAndPlotted(plot);
		BufferedImage image = printedImage(ranges, 400, 300);
		int x1 = (int) device(plot, 20, 0).x, x2 = (int) device(plot, 40, 0).x;
		// The bar on row 227 runs from x1 to x2 inclusive, and the end tick at x1 covers rows 217
		// to 237.
		assertEquals(x2 - x1 + 1, count(image, Color.blue, new Rectangle(0, 227, 400, 1)));
		assertEquals(21, count(image, Color.blue, new Rectangle(x1, 217, 1, 21)));
	}

	/**
	 * Times out instead of hanging if a layer waits for a plot that never finishes.
	 */
	@Test(timeout = 20000)
	public void layersOfAPlotThatFailedDrawNothingInsteadOfWaiting() throws Exception {
		// A data set without points makes plot fail after it has set the device viewport.
		DataCanvas plot = canvas(new DataSet(new double[0], new double[0]));
		// Five layers stacked on the plot, each wrapping the one below it.
		CursorCanvas top = new CursorCanvas(new RangeCanvas(new GridCanvas(new FrameCanvas(new AxisCanvas(plot)))));
		Graphics g = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics();
		g.setClip(0, 0, 400, 300);
		try {
			// The first print passes the plot's failure on; printing again must return PAGE_EXISTS
			// without throwing.
			assertThrows(ArrayIndexOutOfBoundsException.class, () -> top.print(g, new PageFormat(), 0));
			assertEquals(Printable.PAGE_EXISTS, top.print(g, new PageFormat(), 0));
		} finally {
			top.stopCursorObservation();
		}
	}

	@Test
	public void unreadableFilesKeepTheColoursAndBadValuesGiveBlack() throws Exception {
		// The current colours, kept to compare with after the loads below.
		Color grid = GraphicsProperties.GetColor("GridColor"), box = GraphicsProperties.GetColor("BoxColor");
		// A null URL and a missing file both leave the colours unchanged.
		GraphicsProperties.InitializeProperties(null);
		GraphicsProperties.InitializeProperties(new File(folder.getRoot(), "missing.properties").toURI().toURL());
		assertEquals(grid, GraphicsProperties.GetColor("GridColor"));
		assertEquals(Color.black, GraphicsProperties.GetColor("NoSuchColour"));
		File file = folder.newFile("colours.properties");
		// "blue" is not read as a colour, so BoxColor gives black.
		Files.writeString(file.toPath(), "BoxColor=blue\n");
		GraphicsProperties.InitializeProperties(file.toURI().toURL());
		try {
			assertEquals(Color.black, GraphicsProperties.GetColor("BoxColor"));
		} finally {
			// The loaded colour outlives this test, so the file is rewritten with the old box
			// colour as #RRGGBB, alpha masked off, and loaded again; for example, RGB 0xFF808080
			// gives "#808080".
			Files.writeString(file.toPath(), String.format("BoxColor=#%06X%n", box.getRGB() & 0xFFFFFF));
			GraphicsProperties.InitializeProperties(file.toURI().toURL());
		}
	}
}
