/*
 * Builds the learner window's menu bar of Grammar, Edit, Analyze, Data, Learn, Settings and Misc
 * menus and adds one AnalysisPane as action listener to every item, including the undo and redo
 * items and the Load corpus submenu's entries. Later code finds menus and items by their visible
 * text through getMenu and getMenuItem, so menu titles, item labels and the string constants must
 * stay identical; a mismatch throws an Error at the call. Undo and redo share one UndoManager: the
 * edit listener records each edit it is given, and the two actions refresh each other's enabled
 * state and label after every undo, redo or new edit.
 */
package ecgs.gui.learnerGUI;

import ecgs.util.Assert;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class ECGMenuBar extends JMenuBar {
	private static final long serialVersionUID = 1L;
	
	protected UndoAction undoAction;
    protected RedoAction redoAction;
    protected UndoManager undo;
    protected MyUndoableEditListener undoListener;

    /**
     * The title must equal GRAMMAR_MENU, since the enable setters look this menu up by that text.
     */
    protected JMenu fileMenu = new JMenu("Grammar");
    protected JMenu editMenu;
    protected JMenu analyzeMenu;
    protected JMenu learnMenu;
    protected JMenu dataMenu;
    protected JMenu grammarMenu;
    protected JMenu miscMenu;
    
    /**
     * Each constant equals the title of a menu built in the constructor and is the key getMenu
     * matches against.
     */
    static final String GRAMMAR_MENU = "Grammar";
    static final String EDIT_MENU = "Edit";
    static final String ANALYZE_MENU = "Analyze";
    static final String DATA_MENU = "Data";
    static final String LEARN_MENU = "Learn";
    static final String SETTINGS_MENU = "Settings";
    static final String MISC_MENU = "Misc";
    
    public ECGMenuBar(AnalysisPane aPane, LearnerGUI top) {
    	// File Menu
        fileMenu.add(new JMenuItem("Load..."));
        fileMenu.add(new JMenuItem("Reload"));
        fileMenu.add(new JMenuItem("Edit"));
        fileMenu.add(new JMenuItem("Verify"));
        fileMenu.addSeparator();
        fileMenu.add(new JMenuItem("Save"));
        fileMenu.add(new JMenuItem("Save as..."));
        fileMenu.addSeparator();
        // The second argument sets Q as the item's mnemonic.
        fileMenu.add(new JMenuItem("Quit", KeyEvent.VK_Q));
        add(fileMenu);
        // Edit Menu
        editMenu = new JMenu("Edit");
        // Undo/Redo
        undo = new UndoManager();
        // The listener is attached to no document in this class; getUndoListener hands it out, and
        // edits reach the undo manager only through it.
        undoListener = new MyUndoableEditListener();
        undoAction = new UndoAction();
        editMenu.add(undoAction);
        redoAction = new RedoAction();
        editMenu.add(redoAction);
        add(editMenu);
        
        // Analysis Menu
        analyzeMenu = new JMenu("Analyze");
        analyzeMenu.add(new JMenuItem("Analyze corpus"));
        analyzeMenu.add(new JMenuItem("Analyze next token"));
        analyzeMenu.addSeparator();
        analyzeMenu.add(new JCheckBoxMenuItem("Merge structures", false));
        analyzeMenu.add(
        	new JCheckBoxMenuItem("Random choice spanning analysis", false));
        add(analyzeMenu);
        
        // Data Menu
        dataMenu = new JMenu("Data");
        dataMenu.setMnemonic(KeyEvent.VK_D);
        // Load corpus is a nested menu; its two entries get the listener through the call below,
        // because the later loop only walks the items directly in each top-level menu, where the
        // submenu itself is one item.
        JMenu submenu = new JMenu("Load corpus...");
        submenu.setMnemonic(KeyEvent.VK_L);
        submenu.add(new JMenuItem("from tokens"));
        submenu.add(new JMenuItem("from transcript"));
        dataMenu.add(submenu);
        add(dataMenu);
        
        // add action listener for each submenu
        addMenuListener(aPane, submenu);
        
        // Learn menu
        learnMenu = new JMenu("Learn");
        learnMenu.add(new JMenuItem("Learn from next token"));
        learnMenu.add(new JMenuItem("Learn until stable"));
        learnMenu.add(new JMenuItem("Learn from episode"));
        add(learnMenu);
        // Settings menu
        JMenu settingsMenu = new JMenu("Settings");
        settingsMenu.add(new JMenuItem("Set parameters..."));
        add(settingsMenu);
        // Misc menu
        miscMenu = new JMenu("Misc");
        miscMenu.setMnemonic(KeyEvent.VK_M);
        miscMenu.add(new JMenuItem("Process test token"));
        miscMenu.addSeparator();
        add(miscMenu);
        
        // add action listener for each submenu
        for(int i=0; i<this.getMenuCount(); i++) {
        	JMenu jm = this.getMenu(i);
            addMenuListener(aPane, jm);
            jm.setEnabled(true);
        }

        // Reload, Save and Save as... start disabled; both calls switch Reload off.
        setSaveEnabled(false);
        setReloadEnabled(false);
    }
    
    private void addMenuListener(AnalysisPane listener, JMenu jm) {
    	JMenuItem item;
        for(int j=0; j<jm.getItemCount(); j++) {
        	// getItem returns null for separators, so they are skipped here and in the other item
        	// loops.
        	if((item=jm.getItem(j))!=null)
        		item.addActionListener(listener);
        }
    }
    
    protected void setReloadEnabled(boolean status) {
    	getMenuItem(GRAMMAR_MENU, "Reload").setEnabled(status);
    }
    
    protected void setSaveEnabled(boolean status ) {
        getMenuItem(GRAMMAR_MENU, "Reload").setEnabled(status);
        getMenuItem(GRAMMAR_MENU, "Save").setEnabled(status);
        getMenuItem(GRAMMAR_MENU, "Save as...").setEnabled(status);
    }
    
    protected void setEditEnabled(boolean status) {
        getMenuItem(GRAMMAR_MENU, "Edit").setEnabled(status);
    }
    
    protected void setAnalyzeEnabled(boolean status) {
        getMenuItem(ANALYZE_MENU, "Analyze corpus").setEnabled(status);
    }
    
    /**
     * Overloads JMenuBar's index-based getMenu; the first menu whose title equals name wins, and
     * an unknown name throws Error instead of returning null, so callers need no null check.
     */
    JMenu getMenu(String name) {
    	for(int i=0; i<this.getMenuCount(); i++)
    		if (this.getMenu(i).getText().equals(name))
    			return this.getMenu(i);
    	throw new Error("No such menu " + name);
    }
    
    /**
     * Item text must match exactly, case included; a missing menu or item throws Error.
     */
    JMenuItem getMenuItem(String menuName, String itemName) {
    	JMenu m = getMenu(menuName);
    	for (int j = 0; j < m.getItemCount(); j++) {
    		JMenuItem item = m.getItem(j);
    		if (item != null && item.getText().equals(itemName)) {
    			return item;
    		}
    	}
    	throw new Error("No such menu item " + menuName + ":" + itemName);
    }
    
    public void enableAll(String menuName) {
    	toggleMenuEnabled(menuName, true);
    }
    
    public void disableAll(String menuName) {
    	toggleMenuEnabled(menuName, false);
    }
    
    public void toggleMenuEnabled(String menuName, boolean enable) {
    	JMenu menu = getMenu(menuName);
    	// A nested submenu counts as one item here and is enabled or disabled as a whole.
    	for (int i = 0; i < menu.getItemCount(); i++) {
    		JMenuItem item = menu.getItem(i);
    		if (item != null) {
    			item.setEnabled(enable);
    		}
    	}
    }
    
    public void enableItem(String menuName, String itemName) {
    	getMenuItem(menuName, itemName).setEnabled(true);
    }
    
    public void disableItem(String menuName, String itemName) {
    	getMenuItem(menuName, itemName).setEnabled(false);
    }

    // All undo/redo menu code below here.
    class UndoAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		public UndoAction() {
            super("Undo");
            setEnabled(false);
        }
        
        /**
         * A failed undo is logged, not thrown; both actions are refreshed afterwards because
         * undoing makes a redo available.
         */
        public void actionPerformed(ActionEvent e) {
            try {
                undo.undo();
            } catch (CannotUndoException ex) {
                System.out.println("Unable to undo: " + ex);
                ex.printStackTrace();
            }
            updateUndoState();
            redoAction.updateRedoState();
        }
        
        /**
         * While an edit can be undone the item is enabled and labelled with the manager's undo
         * presentation name; otherwise it falls back to a disabled plain Undo.
         */
        protected void updateUndoState() {
            if (undo.canUndo()) {
                setEnabled(true);
                putValue(Action.NAME, undo.getUndoPresentationName());
            } else {
                setEnabled(false);
                putValue(Action.NAME, "Undo");
            }
        }
    }
    
    class RedoAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public RedoAction() {
            super("Redo");
            setEnabled(false);
        }
        
        /**
         * Mirrors UndoAction: after a redo an undo becomes possible again, so both states are
         * refreshed.
         */
        public void actionPerformed(ActionEvent e) {
            try {
                undo.redo();
            } catch (CannotRedoException ex) {
                System.out.println("Unable to redo: " + ex);
                ex.printStackTrace();
            }
            updateRedoState();
            undoAction.updateUndoState();
        }
        
        protected void updateRedoState() {
            if (undo.canRedo()) {
                setEnabled(true);
                putValue(Action.NAME, undo.getRedoPresentationName());
            } else {
                setEnabled(false);
                putValue(Action.NAME, "Redo");
            }
        }
    }

    protected class MyUndoableEditListener implements UndoableEditListener {
        public void undoableEditHappened(UndoableEditEvent e) {
            //Remember the edit and update the menus.
            undo.addEdit(e.getEdit());
            // Every edit received goes into the shared manager before the menu states are
            // refreshed.
            Assert.debug("Undoable edit: " + e.getEdit().getPresentationName());
            // The document may be edited off the event thread while it holds the document lock;
            // the menu items are updated on the event thread.
            SwingUtilities.invokeLater(() -> {
                undoAction.updateUndoState();
                redoAction.updateRedoState();
            });
        }
    }
    
    public MyUndoableEditListener getUndoListener() {
    	return undoListener;
    }
    
}
