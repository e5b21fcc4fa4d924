package ecgs.gui.util.combobox;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

// *****************************************************************************
// FavoritesComboBox - a combo box that features a list of recently
// selected favorites ahead of its regular items.
//=============================================================================

public class FavoritesComboBox extends JComboBox
{

	private static final long serialVersionUID = 1L;

	/**
	 * The order matters. The renderer casts the list model to FavoritesComboBoxModel. The focus
	 * adapter keeps aModel itself, not getModel(), so a model set later is never updated by it.
	 */
	public FavoritesComboBox(
		FavoritesComboBoxModel aModel)
	{
		// Use a list cell renderer that shows the recent favorites in
		// italics and underlines the last of them.
		//-------------------------------------------------------------------
		setRenderer(createFavoritesComboBoxRenderer());

		// Since the component is able to show the most recently selected
		// items as favorites, it needs to know when a new value has been
		// entered and needs to be added to the model
		//------------------------------------------------------------------                     
		addFocusListener(
			new FavoritesComboBoxFocusAdapter(aModel));

		// Now, let's tell the component to use our model rather than its
		// default model.
		//-------------------------------------------------------------------                  
		setModel(aModel);

	}

	/**
	 * These accessors cast getModel(), so they throw ClassCastException once a model of another
	 * type has been set.
	 */
	public void setMaximumNumberOfFavorites(int aMaximumNumber)
	{
		((FavoritesComboBoxModel) getModel()).
			setMaximumNumberOfFavorites(aMaximumNumber);
	}

	public int getMaximumNumberOfFavorites()
	{
		return ((FavoritesComboBoxModel) getModel()).getMaximumNumberOfFavorites();
	}

	/**
	 * Overrides JComboBox to report the model's getCurrentSelection, which passes the selected
	 * item through FavoritesRecentComboBoxModel.getReferrent.
	 */
	public Object getSelectedItem()
	{
		return ((FavoritesComboBoxModel) getModel()).getCurrentSelection();
	}

	/**
	 * Protected so subclasses can supply another renderer. It is called from the constructor
	 * before the model is set.
	 */
	protected ListCellRenderer createFavoritesComboBoxRenderer()
	{
		return new FavoritesListCellRenderer();
	}

