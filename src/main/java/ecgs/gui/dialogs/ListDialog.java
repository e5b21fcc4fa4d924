/*
 * Shows a modal dialog listing the given items with the first one preselected. OK copies the
 * list's current selection into selected and disposes the dialog, while Cancel only disposes it.
 * Because the dialog is modal, the caller makes it visible and, once that returns, reads the
 * result through getSelectedValue.
 */
package ecgs.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import ecgs.gui.util.UiUtil;

/**
 * A modal dialog to pick one value from a list. After it closes, getSelectedValue() returns
 * the value chosen with OK, or null if it was cancelled.
 */
public class ListDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private JList list;
	/**
	 * Stays null unless OK is pressed, which is how a cancelled dialog is told apart.
	 */
	private Object selected = null;

	public ListDialog(Frame owner, String name, Vector<?> items) {
		super(owner, name, true);
		list = new JList(items);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With an empty Vector nothing is selected, so pressing OK stores null, just as Cancel
		// would.
		if (!items.isEmpty()) {
			list.setSelectedIndex(0);
		}
		JLabel label = new JLabel(name + ":");
		label.setBorder(BorderFactory.createEmptyBorder(6, 6, 0, 6));
		getContentPane().add(label, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(UiUtil.getOkCancelRow(this, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The selection is read before dispose, while the list still holds it.
				selected = list.getSelectedValue();
				dispose();
			}
		}), BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	public Object getSelectedValue() {
		return selected;
	}
}
