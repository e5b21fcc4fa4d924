package ecgs.gui.util.combobox;

import java.io.Serializable;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

// *****************************************************************************
// FavoritesComboBoxModel - this ComboBoxModel is a nested model consisting of 
// a FavoritesRecentComboBoxModel first followed by a user specified ComboBoxModel.
//=============================================================================

public class FavoritesComboBoxModel
	extends NestedComboBoxModel
	implements Serializable
{
  private static final long serialVersionUID = 1L;

  private FavoritesRecentComboBoxModel recentModel;

	private String type;

	public FavoritesComboBoxModel()
	{
		// Starts with an empty supplied model.
		this(new DefaultComboBoxModel());
	}

	public FavoritesComboBoxModel(ComboBoxModel aModel)
	{
		this(aModel, null);
	}

	/**
	 * The recent model is always added first. Positions 0 to recent size - 1 are recent favorites
	 * and the supplied model follows them; the renderer relies on this layout.
	 */
	public FavoritesComboBoxModel(ComboBoxModel aModel, String aType)
	{
		type = aType;
		recentModel = new FavoritesRecentComboBoxModel(aType);
		initModel(aModel);
	}

	public String getType()
	{
		return type;
	}

	public void setType(String aType)
	{
		type = aType;
	}

	public Object getCurrentSelection()
	{
		return FavoritesRecentComboBoxModel.getReferrent(getSelectedItem());
	}

	// Selects the first element matching the given item. This method is
	// triggered by the combo box when it gains focus, so that an item that
	// is also among the recent favorites is selected in its first position.
	//-------------------------------------------------------------------
	public void ensureRecentSelectedOnFocusGained(
		Object aSelectedItem)
	{
		for (int i = 0; i < getSize(); i++)
		{
			if (FavoritesRecentComboBoxModel.extendedEquals(getElementAt(i), aSelectedItem))
			{
				setSelectedIndex(i);
				break;
			}
		}
	}

	public void setMaximumNumberOfFavorites(int aMaximumNumber)
	{
		if (recentModel != null)
		{
			recentModel.setMaximumNumberOfFavorites(aMaximumNumber);
		}
	}

	public int getMaximumNumberOfFavorites()
	{
		// Returns -1 when there is no recent model.
		return ((recentModel != null) ? recentModel.getMaximumNumberOfFavorites() : -1);
	}

	private void initModel(ComboBoxModel aModel)
	{
		// Load the recent favorites
		//------------------------------------------------------------------
		if (recentModel != null)
		{
			addModel(recentModel);
		}

		// Then append the supplied model's values
		//-------------------------------------------------------------------
		if (aModel != null)
		{
			addModel(aModel);
		}
	}

	/**
	 * Counts positions across all nested models in order. A match in the supplied model therefore
	 * gets the recent size plus its own index: with 3 recents, its element 2 is position 5. A null
	 * argument, a null element met before a match, or no match at all each give 0.
	 */
	public int getIndexOf(Object anObject)
	{
		int counter = 0;

		ComboBoxModel[] models = getModels();
		for (int i = 0; i < models.length; i++)
		{
			ComboBoxModel model = models[i];

			for (int j = 0; j < model.getSize(); j++)
			{
				Object item = model.getElementAt(j);
				if (anObject == null
					|| item == null)
				{
					return 0;
				}
				if (FavoritesRecentComboBoxModel.extendedEquals(anObject, item))
				{
					return counter;
				}
				counter++;
			}

		}

		return 0;

	}

	public FavoritesRecentComboBoxModel getRecentModel()
	{
		return recentModel;
	}

}
