/*
 * Status strip for the learner window: a read-only 80-column information field filled by
 * setInfoText, and a label that tracks the pointer over any component this panel is registered on
 * as a mouse motion listener.
 */
package ecgs.gui.learnerGUI;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class InfoPanel extends JPanel implements MouseMotionListener {
	LearnerGUI top;
	JLabel mousePosition;
	JTextField info;
	JLabel infoLabel;
	JLabel blank2;

	InfoPanel(LearnerGUI top) {
		this.top = top;
		infoLabel = new JLabel(" Information: ");
		add(infoLabel);
		info = new JTextField(80);
		info.setEditable(false);
		add(info);
		blank2 = new JLabel("     ");
		add(blank2);
		mousePosition = new JLabel("");
		add(mousePosition);
	}
	
	public void setInfoText(String str) {
		info.setText(str);
	}
	
	// Display mouse coordinates.
    public void mouseDragged(MouseEvent e) {
        // Point coordinates come back as doubles, so a drag at x 12, y 34 reads (12.0,34.0).
        mousePosition.setText("(" + e.getPoint().getX() + ","
        		   + e.getPoint().getY() + ")");
    }
    
    public void mouseMoved(MouseEvent e) {
        mousePosition.setText("(" + e.getPoint().getX() + ","
        		   + e.getPoint().getY() + ")");
    }

}
