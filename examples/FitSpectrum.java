/*
 * Reads a text file of wavelength, flux and optional error columns into a SingleSpectrum, fits one
 * Gaussian component to it, and shows data and model in a window. The spectrum is filled first,
 * because the model, the plot and the fit all read its arrays. The algorithm chosen in a dialog
 * gets the model's component database, the spectrum arrays and the four status labels. Its command
 * prints the component and replots once the status is no longer RUNNING.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import fit.AlgorithmFactory;
import fit.MinimizationAlgorithm;
import graphics.AxisCanvas;
import graphics.CursorCanvas;
import graphics.DataCanvas;
import graphics.DataSet;
import graphics.FrameCanvas;
import graphics.GraphicsProperties;
import graphics.GridCanvas;
import graphics.Viewport;
import graphics.WCSTypeInCanvas;
import spectrum.ContinuousIntensity;
import spectrum.DiscreteWavelength;
import spectrum.SingleSpectrum;
import spectrum.function.Function;
import spectrum.function.FunctionFactory;
import util.Command;
import util.XUnits;
import util.YUnits;

/**
 * Example: fits one model component to a spectrum read from a text file of "wavelength flux
 * [error]" lines (Angstrom, erg/s/cm^2/A), and plots data and model.
 *
 *     java -cp target/classes examples/FitSpectrum.java examples/line.txt
 */
public class FitSpectrum {

	public static void main(String[] args) throws Exception {
		// 1. Read the two or three columns into a spectrum; without a third there are no errors.
		List<double[]> rows = new ArrayList<double[]>();
		BufferedReader in = new BufferedReader(new FileReader(args[0]));
		for (String line; (line = in.readLine()) != null;) {
			String[] columns = line.trim().split("\\s+");
			// A blank line trims to "", which splits to one token and is skipped; a line with a
			// non-numeric token makes parseDouble throw.
			if (columns.length < 2) continue;
			double[] row = new double[columns.length];
			for (int k = 0; k < row.length; k++) row[k] = Double.parseDouble(columns[k]);
			rows.add(row);
		}
		in.close();
		int n = rows.size();
		// The first row alone decides whether errors are read, so every row must have at least as
		// many columns as the first, and the file needs at least one data row for rows.get(0).
		double[] w = new double[n], f = new double[n], e = rows.get(0).length > 2 ? new double[n] : null;
		for (int i = 0; i < n; i++) {
			w[i] = rows.get(i)[0];
			f[i] = rows.get(i)[1];
			if (e != null) e[i] = rows.get(i)[2];
		}
		SingleSpectrum spectrum = new SingleSpectrum(n);
		spectrum.setName(args[0]);
		spectrum.setWavelengths(w, XUnits.GetStandardUnits());
		// setValues and setErrors act on the selected intensity ID, and setValues creates the
		// dataset when the ID is new. "FLUX" must be selected and given values before setErrors,
		// which needs an existing dataset.
		spectrum.selectIntensity("FLUX");
		spectrum.setValues(f, YUnits.GetStandardUnits());
		// A null array leaves the dataset without errors.
		spectrum.setErrors(e);

		// 2. The model: one component, first placed on the data.
		DataSet data = new DataSet(spectrum.getWavelengths(), spectrum.getValues());
		data.setID(spectrum.getName());
		DiscreteWavelength wavelengths = new DiscreteWavelength(n);
		wavelengths.setValues(spectrum.getWavelengths());
		wavelengths.setOriginalUnits(spectrum.getWavelengthUnits());
		ContinuousIntensity model = new ContinuousIntensity(wavelengths);
		Function component = FunctionFactory.getFunction(0);
		// For the Gaussian, Center and Amplitude come from the highest valid point and FWHM is a
		// tenth of the box width; data spanning 4000 to 5000 gives an FWHM of 100.
		component.coarseAdjust(new Viewport(data.getXMin(), data.getXMax(), data.getYMin(), data.getYMax()),
				(XUnits) spectrum.getWavelengthUnits(), (YUnits) spectrum.getUnits(),
				spectrum.getWavelengths(), spectrum.getValues());
		model.addComponent(component);

		// 3. Plot data and model, and open the component's window.
		DataSet curve = new DataSet(wavelengths.getValues(), model.getValues());
		curve.setID("Model");
		curve.getPlotAttributes().setColor(GraphicsProperties.GetColor("SpectralModelColor"));
		DataCanvas canvas = new DataCanvas();
		canvas.attachDataSet(data);
		canvas.attachDataSet(curve);
		AxisCanvas axes = new AxisCanvas(canvas);
		axes.setTitles("Wavelength (" + spectrum.getWavelengthUnits() + ")", "Flux (" + spectrum.getUnits() + ")");
		CursorCanvas cursor = new CursorCanvas(new GridCanvas(new FrameCanvas(axes)));
		cursor.setXUnits(spectrum.getWavelengthUnits());
		cursor.setYUnits(spectrum.getUnits());
		new WCSTypeInCanvas(cursor);

		String[] captions = { "Chi^2", "Iteration", "Tolerance", "Status" };
		JLabel[] labels = new JLabel[captions.length];
		// GridLayout fills row by row, so the captions form the top row and the value labels the
		// bottom row. The labels keep the caption order used by setReportingWidgets.
		JPanel status = new JPanel(new GridLayout(2, captions.length));
		for (String caption : captions) status.add(new JLabel(caption));
		for (int k = 0; k < labels.length; k++) status.add(labels[k] = new JLabel(" "));
		JFrame frame = new JFrame(spectrum.getName());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(canvas, BorderLayout.CENTER);
		frame.getContentPane().add(status, BorderLayout.SOUTH);
		frame.setSize(700, 500);
		frame.setVisible(true);
		component.getWidget();

		// 4. Fit the spectrum with the algorithm chosen in the dialog.
		MinimizationAlgorithm algorithm = AlgorithmFactory.GetFromWidget();
		// A null algorithm means none was chosen in the dialog, so the program ends without
		// fitting.
		if (algorithm == null) {
			System.out.println("No algorithm chosen.");
			System.exit(0);
		}
		algorithm.setComponentDatabase(model.getComponentDatabase());
		algorithm.setDataArrays(spectrum.getWavelengths(), spectrum.getValues(), spectrum.getErrors());
		algorithm.setChisq(true);
		algorithm.setReportingWidgets(labels[0], labels[1], labels[2], labels[3]);
		algorithm.setCommand(new Command() {
			public void execute(Object o) {
				// The command receives an Integer status; every state other than RUNNING prints
				// the component's parameters to standard output. The replot is queued with
				// invokeLater so it runs on the Swing event thread.
				if (((Integer) o).intValue() != MinimizationAlgorithm.RUNNING) {
					component.print(new PrintWriter(System.out, true));
					SwingUtilities.invokeLater(canvas::plot);
				}
			}
		});
		algorithm.startRunning(100, false);
	}
}
