package ecgs.gui.learnerGUI;

import ecgs.learner.corpus.Corpus;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A simple panel allowing the selection and view of the tokenized form
 * of a CorpusToken.  Used by CorpusPane to select a token.
 * Can also be run off the command line for viewing, given a corpus path.
 */

public class CorpusBrowser extends JPanel {
	private static final long serialVersionUID = 1L;
	Corpus corpus;
    JTextArea displayArea;
    JList list;
    private static boolean useSystemLookAndFeel = true;
    
    public CorpusBrowser () {
    	// the default encapsulated in the constructor
    	this(null);
    }
    /**
     * Lists the corpus token names beside a read-only view of the selected token. A null corpus,
     * or one whose getNames returns null, gives an empty list, so the panel can still be built
     * before any corpus is loaded.
     */
    public CorpusBrowser(Corpus theCorpus) {
        super(new GridLayout(1, 0));
        corpus = theCorpus;
        Vector names;
        if (theCorpus == null) {
        	names = new Vector();
        } else {
        	names = corpus.getNames();
        	if (names == null) {
        		names = new Vector();
        	}
        }
        //Create the list and put it in a scroll pane.
        list = new JList(names);
        list.addListSelectionListener(new CorpusListListener());
        JScrollPane listPane = new JScrollPane(list);

        // 25 rows by 40 columns only sets the text area's preferred size; the split pane's
        // preferred size below decides the starting window size.
        displayArea = new JTextArea(25, 40);
        displayArea.setEditable(false);
        displayArea.setTabSize(LearnerGUI.TABSIZE);
        JScrollPane displayPane = new JScrollPane(displayArea,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JLabel corpLabel =
        	new JLabel("<html><b><u>CORPUS TOKEN</u></b></html>");
        displayPane.setColumnHeaderView(corpLabel);
        
        //Create a split pane with the two scroll panes in it.
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setLeftComponent(listPane);
        splitPane.setRightComponent(displayPane);

        splitPane.setPreferredSize(new Dimension(700, 600));
        // The list starts 200 pixels wide out of the 700-pixel split.
        splitPane.setDividerLocation(200);

        //Add the split pane to this panel.
        add(splitPane);
    }

    /**
     * A null corpus empties the list. Old text and selection are cleared, since a kept index would
     * point into the previous corpus.
     */
    public void updateCorpus(Corpus theCorpus) {
    	corpus = theCorpus;
    	if(list != null) {
    		list.setListData(theCorpus == null ? new Vector() : theCorpus.getNames());
    	}
    	clearDisplay();
    	repaint();
    }
    
    private void clearDisplay() {
    	displayArea.setText("");
    	// Clearing the selection fires the listener with index -1, which it ignores.
    	list.clearSelection();
    }

    /**
     * The list index is used directly as the token number, so getNames must list tokens in the
     * order getInputToken numbers them.
     */
    public  void displayToken(int tokenNum) {
    	displayArea.setText(corpus.getInputToken(tokenNum)
    						.toSimpleOutputFormat());
    }

    private class CorpusListListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            JList theList = (JList)e.getSource();
            // Acts only once the selection settles, so a drag across the list renders just the
            // final token.
            if (e.getValueIsAdjusting() == false) { // selection complete
                int selection = theList.getSelectedIndex();
                if (selection != -1) { // something selected?
                	displayToken(selection);
                }
            }
        }
    }
    
    public static CorpusBrowser getCorpusBrowser(Corpus theCorpus) {
    	System.out.println("Getting CorpusBrowser for " + theCorpus.getId());
    	return new CorpusBrowser(theCorpus);
    }

	/**
	 * The look and feel is set before any component is created so the new frame picks it up. If it
	 * fails, only a message is printed and the default is kept.
	 */
	public static void createAndShowGUI(Corpus theCorpus) {
		if (useSystemLookAndFeel) {
			try {
				UIManager.setLookAndFeel(
					UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {
				System.err.println("Couldn't use system look and feel.");
			}
		}

        //Create and set up the window.
        JFrame.setDefaultLookAndFeelDecorated(true);
        JFrame frame = new JFrame("Corpus Browser: " + theCorpus.getId());
        // Closing this window exits the whole program.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        //Create and set up the content pane.
        CorpusBrowser newContentPane = getCorpusBrowser(theCorpus);
        newContentPane.setOpaque(true); //content panes must be opaque
        frame.setContentPane(newContentPane);

        //Display the window.
        frame.pack();
        frame.setVisible(true);
    }

    /**
	 * @param args [0] corpus path
	 */
    public static void main(String[] args) {
    	// With no path argument nothing happens. If the corpus cannot be read, the stack trace is
    	// printed and no window opens.
    	if (args.length >= 1) {
    		try {
				// create a corpus
				final Corpus theCorpus = new Corpus(args[0]);
		        //Schedule a job for the event-dispatching thread:
		        //creating and showing this application's GUI.
		        SwingUtilities.invokeLater(new Runnable() {
		            public void run() {
		                createAndShowGUI(theCorpus);
		            }
		        });
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
	}
}