	// This section of the example shows how to use several 
	// FavoritesComboBoxes in a normal JFrame and includes a JList that shows 
	// the current selection of each combobox.
	public static void main(String[] args)
	{

		// Attempt to use the system look and feel so that the component
		// will be rendered like the native platform
		//-------------------------------------------------------------------                  
		// If the look and feel cannot be set, the failure is only printed and the default look and
		// feel stays.
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		//Let's create a bunch of DefaultComboBoxModels first
		//-------------------------------------------------------------------                  
		DefaultComboBoxModel m1 = new DefaultComboBoxModel();
		m1.addElement("Elmo");
		m1.addElement("Ernie");
		m1.addElement("Big Bird");
		m1.addElement("Cookie Monster");
		m1.addElement("The Count");
		m1.addElement("Snuffleupagus");
		m1.addElement("Oscar");
		m1.addElement("Grover");
		m1.addElement("Telly");
		m1.addElement("Guy Smiley");

		// m1 and m2 hold equal items but are separate instances, because each
		// FavoritesComboBoxModel wraps its own model.
		DefaultComboBoxModel m2 = new DefaultComboBoxModel();
		m2.addElement("Elmo");
		m2.addElement("Ernie");
		m2.addElement("Big Bird");
		m2.addElement("Cookie Monster");
		m2.addElement("The Count");
		m2.addElement("Snuffleupagus");
		m2.addElement("Oscar");
		m2.addElement("Grover");
		m2.addElement("Telly");
		m2.addElement("Guy Smiley");

		DefaultComboBoxModel m3 = new DefaultComboBoxModel();
		m3.addElement("Derek Jeter");
		m3.addElement("Mickey Mantle");
		m3.addElement("Don Mattingly");
		m3.addElement("Tino Martinez");
		m3.addElement("Paul O'Neil");
		m3.addElement("Bernie Williams");
		m3.addElement("Babe Ruth");
		m3.addElement("Yogi Berra");

		DefaultComboBoxModel m4 = new DefaultComboBoxModel();
		m4.addElement("Derek Jeter");
		m4.addElement("Mickey Mantle");
		m4.addElement("Don Mattingly");
		m4.addElement("Tino Martinez");
		m4.addElement("Paul O'Neil");
		m4.addElement("Bernie Williams");
		m4.addElement("Babe Ruth");
		m4.addElement("Yogi Berra");

		//Now, wrap each of them in a FavoritesComboBoxModel of a given type
		//-------------------------------------------------------------------                  
		FavoritesComboBoxModel favoritesModel1 =
			new FavoritesComboBoxModel(m1, "SesameStreet");

		// Uses the same type string as model 1; the type is passed on to the recent model's
		// constructor.
		FavoritesComboBoxModel favoritesModel2 =
			new FavoritesComboBoxModel(m2, "SesameStreet");

		FavoritesComboBoxModel favoritesModel3 =
			new FavoritesComboBoxModel(m3, "Yankees");

		FavoritesComboBoxModel favoritesModel4 =
			new FavoritesComboBoxModel(m4, "Yankees");

		//Now, lets try these out
		//-------------------------------------------------------------------                 
		final FavoritesComboBox combobox1 =
			new FavoritesComboBox(favoritesModel1);

		final FavoritesComboBox combobox2 =
			new FavoritesComboBox(favoritesModel2);

		final FavoritesComboBox combobox3 =
			new FavoritesComboBox(favoritesModel3);

		final FavoritesComboBox combobox4 =
			new FavoritesComboBox(favoritesModel4);

		// Create a panel that holds the comboboxes with their labels.
		// The panel (centerPanel) uses grid layout so the items will
		// line up nicely.
		//-------------------------------------------------------------------                  
		JPanel centerPanel = new JPanel();
		// 2 rows by 4 columns, so each row holds a label, a combo box, another label and another
		// combo box.
		centerPanel.setLayout(new GridLayout(2, 4, 5, 5));
		centerPanel.add(new JLabel("Sesame Street #1:"));
		centerPanel.add(combobox1);
		centerPanel.add(new JLabel("Sesame Street #2:"));
		centerPanel.add(combobox2);
		centerPanel.add(new JLabel("Yankees #1:"));
		centerPanel.add(combobox3);
		centerPanel.add(new JLabel("Yankees #2:"));
		centerPanel.add(combobox4);

		// Create the southPanel with a JList that hold the current selections
		// from the comboboxes. southPanel includes a "Display Current Selections"
		// button that fills the list with each combobox's selected item.
		//-------------------------------------------------------------------                  
		JPanel southPanel = new JPanel();
		southPanel.setLayout(new BorderLayout());
		final DefaultListModel listModel = new DefaultListModel();
		final JList selectionList = new JList(listModel);
		listModel.addElement("combobox #1 selected item = ?");
		listModel.addElement("combobox #2 selected item = ?");
		listModel.addElement("combobox #3 selected item = ?");
		listModel.addElement("combobox #4 selected item = ?");

		selectionList.setSize(490, 50);
		JButton btnDisplayCurrentSelections = new JButton("Display Current Selections");
		btnDisplayCurrentSelections.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cleared and refilled on each press, so the list always shows four lines in combo
				// box order.
				listModel.clear();
				listModel.addElement("combobox #1 selected item = " + combobox1.getSelectedItem());
				listModel.addElement("combobox #2 selected item = " + combobox2.getSelectedItem());
				listModel.addElement("combobox #3 selected item = " + combobox3.getSelectedItem());
				listModel.addElement("combobox #4 selected item = " + combobox4.getSelectedItem());
			}
		});
		southPanel.add(btnDisplayCurrentSelections, BorderLayout.NORTH);
		southPanel.add(selectionList, BorderLayout.CENTER);

		// Lets create a JFrame and place all of our stuff on the JFrame
		//-------------------------------------------------------------------                  
		JFrame f = new JFrame();
		f.getContentPane().add(centerPanel, BorderLayout.CENTER);
		f.getContentPane().add(southPanel, BorderLayout.SOUTH);
		f.pack();
		f.setVisible(true);
		f.setResizable(false);
		// Closing the frame ends the whole JVM with exit status 1.
		f.addWindowListener(
			new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				System.exit(1);
			}
		});

	}

}
