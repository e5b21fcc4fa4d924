package ecgs.gui.learnerGUI;

import ecgs.analyzer.Chart;
import ecgs.formalism.Construction;
import ecgs.formalism.Grammar;
import ecgs.formalism.SchemaTemplate;
import ecgs.gui.dialogs.ListDialog;
import ecgs.gui.grammarGUI.GrammarBrowser;
import ecgs.gui.learnerGUI.LearnerGUI.AnalysisOutput;
import ecgs.gui.learnerGUI.LearnerGUI.TopLevelOutput;
import ecgs.gui.util.EditorAreaOutputStream;
import ecgs.gui.util.TextEditor;
import ecgs.gui.util.combobox.FavoritesComboBox;
import ecgs.instances.Construct;
import ecgs.instances.SemSpec;
import ecgs.learner.AnalysisL;
import ecgs.learner.corpus.Corpus;
import ecgs.util.Assert;
import ecgs.util.Consts;
import ecgs.util.ECGFileFilter;
import ecgs.util.Misc;
import ecgs.util.Output;
import ecgs.util.Parameters;
import ecgs.util.html.TagParser;
import ecgs.verifier.Verify;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;

/**
 * This panel does the lion's share of the work in rendering grammar-related
 * menus and reporting back on chart statutes, the best analysis, etc.
 */
