package ecgs.gui.util;

import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Small helpers shared by the dialogs.
 */
public final class UiUtil
{

	private UiUtil()
	{
	}

	/**
	 * A right-aligned row of buttons of equal width.
	 */
	public static JComponent getCommandRow(List<JButton> buttons)
	{
		int width = 0;
		int height = 0;
		for (JButton b : buttons)
		{
			width = Math.max(width, b.getPreferredSize().width);
			height = Math.max(height, b.getPreferredSize().height);
		}
		JPanel row = new JPanel();
		row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
		row.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		row.add(Box.createHorizontalGlue());
		for (JButton b : buttons)
		{
			b.setPreferredSize(new java.awt.Dimension(width, height));
			b.setMaximumSize(b.getPreferredSize());
			row.add(Box.createHorizontalStrut(6));
			row.add(b);
		}
		return row;
	}

	/**
	 * The command row of a dialog: OK, the default button, runs the given action; Cancel closes
	 * the dialog.
	 */
	public static JComponent getOkCancelRow(JDialog dialog, ActionListener okAction)
	{
		JButton ok = new JButton("OK");
		ok.addActionListener(okAction);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dialog.dispose());
		dialog.getRootPane().setDefaultButton(ok);
		return getCommandRow(Arrays.asList(ok, cancel));
	}
}
