package fit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.WindowConstants;

import util.ErrorDialog;
import util.Recenter;

/**
 * This is a static factory which is intended to produce MinimizationAlgorithm
 * objects on the basis of textual information supplied by the user.
 *
 * <br>To add a new algorithm, simply add a line " algorithm_source.add( new
 * AlgorithmName() )" in the static initializer below.
 *
 **/

public class AlgorithmFactory {

	private static JDialog dialog;

	private static JList list;

	private static int index;

	private static JTextField text;

	private static MinimizationAlgorithm selected = null;

	/**
	 * Registered prototypes shared by all callers. An index passed to GetAlgorithm is a position
	 * in the order of addition.
	 */
	private static Vector algorithm_source = new Vector();

	//A static initializer: add intantiations of algorithms in the line below
	static {
		algorithm_source.add(new Amoeba());
		algorithm_source.add(new LevenbergMarquardt());
	}

	/**
	 * Returns a clone, so callers never change the registered prototype. Returns null for an index
	 * outside 0..size-1 or if cloning fails.
	 */
	public static MinimizationAlgorithm GetAlgorithm(int n) {

		if (n < 0 || n >= algorithm_source.size())
			return null;

		MinimizationAlgorithm algorithm = null;
		try {
			algorithm = (MinimizationAlgorithm) ((MinimizationAlgorithm) algorithm_source.get(n)).clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
		return algorithm;
	}

	/**
	 * Shows a modal chooser and returns a clone of the clicked entry or of the algorithm whose class
	 * name was entered. Returns null when the dialog is dismissed or closed.
	 */
	public static MinimizationAlgorithm GetFromWidget() {
		// Reset so a choice from an earlier call is not returned again.
		selected = null;
		dialog = new JDialog();
		dialog.setTitle("Algorithm selection");
		dialog.setModal(true);
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		list = new JList();
		list.setPreferredSize(new Dimension(250, 200));
		list.setBackground(Color.white);
		list.setFont(new Font("dialog.bold", Font.BOLD, 14));
		JScrollPane scroller = new JScrollPane();
		JViewport viewport = scroller.getViewport();
		viewport.setPreferredSize(list.getPreferredSize());
		viewport.add(list);
		dialog.getContentPane().add(scroller);
		// Attach labels to the list
		String[] s = new String[algorithm_source.size()];
		int w = 0;
		for (int i = 0; i < s.length; i++) {
			s[i] = new String(" " + algorithm_source.get(i));
			// Rough width of 7 pixels per character. For example, "Simplex minimization " has 21
			// characters, giving 147 px.
			w = Math.max( algorithm_source.get(i).toString().length() * 7, w);
		}
		list.setListData(s);
		// Requires at least one registered algorithm, otherwise s[0] throws. The prototype fixes
		// the cell height that the next line multiplies by the entry count.
		list.setPrototypeCellValue(s[0]);
		list.setPreferredSize(new Dimension(Math.max(list.getPreferredSize().width, w), list.getFixedCellHeight()
				* s.length));

		// Process selections
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// locationToIndex gives -1 when there is no entry, and the check ignores that
				// case.
				index = list.locationToIndex(e.getPoint());
				if (index >= 0) {
					selected = GetAlgorithm(index);
					dialog.dispose();
				}
			}

		});

		Container text_container = new JPanel();
		text = new JTextField(30);
		text.setEditable(true);

		// A class name typed here is instantiated and added to the list of algorithms.
		text.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String algorithmName = text.getText();

				Object algorithm = null;
				try {
					// Needs a fully qualified class name with a public no-argument constructor.
					// Any failure is shown and the field is cleared.
					algorithm = Class.forName(algorithmName).newInstance();
					if (algorithm instanceof MinimizationAlgorithm) {
						// The new instance stays in the static registry for later calls and acts
						// as a prototype for GetAlgorithm.
						algorithm_source.add(algorithm);
						index = algorithm_source.size() - 1;
						selected = GetAlgorithm(index);
						dialog.dispose();
					} else
						new ErrorDialog("   Not a valid algorithm   ");
				} catch (Exception ex) {
					new ErrorDialog(ex.toString());
					text.setText("");
				}
			}
		});
		text_container.add(text);
		dialog.getContentPane().add(text_container, "North");

		// Add a dismiss button
		Container buttons = new JPanel();
		buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JButton dismiss = new JButton("Dismiss");
		dismiss.setToolTipText("Disposes this selector");
		buttons.add(dismiss);
		dismiss.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		dialog.getContentPane().add(buttons, "South");

		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dialog.dispose();
			}
		});

		dialog.pack();
		Recenter.ScreenCenter(dialog, null);
		// For a modal dialog, show() blocks until dispose, so the return below sees the final
		// selection.
		dialog.show();

		return selected;
	}

	public static int GetNumberOfAlgorithms() {
		return algorithm_source.size();
	}

	// For debugging
	public static void main(String arg[]) {
		MinimizationAlgorithm algorithm = GetFromWidget();
		System.out.println("Done  " + algorithm);
		if (algorithm != null)
			System.out.println(algorithm.getClass().getName());
		System.exit(0);
	}

}
