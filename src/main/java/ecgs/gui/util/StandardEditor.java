package ecgs.gui.util;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * A modal editor dialog: the editor in the centre and a row of command buttons below it.
 * Subclasses supply both parts through the hooks, which the constructor does not call, so a
 * subclass may build its widgets after <code>super(...)</code>.
 */
public abstract class StandardEditor
{

	/** What closing the dialog does to it: it is disposed. */
	public enum CloseAction { DISPOSE }

	protected JDialog fDialog;

	protected JFrame fParent;

	protected StandardEditor(String aTitle, JFrame aParent, CloseAction aCloseAction)
	{
		fParent = aParent;
		fDialog = new JDialog(aParent, aTitle, true);
		fDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	/**
	 * Lays out the editor and the command row, centres the dialog on its parent and shows it.
	 * The dialog is modal: this returns once it is closed.
	 */
	public void showDialog()
	{
		fDialog.getContentPane().removeAll();
		fDialog.getContentPane().add(getEditorUI(), BorderLayout.CENTER);
		fDialog.getContentPane().add(getCommandRow(), BorderLayout.SOUTH);
		fDialog.pack();
		fDialog.setLocationRelativeTo(fParent);
		fDialog.setVisible(true);
	}

	void closeDialog()
	{
		fDialog.dispose();
	}

	abstract JComponent getEditorUI();

	abstract JComponent getCommandRow();

	abstract void okAction();
}
