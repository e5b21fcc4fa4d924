package ecgs.gui.grammarGUI;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import ecgs.formalism.ECGSet;
import ecgs.formalism.Grammar;
import ecgs.formalism.Primitive;
import ecgs.util.Misc;
import ecgs.util.html.TagParser;

/**
 * Browses the schemas and constructions of a grammar: one tree per set (the sets are their own
 * TreeModels) above an HTML view of the structure selected, or named by displaySchema/displayCxn.
 * Schema and construction links in that view are followed the same way.
 */
public class GrammarBrowser extends JPanel implements TreeSelectionListener, HyperlinkListener {
	private static final long serialVersionUID = 1L;

	private Grammar grammar;
	private JLabel titleLabel = new JLabel();
	private JTabbedPane tabs = new JTabbedPane();
	private JTree schemaTree = new JTree(new DefaultTreeModel(null));
	private JTree cxnTree = new JTree(new DefaultTreeModel(null));
	private JEditorPane display = new JEditorPane("text/html", "");

	public GrammarBrowser(Grammar g) {
		super(new BorderLayout());
		tabs.addTab("Schemas", new JScrollPane(schemaTree));
		tabs.addTab("Constructions", new JScrollPane(cxnTree));
		schemaTree.addTreeSelectionListener(this);
		cxnTree.addTreeSelectionListener(this);
		display.setEditable(false);
		display.addHyperlinkListener(this);
		JScrollPane displayScroll = new JScrollPane(display);
		displayScroll.setPreferredSize(new Dimension(300, 250));

		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tabs, displayScroll);
		split.setResizeWeight(0.5);
		add(titleLabel, BorderLayout.NORTH);
		add(split, BorderLayout.CENTER);
		updateGrammar(g);
	}

	/** Shows the given grammar's sets; null empties the browser. */
	public void updateGrammar(Grammar g) {
		grammar = g;
		if (g == null) {
			titleLabel.setText("No grammar loaded");
			schemaTree.setModel(new DefaultTreeModel(null));
			cxnTree.setModel(new DefaultTreeModel(null));
		} else {
			titleLabel.setText("Grammar " + g.getId() + ": " + g.numSchemas() + " schemas, "
					+ g.numCxns() + " constructions");
			// A fresh model each time: the sets do not tell their listeners of changes.
			schemaTree.setModel(null);
			schemaTree.setModel(g.getSchemaSet());
			cxnTree.setModel(null);
			cxnTree.setModel(g.getCxnSet());
		}
		display.setText("");
	}

	public void displaySchema(String name) {
		display(Grammar.SCHEMA_STR, name);
	}

	public void displayCxn(String name) {
		display(Grammar.CXN_STR, name);
	}

	/**
	 * Selects the named structure in its tree (which shows it) and brings its tab to the front.
	 */
	private void display(String domain, String name) {
		if (grammar == null || name == null)
			return;
		ECGSet set = grammar.getECGSet(domain);
		JTree tree = domain.equals(Grammar.CXN_STR) ? cxnTree : schemaTree;
		if (set.get(name) == null) {
			display.setText(Misc.makeSimpleHtml("No " + domain + " named " + name + " in the grammar."));
			return;
		}
		tabs.setSelectedIndex(tree == cxnTree ? 1 : 0);
		TreePath path = set.getTreePath(name);
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
		show(set.get(name));
	}

	private void show(Primitive p) {
		display.setText(p.toHtml());
		display.setCaretPosition(0);
	}

	/** Shows the structure selected in either tree. */
	public void valueChanged(TreeSelectionEvent e) {
		if (grammar == null || e.getNewLeadSelectionPath() == null)
			return;
		String domain = e.getSource() == cxnTree ? Grammar.CXN_STR : Grammar.SCHEMA_STR;
		Object p = grammar.getECGSet(domain).get(e.getNewLeadSelectionPath().getLastPathComponent());
		if (p != null)
			show((Primitive) p);
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
			return;
		String type = TagParser.getLinkAttr(e, "type");
		String name = TagParser.getLinkAttr(e, "href");
		if (Grammar.SCHEMA_STR.equals(type)) {
			displaySchema(name);
		} else if (Grammar.CXN_STR.equals(type)) {
			displayCxn(name);
		}
	}
}
