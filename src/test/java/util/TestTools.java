package util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/** Helpers for the tests: standard output capture and access to the windows a program opens. */
public final class TestTools {

	public interface Step {
		void run() throws Exception;
	}

	/** Runs the step and returns what it printed to standard output. */
	public static String printed(Step step) throws Exception {
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			step.run();
		} finally {
			System.setOut(saved);
		}
		return out.toString();
	}

	/** Runs the step on the event thread and waits for it. */
	public static void onEdt(Step step) throws Exception {
		Exception[] failure = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) throw failure[0];
	}

	/** All components of the type inside the container, in tree order. */
	public static <T> List<T> findAll(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(findAll((Container) child, type));
		}
		return found;
	}

	/** Waits up to ten seconds for a showing window with the title, and returns it. */
	public static Window waitForWindow(String title) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
				if (w.isShowing() && title.equals(t)) return w;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window titled \"" + title + "\"");
	}

	/** Shows the component alone in a packed frame, lets it settle, and returns it for the caller to dispose. */
	public static JFrame shown(Component c) throws Exception {
		JFrame frame = new JFrame("plot");
		onEdt(() -> {
			frame.add(c);
			frame.pack();
			frame.setVisible(true);
		});
		Thread.sleep(300);
		return frame;
	}

	/** What the component shows on the screen, once the event thread has painted it. */
	public static BufferedImage screen(Component c) throws Exception {
		Point[] at = new Point[1];
		onEdt(() -> at[0] = c.getLocationOnScreen());
		Toolkit.getDefaultToolkit().sync();
		Thread.sleep(200);
		return new Robot().createScreenCapture(new Rectangle(at[0].x, at[0].y, c.getWidth(), c.getHeight()));
	}

	/**
	 * Page 0 of the printable, printed on the event thread into a white image of the size, on a page
	 * whose printable area (less the 20 units a plot keeps free) is the image itself.
	 */
	public static BufferedImage printedImage(Printable p, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.black);
		g.setClip(0, 0, width, height);
		PageFormat format = new PageFormat();
		Paper paper = new Paper();
		paper.setSize(width + 20, height + 20);
		paper.setImageableArea(0, 0, width + 20, height + 20);
		format.setPaper(paper);
		onEdt(() -> p.print(g, format, 0));
		return image;
	}

	/** The number of pixels of the colour inside the rectangle of the image. */
	public static int count(BufferedImage image, Color colour, Rectangle r) {
		int n = 0;
		for (int x = r.x; x < r.x + r.width; x++)
			for (int y = r.y; y < r.y + r.height; y++)
				if (x >= 0 && y >= 0 && x < image.getWidth() && y < image.getHeight() && image.getRGB(x, y) == colour.getRGB()) n++;
		return n;
	}

	/** Disposes every window still displayable. */
	public static void disposeWindows() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w.isDisplayable()) w.dispose();
		});
	}
}
