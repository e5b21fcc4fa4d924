package ecgs.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import ecgs.gui.learnerGUI.LearnerGUI;
import ecgs.gui.util.UiUtil;
import ecgs.util.Parameters;

/**
 * A modal dialog with one labelled slider per parameter. OK collects the (key, value) pairs
 * into keys and values, calls updateParams() and closes; Cancel closes.
 */
public abstract class ParamDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	protected Parameters params;
	protected Vector keys = new Vector();
	protected Vector values = new Vector();

	private JPanel sliderPanel = new JPanel(new GridLayout(0, 1, 4, 4));
	private List<String> sliderKeys = new ArrayList<String>();
	private List<JSlider> sliders = new ArrayList<JSlider>();

	public ParamDialog(LearnerGUI owner, String title) {
		super(owner, title, true);
		params = owner.getModel().getParameters();
		sliderPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		setupParameters();

		getContentPane().add(sliderPanel, BorderLayout.CENTER);
		getContentPane().add(UiUtil.getOkCancelRow(this, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okAction();
			}
		}), BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Adds a row with the key's name and a slider from min to max set at value.
	 */
	protected void addIntSlider(String key, int value, int min, int max, int majorTick) {
		JSlider slider = new JSlider(min, max, Math.max(min, Math.min(max, value)));
		slider.setMajorTickSpacing(majorTick);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setSnapToTicks(true);
		JPanel row = new JPanel(new BorderLayout(8, 0));
		row.add(new JLabel(key), BorderLayout.WEST);
		row.add(slider, BorderLayout.CENTER);
		sliderPanel.add(row);
		sliderKeys.add(key);
		sliders.add(slider);
	}

	/**
	 * Collects the sliders' values into keys and values, calls updateParams() and closes.
	 */
	protected void okAction() {
		keys.clear();
		values.clear();
		for (int i = 0; i < sliders.size(); i++) {
			keys.add(sliderKeys.get(i));
			values.add(Integer.valueOf(sliders.get(i).getValue()));
		}
		updateParams();
		dispose();
	}

	protected abstract void setupParameters();

	public abstract void updateParams();
}
