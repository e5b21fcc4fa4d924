/*
 * Parameter dialog for the learner window with integer sliders for verbosity and numSkippable,
 * each spanning 0 to 5, whose values are written back to params and whose verbosity also goes to
 * the owning LearnerGUI.
 */
package ecgs.gui.learnerGUI;

import ecgs.gui.dialogs.ParamDialog;

public class ECGParamDialog extends ParamDialog {
	private static final long serialVersionUID = 1L;

	public ECGParamDialog(LearnerGUI g) {
		super(g, "ECG Parameters");
	}
	
	protected void setupParameters() {
		addIntSlider("verbosity", params.getVerbosity(), 0, 5, 1);
		addIntSlider("numSkippable", params.getNumSkippable(), 0, 5, 1);
	}

	public void updateParams() {
		// Updated first so that getVerbosity below reads the new value.
		params.updateParams(keys, values);
		// Through the model, so that Output's level follows the verbosity too.
		((LearnerGUI) getOwner()).setVerbosity(params.getVerbosity());
	}
	
}
