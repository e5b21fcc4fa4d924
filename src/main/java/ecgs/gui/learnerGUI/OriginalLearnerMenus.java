package ecgs.gui.learnerGUI;

import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/** Creates and modifies contents of the learner menubar.
 *
 */

public class OriginalLearnerMenus extends JMenuBar {
    /**
     * The menu and item labels are the action commands that OriginalLearnerGUI.actionPerformed
     * matches on.
     */
    JMenu file = new JMenu("File");
    JMenu view;
    JMenu run;
    JMenu text;
    JMenu world;
    JMenu grammar;
    JMenu data;
    JMenu control;
    JMenu learn;
    JMenu misc;

    // instantiates all the menu items, gives text to the main menu
    //  sections.
    OriginalLearnerMenus(OriginalLearnerGUI top) {
        file.setMnemonic(KeyEvent.VK_F);
        file.add(new JMenuItem("Load", KeyEvent.VK_L));
        file.add(new JMenuItem("Save", KeyEvent.VK_S));
        file.add(new JMenuItem("Save as", KeyEvent.VK_X));
        file.add(new JMenuItem("Clear", KeyEvent.VK_C));
        file.addSeparator();
        file.add(new JMenuItem("Params", KeyEvent.VK_P));
        file.add(new JMenuItem("Quit", KeyEvent.VK_Q));
        add(file);

        //Does nothing yet
        run = new JMenu("Run");
        run.setMnemonic(KeyEvent.VK_R);
        JMenuItem step = new JMenuItem("Step");
        step.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        run.add(step);
        run.add(new JMenuItem("Reset", KeyEvent.VK_F5));
        run.addSeparator();

        add(run);
        view = new JMenu("View");
        view.add(new JMenuItem("Refresh"));
        view.add(new JMenuItem("Show all"));
        view.addSeparator();
        view.add(new JMenuItem("Zoom in"));
        view.add(new JMenuItem("Zoom out"));
        view.add(new JCheckBoxMenuItem("Roles", true));
        view.add(new JCheckBoxMenuItem("Tags", false));
        view.addSeparator();
        view.add(new JCheckBoxMenuItem("Entities", true));
        add(view);

        //Add your menu here..
        text = new JMenu("Text");
        text.setMnemonic(KeyEvent.VK_T);
        //File Text Menu
        text.add(new JMenuItem("Min Verbosity"));
        text.add(new JMenuItem("Debugging on"));
        text.add(new JMenuItem("Debugging off"));
        text.add(new JMenuItem("Enable file output"));
        text.add(new JMenuItem("Disable file output"));
        text.addSeparator();
        add(text);

        //File output starts disabled
        disableItem("Text", "Disable file output");

        grammar = new JMenu("Grammar");
        grammar.setMnemonic(KeyEvent.VK_G);
        grammar.add(new JMenuItem("Load initial grammar"));
        grammar.add(new JMenuItem("Parse single sentence"));
        add(grammar);

       
        world = new JMenu("Context");
        JMenuItem[] w = new JMenuItem[7];
        world.setMnemonic(KeyEvent.VK_C);
        add(world);

        data = new JMenu("Data");
        JMenuItem[] cp = new JMenuItem[7];
        data.setMnemonic(KeyEvent.VK_D);
        data.add(new JMenuItem("Import corpus"));
        data.add(new JMenuItem("Import tokens"));
        add(data);

        learn = new JMenu("Learn");
        learn.add(new JMenuItem("Activate construction learning"));
        JMenuItem de = new JMenuItem("Deactivate construction learning");
        learn.add(de);
        // Starts disabled, so only the Activate item is available at first.
        de.setEnabled(false);
        add(learn);
         
      
        
        misc = new JMenu("Misc");
        misc.setMnemonic(KeyEvent.VK_M);
        misc.add(new JMenuItem("Process test token"));
        misc.addSeparator();
        add(misc);
        
        
        
        // give all the menu items the same action listener
        //  and set them all to be enabled. The action listener
        //  will have to be told what every one of these commands
        //  do is some other way.
        for (int i = 0; i < getMenuCount(); i++) {
            for (int j = 0; j < getMenu(i).getItemCount(); j++) {
                JMenuItem item = getMenu(i).getItem(j);
                // separators come back as null items
                if (item != null)
                    item.addActionListener(top);
            }
            getMenu(i).setEnabled(true);
        }
    }




    //methods for changing enabled state
    //_ = menu item text, ____ = menu text
    //returns the first menu whose text matches ____
    JMenu getMenu(String name) {
        // When two menus share a label, only the first one is ever returned.
        for (int i = 0; i < getMenuCount(); i++) {
            if (getMenu(i).getText().equals(name)) {
                return getMenu(i);
            }
        }
        // A missing name throws an Error rather than returning null, so callers need no null
        // check.
        throw new Error("No such menu "+name);
    }
    //returns the first menu item whose text matches _ in
    // first menu whose text matches __
    JMenuItem getMenuItem(String menuName, String itemName) {
        JMenu m = getMenu(menuName);
        for (int j = 0; j < m.getItemCount(); j++) {
            JMenuItem item = m.getItem(j);
            if (item != null && item.getText().equals(itemName))
                return item;
        }
        // A missing item throws an Error, so enableItem and disableItem fail loudly on a mistyped
        // label.
        throw new Error("No such menu item "+menuName+":"+itemName);
    }
    //enables all menu items in the first _, matching the name given
    public void enableAll(String menuName){
        JMenu menu = getMenu(menuName);
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (item != null){
                item.setEnabled(true);
            }
        }
    }
    //enables the first _ whose parent menu is the first __
    public void enableItem(String menuName, String itemName){
        getMenuItem(menuName,itemName).setEnabled(true);
    }
    //disables the first _ whose parent menu is the first __
    public void disableItem(String menuName, String itemName){
        getMenuItem(menuName,itemName).setEnabled(false);
    }


    // get the state of view of COMMAND from the graph
    boolean getViewState(String cmd) {
        // Only check box items carry a state; a plain View item such as "Refresh" throws.
        JMenuItem item = getMenuItem("View", cmd);
        if (item != null && item instanceof JCheckBoxMenuItem)
            return ((JCheckBoxMenuItem)item).getState();
        throw new Error("Invalid view selection "+cmd);
    }

    // set the state of view of COMMAND in the graph

    void setViewState(String cmd, boolean state) {
        JMenuItem item = getMenuItem("View", cmd);
        if (item != null && item instanceof JCheckBoxMenuItem) {
            ((JCheckBoxMenuItem)item).setState(state);
            return;
        }
        throw new Error("Invalid view selection "+cmd);
    }

}
