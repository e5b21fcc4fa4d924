/*
 * Contract for a titled preferences panel that saves settings or resets its controls to defaults.
 */
package ecgs.gui.util;

import javax.swing.JComponent;

interface PreferencesEditor
{
 
 JComponent getUI();
 
 String getTitle();
 
 int getMnemonic();

 void savePreferences();

 void matchGuiToDefaultPreferences();
}
