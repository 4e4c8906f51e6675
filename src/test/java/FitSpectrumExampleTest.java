/*
 * Compiles examples/FitSpectrum.java against the test class path, loads it through a new class
 * loader and runs its main on examples/line.txt on a thread of its own, while printed captures
 * what it writes. The test thread picks the second entry of the "Algorithm selection" list with a
 * synthetic click, waits for the plot window titled after the data file, and polls that window's
 * last label until it reads "Stopped". The output must then report the line's amplitude, center
 * and FWHM, and some open window must show the center in a text field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static util.TestTools.findAll;
import static util.TestTools.onEdt;
import static util.TestTools.printed;
import static util.TestTools.waitForWindow;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.tools.ToolProvider;

import org.junit.Test;

/** The README's example, compiled from its source and run on examples/line.txt. */
public class FitSpectrumExampleTest {

	/**
	 * Takes the first non-blank token after the name and an equals sign; for example "Center =
	 * 6562.81" gives 6562.81. It fails with the whole output as its message when the name is
	 * absent.
	 */
	private static double reported(String out, String name) {
		Matcher m = Pattern.compile(name + "\\s*=\\s*(\\S+)").matcher(out);
		assertTrue(out, m.find());
		return Double.parseDouble(m.group(1));
	}

	@Test
	public void exampleFitsTheLineWithTheChosenAlgorithm() throws Exception {
		Path classes = Files.createTempDirectory("example");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d", classes.toString(),
				"-cp", System.getProperty("java.class.path"), "examples/FitSpectrum.java"));
		// Delegating to the test's class loader lets the example use the same program classes as
		// the test.
		Class<?> example = new URLClassLoader(new URL[] { classes.toUri().toURL() }, getClass().getClassLoader())
				.loadClass("FitSpectrum");
		Window[] plot = new Window[1];
		String out = printed(() -> {
			// main runs apart because it waits on the dialogs that this thread drives; an
			// exception there ends only that thread.
			new Thread(() -> {
				try {
					example.getMethod("main", String[].class).invoke(null, (Object) new String[] { "examples/line.txt" });
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}).start();
			JList list = findAll((java.awt.Container) waitForWindow("Algorithm selection"), JList.class).get(0);
			onEdt(() -> {
				Rectangle cell = list.getCellBounds(1, 1);
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 5, cell.y + 5, 1, false));
			});
			plot[0] = waitForWindow("examples/line.txt");
			// Up to 400 polls of 50 ms, about 20 s; on timeout the loop just ends and the asserts
			// below decide.
			for (int i = 0; i < 400; i++) {
				List<JLabel> labels = findAll((java.awt.Container) plot[0], JLabel.class);
				if ("Stopped".equals(labels.get(labels.size() - 1).getText())) break;
				Thread.sleep(50);
			}
		});
		assertEquals(5.0e-14, reported(out, "Amplitude"), 0.1e-14);
		assertEquals(6562.8, reported(out, "Center"), 0.1);
		assertEquals(6.0, reported(out, "FWHM"), 0.2);
		assertTrue(out, out.contains(")"));
		// The component's window shows the fitted center.
		for (Window w : Window.getWindows())
			for (JTextField value : findAll((java.awt.Container) w, JTextField.class))
				if (value.getText().startsWith("6562.")) return;
		throw new AssertionError("no window shows the fitted center");
	}
}
