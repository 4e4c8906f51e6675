package spectrum.function;

import static org.junit.Assert.assertEquals;
import static util.TestTools.findAll;
import static util.TestTools.onEdt;

import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

/** The component database that holds a model's components. */
public class ComponentDatabaseTest {

	@Test
	public void cloneLeavesTheOpenWindowWithTheOriginal() throws Exception {
		ComponentDatabase cdb = new ComponentDatabase();
		Function g = FunctionFactory.getFunction(0);
		cdb.addComponent(g);
		onEdt(g::getWidget);
		onEdt(cdb::clone);
		onEdt(() -> g.getParameter(0).setError(0.25));
		List<Parameter.ParameterGUI> panels = findAll(g.gui, Parameter.ParameterGUI.class);
		assertEquals("0.25", findAll(panels.get(0), JLabel.class).get(1).getText());
		onEdt(g::dispose);
	}
}
