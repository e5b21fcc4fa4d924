package ecgs.gui.learnerGUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Demo window with tabs for analysis mode, learning mode and grammar
 * comparison.
 */
public class testingGUI extends JPanel {

	private static final int HEIGHT = 680;
	private static final int WIDTH = 1024;
	private static final int PANEHEIGHT = 600;
	private static final int PANEWIDTH = 1000;

	public testingGUI() {
		super(new GridLayout(1, 1));
		// GridLayout(int rows, int cols, int hgap, int vgap)
		
		JTabbedPane tabbedPane = new JTabbedPane();

		//tabs along the bottom
		tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);

		JComponent panel1 = makeTextPanel("Analysis mode");
		// Only the first tab sets a size; the tabbed pane sizes to its largest tab, so the others
		// get the same area.
		panel1.setPreferredSize(new Dimension(PANEWIDTH,PANEHEIGHT));
		tabbedPane.addTab("Analysis mode", panel1);

		JComponent panel2 = makeTextPanel("Learning mode");
		tabbedPane.addTab("Learning mode", panel2);

		JComponent panel3 = makeTextPanel("Compare Grammar");
		tabbedPane.addTab("Compare Grammar", panel3);

		add(tabbedPane);
	}

	// Adds a panel to a tab
	protected JComponent makeTextPanel(String text) {
		// False turns off double buffering for this panel.
		JPanel panel = new JPanel(false);
		JLabel filler = new JLabel(text);
		filler.setHorizontalAlignment(JLabel.CENTER);
		panel.setLayout(new GridLayout(1, 1));
		panel.add(filler);
		return panel;
	}

	// Displays JFrame depending of size and platform UI
	private static void createAndShowGUI() {
		// Make sure we have nice window decorations.
		JFrame.setDefaultLookAndFeelDecorated(true);

		// Create and set up the window.
		JFrame frame = new JFrame("Demo");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// Create and set up the content pane.
		JComponent newContentPane = new testingGUI();
		newContentPane.setOpaque(true); // content panes must be opaque
		frame.getContentPane().add(newContentPane, BorderLayout.CENTER);

		// Display the window.
		frame.pack();
		frame.setVisible(true);
		// Called after pack() and setVisible, so the frame ends at 1024x680 whatever the packed
		// size was.
		frame.setSize(new Dimension(WIDTH, HEIGHT));
	}

	public static void main(String[] args) {
		// Schedule a job for the event-dispatching thread:
		// creating and showing this application's GUI.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}
		});
	}
}
