package ecgs.gui.util.combobox;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComboBox;

// *****************************************************************************
// FavoritesComboBoxFocusAdapter - this focus adapter ensures that
// whenever a new combo box value is selected, the value is added to
// the model's favorites, if it is not already there.          
// =============================================================================

public class FavoritesComboBoxFocusAdapter
	extends FocusAdapter
{

	private
	FavoritesComboBoxModel favoritesModel;

	public FavoritesComboBoxFocusAdapter(
		FavoritesComboBoxModel aModel)
	{
		favoritesModel = aModel;
	}

	/**
	 * Temporary focus losses, such as a switch to another window, are ignored. A favorite is
	 * recorded only when focus really moves to another component. A null selection records
	 * nothing.
	 */
	public void focusLost(
		FocusEvent aFocusEvent)
	{

		// Get the current selected value
		//---------------------------------------------------------------    
		if (!aFocusEvent.isTemporary())
		{

			JComboBox source = (JComboBox) aFocusEvent.getSource();
			Object selectedItem = source.getSelectedItem();

			if (selectedItem == null)
			{
				return;
			}

			favoritesModel.getRecentModel().updateRecentModel(selectedItem);

		}

	}

	/**
	 * Reselects the first position that holds the current item. Because the recent model is
	 * searched first, that is its recent entry when one exists.
	 */
	public void focusGained(
		FocusEvent aFocusEvent)
	{

		JComboBox source = (JComboBox) aFocusEvent.getSource();

		if (source == null)
		{
			return;
		}

		favoritesModel.ensureRecentSelectedOnFocusGained(
			source.getSelectedItem());

	}
}
