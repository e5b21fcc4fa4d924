package ecgs.gui.util;

import ecgs.util.Consts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The TextEditor is used in two main ways:
 * <ol>
 * <li> viewing output returned as Strings;
 * <li> viewing and possibly editing a file, passed in as a File.
 * </ol>
 */
public class TextEditor extends StandardEditor
{

	File textFile;

	JTextArea textArea;

	JScrollPane textScrollPane;

	/**
	 * False for string views, which have no backing file; there Save is disabled and only Save
	 * as... writes.
	 */
	boolean canSave = true;
	
	/**
	 * Set by each save attempt, and a cancelled chooser sets it false. Save and Save as... close
	 * the dialog only while it is true.
	 */
	boolean successfulSave = true;

	  /**
   * Use this constructor to view/(edit) a file.
   *
   * @param aTitle title for the dialog
   * @param aParent gui component that will serve as parent of the dialog
   * @param f file to view
   */
	public TextEditor(String aTitle, JFrame aParent, File f)
	{
		super(aTitle, aParent, StandardEditor.CloseAction.DISPOSE);
		textFile = f;
		// initialize must run before any append because it creates textArea.
		initialize();
		writeFileToArea(f);
	}

  /**
   * Use this constructor to view a String.
   *
   * @param aTitle title for the dialog
   * @param aParent gui component that will serve as parent of the dialog
   * @param s string to display
   */
	public TextEditor(String aTitle, JFrame aParent, String s)
	{
		super(aTitle, aParent, StandardEditor.CloseAction.DISPOSE);
		initialize();
		textArea.append(s);
		canSave = false;

	}
	
	private void initialize()
	{
		textArea = new JTextArea(35, 50);
		textArea.setEditable(true);
		textArea.setTabSize(4);
		textScrollPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}
	
	/**
	 * Reads line by line and appends Consts.NEW_LINE after each line, so the area uses that
	 * separator whatever the file had. A missing or unreadable file is only logged, and the area
	 * keeps whatever was read before the error.
	 */
	private void writeFileToArea(File f)
	{
		System.out.println("Writing file to area.");
		try
		{
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			String s;
			while ( (s = br.readLine()) != null)
			{
				textArea.append(s + Consts.NEW_LINE);
			}
			br.close();
		}
		catch (FileNotFoundException fe)
		{
			System.out.println("File not found: " + fe.toString());
		}
		catch (IOException e)
		{
			System.out.println("Problem writing file to area: " + e.toString());
		}

	}

	/**
	 * Tells StandardEditor to use the "text view" UI.
	 * 
	 * @overriding StandardEditor#getEditorUI()
	 */
	JComponent getEditorUI()
	{
		return textScrollPane;
	}

	/**
	 * Returns a JComponent with 3 buttons ...
	 * 
	 * @overriding StandardEditor#getCommandRow()
	 */
	JComponent getCommandRow()
	{
		JButton save = new JButton("Save");
		save.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				 okAction();
			}
		});
		// Pressing Enter in the dialog acts on Save.
		fDialog.getRootPane().setDefaultButton(save);

		JButton saveAs = new JButton("Save as...");
		saveAs.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				saveFileAs();
				if (successfulSave)
				{
					closeDialog();
				}
			}
		});

		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				closeDialog();
			}
		});

		List<JButton> buttons = new ArrayList<JButton>();
		buttons.add(save);
		buttons.add(saveAs);
		buttons.add(cancel);

		if (!canSave)
		{
			save.setEnabled(false);
		}

		return UiUtil.getCommandRow(buttons);
	}

	/**
	 * @overriding StandardEditor#okAction()
	 */
	void okAction()
	{
		saveFile();
		if (successfulSave)
		{
			closeDialog();
		}
	}

	/**
	 * Writes back to the file the editor was opened with.
	 */
	void saveFile()
	{
		saveFileAs(textFile);
	}

	/**
	 * Displays a standard file-save dialog.
	 */
	protected void saveFileAs()
	{
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

		int returnVal = fc.showSaveDialog(fParent);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File newFile = fc.getSelectedFile();
			saveFileAs(newFile);
		}
		else
		{
			successfulSave = false;
		}
	}

	/**
	 * Truncates and overwrites the file, because append is false. An error inside exportFile is
	 * logged there and clears successfulSave, as does an IOException from opening or closing the
	 * writer.
	 */
	protected void saveFileAs(File file)
	{
		try
		{
			FileWriter wr = new FileWriter(file, false);
			successfulSave = true;
			exportFile(wr);
			wr.close();
		}
		catch (IOException e)
		{
			System.out.println("Probem: could not save file as...");
			successfulSave = false;
		}
	}

	/**
	 * Writes the area's current text to out without closing it; the caller owns out. A failure is
	 * logged and clears successfulSave.
	 */
	public void exportFile(Writer out)
	{
		try
		{
			textArea.write(out);
		}
		catch (Exception e)
		{
			System.out.println("Problem exporting file.");
			successfulSave = false;
		}
	}

}