public class AnalysisPane extends JPanel implements ActionListener,
		HyperlinkListener {
	/**
	 * Every destination of write but CURRENT_GRAMMAR replaces the pane's whole content; a
	 * CURRENT_GRAMMAR line is appended.
	 */
	private static final long serialVersionUID = 1L;

	protected JLabel grammarLabel;
	protected JComboBox grList;
	protected FavoritesComboBox grammarList;
	protected JPanel grammarPanel;
	protected GrammarBrowser grammarGUI;
	private final String UTTERANCE_ENTERED = "utterance entered";
	protected JTextField sentenceField;
	protected JEditorPane chartPane;
	protected JEditorPane analysisArea;
	protected JPanel paramPanel;

	protected JDialog paramDialog;
	private boolean learningMode = false;
	private boolean prettyPrint = true;

	private File currentGrammarFile;

	private LearnerGUI gui;
	private AnalysisL currentAnalysis = null;
	private Chart currentChart = null;
	// Analyze next token: the corpus being stepped through and its next token
	private Corpus tokenCorpus = null;
	private int nextToken = 0;
	protected HashMap<String, String> grammarFiles = new HashMap<String, String>();
	private DefaultComboBoxModel grListModel;

	public AnalysisPane(LearnerGUI inGUI) {
		super(new BorderLayout());
		this.gui = inGUI;
		this.grammarLabel = new JLabel("Current Grammar:");
		// If reading the current grammar throws, the browser starts with no grammar and
		// construction still completes.
		try {
			this.grammarGUI = new GrammarBrowser(gui.model.getCurrentGrammar());
		} catch (Exception e) {
			this.grammarGUI = new GrammarBrowser(null);
		}

		this.grammarPanel = new JPanel(new BorderLayout());
		// makeHeader creates grList and grListModel, so addGrammarFile can only run after this
		// call.
		this.grammarPanel.add(makeHeader(), BorderLayout.PAGE_START);
		this.grammarPanel.add(grammarGUI, BorderLayout.CENTER);

		JLabel sentenceLabel = new JLabel("Enter sentence to analyze: ");
		this.sentenceField = new JTextField(50);
		// Pressing Enter in the field fires UTTERANCE_ENTERED, which actionPerformed handles like
		// the Analyze command.
		this.sentenceField.addActionListener(this);
		this.sentenceField
				.setActionCommand(this.UTTERANCE_ENTERED);

		JPanel sentencePanel = new JPanel(
				new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		sentencePanel.add(sentenceLabel, c);
		c.weightx = 5.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		sentencePanel.add(this.sentenceField, c);
		c.weightx = 1.0;

		c.gridwidth = GridBagConstraints.REMAINDER;
		this.chartPane = new JEditorPane();
		this.chartPane.setContentType("text/html");
		this.chartPane.setEditable(false);
		this.chartPane.addHyperlinkListener(this);
		JScrollPane chartView = new JScrollPane(this.chartPane);

		JLabel chartLabel = new JLabel(
				"<html><b><u>CHART</u></b></html>");
		chartView.setColumnHeaderView(chartLabel);
		this.analysisArea = new JEditorPane();
		new JTextArea(25, 40);
		this.analysisArea.setContentType("text/html");
		this.analysisArea.addHyperlinkListener(this);
		this.analysisArea.setEditable(false);
		JScrollPane analysisScrollPane = new JScrollPane(analysisArea,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		JSplitPane analysisPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		analysisPane.setTopComponent(chartView);
		analysisPane.setBottomComponent(analysisScrollPane);
		analysisPane.setDividerLocation(300);
		JSplitPane analyzerPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		// Divider size 0 keeps the sentence row from being dragged over the chart and analysis
		// views.
		analyzerPanel.setDividerSize(0);
		analyzerPanel.add(sentencePanel, "top", 0);
		analyzerPanel.add(analysisPane, "bottom", 1);

		JSplitPane mainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		mainPane.setDividerSize(5);
		mainPane.setDividerLocation(440);

		mainPane.setLeftComponent(grammarPanel);
		mainPane.setRightComponent(analyzerPanel);
		mainPane.setDividerLocation(400);
		add(mainPane, BorderLayout.CENTER);
	}

	/**
	 * Returns the JPanel that appears at the top of the Grammar component of
	 * this GUI. It contains the Grammar label and the recent grammar combobox.
	 */
	private JPanel makeHeader() {

		// The map is still empty when the constructor calls this, so the combobox starts with no
		// entries.
		Vector<String> v = getGrammarFiles();
		this.grListModel = new DefaultComboBoxModel<String>(v);
		grList = new JComboBox<String>(grListModel);
		// Selecting an entry fires this command, and so does the programmatic selection made in
		// addGrammarFile.
		grList.setActionCommand("Load recent grammar");
		grList.addActionListener(this);

		JPanel headerPanel = new JPanel(new BorderLayout());
		headerPanel.add(grammarLabel, BorderLayout.NORTH);
		headerPanel.add(grList, BorderLayout.CENTER);
		return headerPanel;
	}

	public String getSentence() {
		return this.sentenceField.getText();
	}

	/**
	 * Any exception from a command is caught here and shown in the GUI, so it never reaches the
	 * event thread.
	 */
	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();
		try {
			if (cmd.equals("Load recent grammar")) {
				loadRecentGrammar((String) grList.getSelectedItem());
			} else if (cmd.equals("Load...")) { // Loads grammar from file
				loadGrammar();
			} else if (cmd.equals("Reload")) { // Reloads current grammar
				reloadGrammar();
			} else if (cmd.equals("Edit")) { // Edits the current grammar (only
												// for single-file grammars)
				editGrammar();
			} else if (cmd.equals("Verify")) { // Verifies the current grammar
				verifyGrammar();
			} else if (cmd.equals("Save")) {
				saveGrammar();
			} else if (cmd.equals("Save as...")) { // Saves the current grammar
													// as filename
				saveGrammarAs();
			} else if (cmd.equals("Quit")) {
				gui.quitECGL();
			} else if (cmd.equals("Analyze")
					|| cmd.equals(UTTERANCE_ENTERED)) { // Analyze the
														// current
														// utterance
				analyzeSentence(getSentence());
			} else if (cmd.equals("Analyze corpus")) {
				gui.write("Analyzing corpus");
				analyzeCorpus();
			} else if (cmd.equals("Analyze next token")) {
				gui.write("Analyzing text token");
				analyzeNextToken();
			} else if (cmd.equals("Merge structures")) {
				gui.getModel().getParameters().setParameter(Parameters.MERGE_STRUCTURES_P,
						((AbstractButton) evt.getSource()).isSelected());
			} else if (cmd.equals("Random choice spanning analysis")) {
				gui.getModel().getParameters().setParameter(Parameters.RANDOM_SELECTION_P,
						((AbstractButton) evt.getSource()).isSelected());
			} else if (cmd.equals("Set parameters...")) {
				promptParameters();
			} else if (cmd.equals("Skipping")) {
				promptSkipping();
			} else if (cmd.equals("from tokens")) {
				gui.importData(false);
			} else if (cmd.equals("from transcript")) {
				gui.importData(true);
			} else if (cmd.equals("Learn from next token")) {
				gui.learningPane.step();
			} else if (cmd.equals("Learn until stable")) {
				gui.learningPane.run();
			} else if (cmd.equals("Learn from episode")) {
				gui.learningPane.learnEpisode();
			} else if (cmd.equals("Process test token")) {
				gui.processTestToken();
			}
		} catch (Exception e) {
			gui.write(e.toString()); // error
			e.printStackTrace();
		}
	}

	public void write(String text, LearnerGUI.AnalysisOutput destination) {
		switch (destination) {
		case UTTERANCE:
			// Plain text here, unlike ANALYSIS and CHART, which are wrapped by makeSimpleHtml
			// first.
			this.analysisArea.setText(text + LearnerGUI.newline);
			break;
		case ANALYSIS:
			this.analysisArea.setText(Misc.makeSimpleHtml(text));
			break;
		case CHART:
			this.chartPane.setText(Misc.makeSimpleHtml(text));
			break;
		case CURRENT_GRAMMAR_LABEL:
			this.grammarLabel.setText("Current Grammar: " + text);
			break;
		case CURRENT_GRAMMAR:
			// Written a line at a time, so each line is added at the end of the analysis area.
			try {
				this.analysisArea.getDocument().insertString(
						this.analysisArea.getDocument().getLength(), text + LearnerGUI.newline, null);
			} catch (BadLocationException e) {
				Output.write(e.toString());
			}
			break;
		default:
			Output.write("Unknown Analysis destination: Default...");
		}

	}

	/**
	 * Prints the message to the status pane of the GUI.
	 * 
	 * @param text
	 */
	private void status(String text) {
		this.gui.write(text, TopLevelOutput.STATUS);
	}

	/**
	 * Writes the message to the Detailed Log in the GUI.
	 * 
	 * @param text
	 */
	private void log(String text) {
		this.gui.write(text, TopLevelOutput.DETAILED_LOG);
	}

	/**
	 * Writes the message to the status pane of the GUI and the detailed log.
	 * 
	 * @param text
	 */
	private void statusAndLog(String text) {
		this.gui.write(text, TopLevelOutput.STATUS);
		this.gui.write(text, TopLevelOutput.DETAILED_LOG);
	}

	public void clearAnalysisArea() {
		this.analysisArea.setText("");
		this.chartPane.setText("");
	}

	protected void updateGUIforGrammar(Grammar g) {
		updateGUIforGrammar(g, g.getPath());
	}

	/**
	 * Updates the GUI with info about the current grammar, and the grammar
	 * browser pane. Also makes sure the menu is enabled appropriately.
	 * 
	 * @param g
	 * @param path
	 */
	protected void updateGUIforGrammar(Grammar g, String path) {
		String gname = g.getId();
		Assert.debug("Updating grammar to " + gname);
		// With no model, the browser, label and menu are left unchanged.
		if (gui.model == null) {
			Assert.debug("No current learener.");
			return;
		}
		currentGrammarFile = gui.model.getCurrentGrammarFile();
		this.grammarGUI.updateGrammar(g);

		ECGMenuBar mb = this.gui.getAnalysisMenuBar();
		mb.setSaveEnabled(true);

		// With no current file the label and the Edit item keep their previous state.
		if (currentGrammarFile != null) {
			write(g.getId() + ": " + path,
					LearnerGUI.AnalysisOutput.CURRENT_GRAMMAR_LABEL);
			mb.setEditEnabled(!currentGrammarFile.isDirectory()); // file is dir
																	// for
																	// multi-file
																	// grammars
		}
	}

	public void hyperlinkUpdate(HyperlinkEvent event) {
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			String name = event.getDescription();
			String type = TagParser.getLinkAttr(event, "type");
			Assert.debug("Activated link " + name + " of type " + type);
			// Construct IDs are looked up in the chart of the most recent analyzeSentence call.
			if (type.equals("construct")) {
				Construct ct = this.currentAnalysis.getChart()
						.getConstructByID(name);
				displayConstruct(ct);
			} else if (type.equals("schema")) {
				Assert.debug("Displaying schema " + type);
				this.grammarGUI.displaySchema(name);
			} else if (type.equals("construction")) {
				Assert.debug("Displaying construction " + type);
				this.grammarGUI.displayCxn(name);
			} else {
				System.out.println("No action for link type.");
			}
		}
	}

	/**
	 * Displays a Construct's SemSpec in the Analysis pane. Also shows the
	 * construct's construction in the grammar browser.
	 * 
	 * @param ct
	 */
	private void displayConstruct(Construct ct) {
		String cname = ct.getType();
		Assert.debug("Displaying construction " + cname);
		this.grammarGUI.displayCxn(cname);
		String cString = htmlText(ct.getSemSpec().prettyPrintSemSpec2());
		write("<b>SemSpec for construct " + ct.getName() + "</b><br>" + "<pre>"
				+ cString + "</pre>", AnalysisOutput.ANALYSIS);
	}

	/**
	 * Plain text made safe inside HTML: a SemSpec prints its constructs as &lt;name&gt;.
	 */
	static String htmlText(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Loads the grammar specified by the user.
	 */
	protected void loadGrammar() {
		String gPath = gui.getModel().getGrammarPath();
		// Falls back to the working directory when the model has no grammar path.
		if (gPath == null) {
			gPath = gui.getWorkingDir();
		}
		File gfile = gui.getFile(gPath, ECGFileFilter.Filtertype.GRAMMAR);
		loadGrammar(gfile);
	}

	/**
	 * Loads the grammar denoted by the string name value. This assumes the
	 * grammar in question has been part of a successful load into the GUI
	 * before, and its name will be a key in grammarFiles.
	 * 
	 * @param gname
	 */
	protected void loadRecentGrammar(String gname) {
		// Nothing loads for an unknown name, while no grammar file is current, or when the path is
		// already the current file.
		String path = grammarFiles.get(gname);
		if (path == null || currentGrammarFile == null
				|| path.equals(currentGrammarFile.getAbsolutePath()))
			return;

		Output.write("Loading recent grammar: " + gname);
		File gfile = new File(path);
		loadGrammar(gfile);
	}

	protected void loadGrammar(File gfile) {
		// A null file, as when the chooser yields none, or a missing model returns quietly.
		if (gfile == null || gui.model == null)
			return;
		Grammar g = gui.getModel().readGrammarFromFile(gfile);
		// Set before addGrammarFile: its selection fires "Load recent grammar", and
		// loadRecentGrammar skips a path equal to the current file, so the grammar is not read a
		// second time.
		currentGrammarFile = gfile;
		String gpath = currentGrammarFile.getAbsolutePath();
		// Keyed by grammar id, so a later file with the same id takes over that entry's path.
		this.addGrammarFile(g.getId(), gpath);
		this.updateGUIforGrammar(g, gpath);
		gui.setWorkingDir(gpath);
		status("Loaded grammar from " + gpath);
		clearAnalysisArea();
	}

	/**
	 * Reloads the current grammar file into the GUI, overwriting any learned
	 * changes that were not saved.
	 */
	protected void reloadGrammar() {
		// Requires a current grammar file; its path is dereferenced below.
		Grammar g = gui.getModel().readGrammarFromFile(currentGrammarFile);
		updateGUIforGrammar(g, g.getPath());
		status("Refreshed grammar from " + currentGrammarFile.getAbsolutePath());
	}

	/**
	 * Returns the Vector of strings representing the names of grammar Files
	 * that are actively associated with this AnalysisPane.
	 */
	public Vector<String> getGrammarFiles() {
		// A copy of the names in HashMap order, not the order they were added.
		return new Vector<String>(grammarFiles.keySet());
	}

	/**
	 * Adds the grammar to the list of recently-accessed grammars.
	 * 
	 * @param gname
	 * @param gpath
	 */
	public void addGrammarFile(String gname, String gpath) {
		String oldpath = grammarFiles.get(gname);
		// A name is added to the combobox once; its path is replaced on every call.
		if (oldpath == null) { // don't have a grammar with this name
			Output.write("Adding grammar to recent list: " + gpath);
			grListModel.addElement(gname);
		}
		grammarFiles.put(gname, gpath);
		grList.setSelectedItem(gname);
	}

	public File getGrammarFile(String gname) {
		return gui.getFile(grammarFiles.get(gname));
	}

	/**
	 * Edits the current grammar using a text editor.
	 */
	protected void editGrammar() {
		// Falls back to the model's file when none has been loaded through this pane.
		if (currentGrammarFile == null)
			currentGrammarFile = gui.model.getCurrentGrammarFile();
		if (noGrammarFile())
			return;

		if (currentGrammarFile.isFile()) {
			TextEditor te = new TextEditor("Grammar editor", gui,
					currentGrammarFile);
			te.showDialog();
		} else if (currentGrammarFile.isDirectory()) {
			String msg = "Only single-file grammars are currently editable.";
			JOptionPane.showMessageDialog(null, msg, "Alert",
					JOptionPane.ERROR_MESSAGE);
		}
		// Runs after either branch, so the browser reflects what is on disk.
		reloadGrammar();
	}

	/**
	 * Verifies the current grammar and displays any warnings or errors in the
	 * Analysis Pane.
	 */
	protected void verifyGrammar() {
		JEditorPane verifyArea = this.analysisArea;
		EditorAreaOutputStream verifyOut = new EditorAreaOutputStream(
				verifyArea);
		if (currentGrammarFile == null)
			currentGrammarFile = gui.model.getCurrentGrammarFile();
		if (noGrammarFile())
			return;
		verifyArea.setText("");
		PrintStream verifyLog = new PrintStream(verifyOut, true);
		// Verify reads the file itself, and the GUI is then updated to the grammar it returns.
		Grammar g = Verify.verify(currentGrammarFile, verifyLog);
		this.updateGUIforGrammar(g);
		// Errors and warnings follow the verifier's log in the analysis pane.
		verifyLog.print(g.formalismErrorsToString(false));
	}

	protected void saveGrammar() {
		saveGrammarAs(currentGrammarFile);
	}

	/**
	 * Writes the model's current grammar in the grammar language: its schemas, then its
	 * constructions. The root of each hierarchy is built in, so it is left out.
	 */
	public void exportGrammar(Writer out) throws IOException {
		Grammar g = gui.getModel().getCurrentGrammar();
		for (SchemaTemplate s : g.getAllSchemas())
			if (!s.getName().equals(g.getSchemaSet().TOP))
				out.write(s.toString() + Consts.NEW_LINE);
		for (Construction c : g.getAllConstructions())
			if (!c.getName().equals(g.getCxnSet().TOP))
				out.write(c.toString() + Consts.NEW_LINE);
	}

	/**
	 * True, with a status message, when no grammar file is loaded.
	 */
	private boolean noGrammarFile() {
		if (currentGrammarFile == null)
			status("No grammar loaded.");
		return currentGrammarFile == null;
	}

	/**
	 * Opens a FileChooser and allows user to save the current grammar as a
	 * file.
	 */
	protected void saveGrammarAs() {
		JFileChooser fc = new JFileChooser(new File(gui.getWorkingDir()));
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		int returnVal = fc.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File newGrammarFile = fc.getSelectedFile();

			saveGrammarAs(newGrammarFile);
			currentGrammarFile = newGrammarFile;
			write(currentGrammarFile.getAbsolutePath(),
					LearnerGUI.AnalysisOutput.CURRENT_GRAMMAR_LABEL);
			gui.setWorkingDir(currentGrammarFile.getAbsolutePath());
		}
	}

	protected void saveGrammarAs(File file) {
		try {
			// Append is false, so an existing file is truncated before writing.
			FileWriter wr = new FileWriter(file, false);
			exportGrammar(wr);
			wr.close();
		} catch (IOException e) {
			status("Probem: could not save grammar as file");
		}
	}

	/**
	 * Returns the chosen index: 0 for Yes, 1 for No, 2 for Cancel, or -1 if the dialog was closed.
	 */
	protected int promptSave() {
		Object[] options = { "Yes", "No", "Cancel" };
		int n = JOptionPane.showOptionDialog(this, "Save Changes?", "Save",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, options, options[0]);
		if (n == JOptionPane.YES_OPTION)
			saveGrammar();
		else if (n == JOptionPane.NO_OPTION) {
			try {
				FileReader fr = new FileReader(currentGrammarFile);
				BufferedReader br = new BufferedReader(fr);
				String s;
				while ((s = br.readLine()) != null)
					write(s, AnalysisOutput.CURRENT_GRAMMAR);
				br.close();
				return n;
			} catch (Exception e) {
			}
		}
		return n;
	}

	/**
	 * Analyzes the sentence and displays the results in the Analysis pane of
	 * the GUI.
	 * 
	 * @param text
	 */
	protected void analyzeSentence(String text) {
		// Only exactly empty text is skipped; whitespace-only input is still analyzed.
		if (text.equalsIgnoreCase(""))
			return;

		gui.clearWarningAndStatus();
		status("Analyzing sentence: " + text);
		log(Output.SEPARATOR + "Analyzing sentence: " + text);
		clearAnalysisArea();

		// Replaced before the chart is shown, since hyperlinks in the chart resolve against it.
		this.currentAnalysis = gui.getModel().analyzeSentence(text);
		// The model returns null when it has no grammar.
		if (currentAnalysis == null) {
			status("No grammar loaded: load one with Grammar > Load... to analyze sentences.");
			return;
		}
		this.currentChart = currentAnalysis.getChart();
		SemSpec sems = currentAnalysis.getBestSS();
		// A null best SemSpec leaves the analysis pane empty, but the chart and status are still
		// shown.
		if (sems != null) { // a successful analysis
			String ssString = sems.prettyPrintSemSpec2();
			write("<b>Best SemSpec for:</b> " + htmlText(text) + "<br>" + "<pre>"
					+ htmlText(ssString) + "</pre>", AnalysisOutput.ANALYSIS);
			gui.write("Best SemSpec for: " + text + "\n" + ssString,
					LearnerGUI.TopLevelOutput.DETAILED_LOG);
		}

		status("Analyzed sentence: " + text);
		displayChart();
	}

	/**
	 * Analyzes the text of every token of the model's corpus; the analysis area lists the best
	 * SemSpec of each, and the chart is the last one's.
	 */
	protected void analyzeCorpus() {
		Corpus c = gui.getModel().getCorpus();
		if (c == null) {
			status("No corpus loaded.");
			return;
		}
		String all = "";
		for (int i = 0; i < c.size(); i++) {
			String text = c.getInputToken(i).getUtteranceText();
			analyzeSentence(text);
			if (currentAnalysis == null)
				return;
			SemSpec sems = currentAnalysis.getBestSS();
			all += "<b>Best SemSpec for:</b> " + htmlText(text) + "<br>" + "<pre>"
					+ (sems == null ? "(no analysis)" : htmlText(sems.prettyPrintSemSpec2())) + "</pre>";
		}
		write(all, AnalysisOutput.ANALYSIS);
	}

	/**
	 * Puts the text of the corpus token after the last one analyzed into the sentence field and
	 * analyzes it; a new corpus starts again from its first token.
	 */
	protected void analyzeNextToken() {
		Corpus c = gui.getModel().getCorpus();
		if (c == null) {
			status("No corpus loaded.");
			return;
		}
		if (c != tokenCorpus) {
			tokenCorpus = c;
			nextToken = 0;
		}
		if (nextToken >= c.size()) {
			status("No more tokens in corpus " + c.getId());
			nextToken = 0;
			return;
		}
		String text = c.getInputToken(nextToken++).getUtteranceText();
		sentenceField.setText(text);
		analyzeSentence(text);
	}

	protected void displayChart() {
		// Nothing is shown before the first analysis.
		if (this.currentAnalysis != null) {
			write(this.currentAnalysis.getChart().toHtml(
					this.currentAnalysis.getBestAnal()), AnalysisOutput.CHART);
		}
	}

	protected void promptParameters() {
		// A new dialog is built on each request.
		paramDialog = new ECGParamDialog(gui);
		paramDialog.pack();
		paramDialog.setVisible(true);
	}

	protected void promptSkipping() {
		// The list dialog offers exactly the values 0, 1 and 2.
		Vector<Integer> l = new Vector<Integer>();
		l.add(new Integer(0));
		l.add(new Integer(1));
		l.add(new Integer(2));

		ListDialog skipDialog = new ListDialog(gui, "skipping", l);
		skipDialog.pack();
		skipDialog.setVisible(true);
		if (skipDialog.getSelectedValue() != null)
			gui.setSkippable((Integer) skipDialog.getSelectedValue());

	}
}
