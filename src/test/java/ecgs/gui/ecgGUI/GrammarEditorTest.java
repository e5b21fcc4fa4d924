/*
 * Drives the grammar editor through its Swing widgets, found by component name below the editor's
 * desktop, and checks the outcome in its ECGManager and DataManager. Each test builds a fresh
 * editor on the example grammar on the event thread and disposes its frame afterwards, and every
 * test is skipped without a display. Test bodies run inside edt, so reads of list models come
 * after the clicks before them have been handled. File choosers shown during a click are answered
 * by answerChooser from another thread, and viewer links are followed by firing hyperlink events
 * on the viewer's editor pane.
 */
package ecgs.gui.ecgGUI;

import static ecgs.TestSupport.capture;
import static ecgs.TestSupport.find;
import static org.junit.jupiter.api.Assertions.*;

import ecgs.formalism.Constraint;
import ecgs.formalism.Construction;
import ecgs.formalism.RoleInfo;
import ecgs.formalism.SchemaTemplate;
import ecgs.gui.ecgGUI.InstanceStructures.DataManager;
import ecgs.gui.ecgGUI.InstanceStructures.ECGManager;
import ecgs.gui.ecgGUI.Toolkit.ListBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The editor's jobs, driven through its buttons, lists and menus on the example grammar. */
class GrammarEditorTest {
	/**
	 * Set in open on the event thread; em and dm are taken from its im after that.
	 */
	GrammarEditor ed;
	ECGManager em;
	DataManager dm;
	@TempDir Path tmp;

	interface Body { void run() throws Exception; }

	/** Runs the body on the event thread, as the window's own events run. */
	static void edt(Body b) throws Throwable {
		try {
			SwingUtilities.invokeAndWait(() -> {
				try { b.run(); } catch (Exception e) { throw new RuntimeException(e); }
			});
		} catch (InvocationTargetException e) {
			// invokeAndWait wraps whatever the body threw, so its cause is rethrown to make the
			// test fail with the real error.
			throw e.getCause();
		}
	}

	@BeforeEach
	void open() throws Throwable {
		// Swing windows cannot be built without a display, so these tests are skipped there
		// instead of failing.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		edt(() -> ed = new GrammarEditor("examples/example.ecg"));
		em = ed.im.getEcgManager();
		dm = ed.im.getDataManager();
	}

	@AfterEach
	void close() {
		// ed stays null when the test was skipped or the editor could not be built.
		if (ed != null) ed.frame.dispose();
	}

	Component widget(String id) {
		// Matches on the component's name only, whatever its type.
		Component c = find(ed.desktop, Component.class, k -> id.equals(k.getName()));
		assertNotNull(c, id);
		return c;
	}

	void click(String id) { ((AbstractButton) widget(id)).doClick(); }
	void type(String id, String text) { ((JTextComponent) widget(id)).setText(text); }
	/**
	 * List widgets carry their name on the enclosing scroll pane, so the JList is the viewport's
	 * view.
	 */
	JList list(String id) { return (JList) ((JScrollPane) widget(id)).getViewport().getView(); }

	List<Object> rows(String id) {
		List<Object> r = new ArrayList<>();
		for (int i = 0; i < list(id).getModel().getSize(); i++) r.add(list(id).getModel().getElementAt(i));
		return r;
	}

	void select(String id, String row) {
		list(id).setSelectedValue(row, false);
		// The check catches a row that is not in the list, which setSelectedValue does not report
		// on its own.
		assertEquals(row, list(id).getSelectedValue(), id);
	}

	/** Approves the next file chooser with f, from another thread, as a user would. */
	static void answerChooser(File f) {
		// Polls up to 200 times at 50 ms, about ten seconds, then gives up silently; the click
		// that opens the chooser is blocked in the modal dialog meanwhile.
		new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					// Only showing dialogs count, so choosers left over from earlier calls are
					// passed over.
					JFileChooser fc = w.isShowing() && w instanceof JDialog ? find(w, JFileChooser.class) : null;
					if (fc != null) {
						// Runs on the event thread; approving closes the chooser, so the blocked
						// click returns as if the user had chosen f.
						SwingUtilities.invokeLater(() -> { fc.setSelectedFile(f); fc.approveSelection(); });
						return;
					}
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		}).start();
	}

	/** Activates the first link of the viewer's page whose text is the given one. */
	static void clickLink(Component frame, String text) throws Exception {
		JEditorPane pane = find((Container) frame, JEditorPane.class);
		HTMLDocument doc = (HTMLDocument) pane.getDocument();
		// The text between an anchor run's start and end offsets is the visible link text compared
		// against.
		for (HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.A); it.isValid(); it.next()) {
			if (doc.getText(it.getStartOffset(), it.getEndOffset() - it.getStartOffset()).equals(text)) {
				// The event carries the text as its description and no URL; its source element is
				// the anchor's character element, which holds the link's attributes.
				pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, text,
						doc.getCharacterElement(it.getStartOffset())));
				return;
			}
		}
		fail("no link " + text);
	}

	String viewerText(Component frame) { return find((Container) frame, JEditorPane.class).getText(); }

	@Test
	void openListsAndSorts() throws Throwable {
		edt(() -> {
			// The schema list holds names from the example grammar, and the construction list
			// shows the DataManager's vector in the same order.
			assertTrue(rows("schemaList").containsAll(List.of("Schematic-Form", "CausedMotion", "Want")));
			assertEquals(dm.getConstructionVector(), rows("CXNSList"));
			((JComboBox) widget("schemaViewModes")).setSelectedItem("alphabetical");
			// After the switch to alphabetical, the manager's own names and the displayed rows are
			// both in case-insensitive order.
			List<String> sorted = new ArrayList<>(em.getSchemaNames());
			sorted.sort(String.CASE_INSENSITIVE_ORDER);
			assertEquals(sorted, em.getSchemaNames());
			assertEquals(sorted, rows("schemaList"));
			((JComboBox) widget("CXNViewModes")).setSelectedItem("alphabetical");
			((JComboBox) widget("CXNViewModes")).setSelectedItem("hierarchical");
			// Switching through alphabetical and back to hierarchical must reorder the names so
			// that each parent comes before every construction below it.
			Vector names = em.getCXNNames();
			assertEquals(rows("CXNSList"), names);
			for (Object n : names)
				for (Object p : em.getCxnParents((String) n))
					assertTrue(names.indexOf(p) < names.indexOf(n), p + " before " + n);
		});
	}

	@Test
	void schemaAddEditViewRemove() throws Throwable {
		edt(() -> {
			// The new schema is named in the text field and added, then opened for editing; each
			// sub-panel opened below is committed by its own add button.
			type("newSchemaName", "Toy");
			click("schemas.add");
			select("schemaList", "Toy");
			click("schemas.edit");
			click("s.r.a");
			type("rolesAddName", "owner");
			select("addSchemaRolesTypeBox", "Person");
			click("sub.s.roles.add");
			click("s.s.a");
			select("schemaparentsaddbox", "Entity");
			click("sub.s.addParents.add");
			click("s.e.a");
			type("evokedschemaaddname", "ds");
			select("addSchemaEvokedTypeBox", "Discourse-Space");
			click("sub.s.addEvokedSchema.add");
			click("s.a.a");
			// Rows are matched by their full displayed text, including type in parentheses and any
			// "[+]" prefix.
			select("special.ident.left", "owner (Person)");
			select("special.ident.right", "[+] ds (Discourse-Space)");
			click("schema.special.add");
			// The constraint list shows <--> between owner and ds as a double arrow.
			assertEquals(List.of("owner\u21d4 ds"), rows("schemaconstraints"));
			click("saveSchema");
			SchemaTemplate toy = em.getSchemaTemplate("Toy");
			assertEquals("owner", toy.getRoles().get(0).getName());
			assertEquals("Person", toy.getRoles().get(0).getSemanticType());
			assertEquals("Discourse-Space", toy.getEvoked().get(0).getSemanticType());
			assertTrue(toy.getParentNames().contains("Entity"));

			// its parent removed, then Cancel: the schema is as saved
			select("schemaList", "Toy");
			// Removing the parent changes the manager at once; Cancel must bring back the parent
			// that was saved.
			click("schemas.edit");
			select("schemaparents", "Entity");
			click("s.s.r");
			assertTrue(em.getSchemaParents("Toy").isEmpty());
			click("cancelSchema");
			assertTrue(em.getSchemaParents("Toy").contains("Entity"));

			select("schemaList", "Toy");
			// Viewing Toy and then Want opens two tabs in the schema viewer, Toy's first.
			click("schemas.view");
			select("schemaList", "Want");
			click("schemas.view");
			String html = viewerText(dm.sViewerFrame);
			assertTrue(html.contains("wanter") && html.contains("(remove"), html);
			// the remove link of the first tab closes it; a schema link opens a tab for it
			clickLink(dm.sViewerFrame, "(remove tab)");
			// Removing the first tab leaves only Want in the viewed list.
			assertEquals(List.of("Want"), dm.viewingSchemas);
			clickLink(dm.sViewerFrame, "Discourse-Space");
			assertEquals(List.of("Want", "Discourse-Space"), dm.viewingSchemas);
			assertTrue(viewerText(dm.sViewerFrame).contains("addressee"));

			select("schemaList", "Toy");
			// Removal must update both the displayed list and the manager.
			click("schemas.remove");
			assertFalse(rows("schemaList").contains("Toy"));
			assertNull(em.getSchemaTemplate("Toy"));
		});
	}

	@Test
	void schemaConstraintRemoveTakesOnlyTheSelected() throws Throwable {
		edt(() -> {
			// Two constraints are added straight to the manager before the editor opens
			// TransferMotion.
			em.addSchemaConstraint(new Constraint("goal", "<--", "causer"), "TransferMotion");
			em.addSchemaConstraint(new Constraint("recipient", "<-->", "goal"), "TransferMotion");
			select("schemaList", "TransferMotion");
			click("schemas.edit");
			list("schemaconstraints").setSelectedIndex(0);
			// Index 0 is neither of the two just added, so removal must take exactly that row and
			// leave both.
			click("s.a.r");
			assertEquals(List.of("goal\u21d0 causer", "recipient\u21d4 goal"), rows("schemaconstraints"));
		});
	}

	@Test
	void constructionAddEditViewRemove() throws Throwable {
		edt(() -> {
			// A construction is added by name and then built up through its sub-panels, each
			// committed by its own add or set button, and saved with level 3.
			type("cxnName", "Throw-Obj");
			click("CXNS.add");
			select("CXNSList", "Throw-Obj");
			click("CXNS.edit");
			click("cxn.subcaseOf.add.button");
			select("sub.cxn.subcaseOf.box", "Imperative");
			click("sub.cxn.subcaseOf.add.button");
			click("cxn.constituents.add.button");
			type("constConstAddName", "obj");
			select("sub.cxn.constituents.constructionalType.box", "NP");
			select("sub.cxn.constituents.semanticType.box", "Ball");
			click("sub.cxn.constituents.add.button");
			click("cxn.form.changeFormType.button");
			select("sub.cxn.form.changeFormType.box", "Word");
			click("sub.cxn.form.changeFormType.set.button");
			click("cxn.meaning.changeMeaningType.button");
			select("sub.cxn.meaning.changeMeaningType.box", "CausedMotion");
			click("sub.cxn.meaning.changeMeaningType.set.button");
			click("cxn.meaning.evoked.add.button");
			type("sub.cxn.meaning.evoked.name.textfield", "ds");
			select("sub.cxn.meaning.evoked.box", "Discourse-Space");
			click("sub.cxn.meaning.evoked.add.button");
			click("cxn.meaning.roles.add.button");
			type("sub.cxn.meaning.roles.name.textbox", "thrower");
			select("sub.cxn.meaning.roles.box", "Person");
			click("sub.cxn.meaning.roles.add.button");
			click("cxn.form.addFormConstraints.button");
			((JComboBox) widget("construction.special.form.constraintType.choicebox")).setSelectedItem("meets");
			// A meets constraint between the first entries of the left and right lists.
			list("special.meets.left").setSelectedIndex(0);
			list("special.meets.right").setSelectedIndex(0);
			click("constructions.special.form.add.button");
			click("c.m.a.a");
			((JComboBox) widget("construction.special.meaning.constraintType.choicebox")).setSelectedItem("assign");
			list("special.assign.left").setSelectedIndex(0);
			// The right side of an assign is typed, here a quoted string literal.
			type("special.assign.right", "\"ball\"");
			click("constructions.special.meaning.add.button");
			type("levelName", "3");
			click("saveConstruction");

			Construction c = em.getConstruction("Throw-Obj");
			assertEquals(List.of("Imperative"), c.getParentNames());
			RoleInfo obj = c.getConstituents().get(0);
			assertEquals(List.of("obj", "NP", "Ball"), List.of(obj.getName(), obj.getConstructionalType(), obj.getSemanticType()));
			assertEquals("Word", c.getFormPoleType());
			assertEquals("CausedMotion", c.getMeaningPoleType());
			assertEquals("ds", ((RoleInfo) c.getMeaningEvoked().get(0)).getName());
			assertEquals("thrower", ((RoleInfo) c.getMeaningRoles().get(0)).getName());
			// The form constraint keeps the meets operator and the meaning constraint the assign
			// operator "<--".
			assertEquals(Constraint.MEETS, ((Constraint) c.getFormConstraints().get(0)).getOperator());
			assertEquals("<--", ((Constraint) c.getMeaningConstraints().get(0)).getOperator());
			assertEquals(3, c.getLevel());

			// editing shows its level; a constituent removed, then Cancel: the construction is as saved
			select("CXNSList", "Throw-Obj");
			click("CXNS.edit");
			// Reopening the editor shows the saved level.
			assertEquals("3", ((JTextComponent) widget("levelName")).getText());
			// Constituent rows read "name: construction type[semantic type]".
			select("cxn.constituents.box", "obj: NP[Ball]");
			click("cxn.constituents.remove.button");
			assertTrue(em.getCxnConstructionConstituents("Throw-Obj").isEmpty());
			// Cancel must restore the one constituent removed before it.
			click("cancelConstruction");
			assertEquals(1, em.getCxnConstructionConstituents("Throw-Obj").size());

			select("CXNSList", "Throw-Obj");
			click("CXNS.view");
			assertTrue(viewerText(dm.cViewerFrame).contains("Imperative"));
			select("CXNSList", "Throw-Obj");
			click("CXNS.remove");
			assertNull(em.getConstruction("Throw-Obj"));
			assertFalse(rows("CXNSList").contains("Throw-Obj"));
		});
	}

	@Test
	void meaningConstraintLists() throws Throwable {
		edt(() -> {
			// Verb: a subcase of top; its meaning Want and an evoked Want each evoke a Discourse-Space
			em.setCxnMeaningType("Verb", "Want");
			em.addCxnMeaningEvoked("Verb", new RoleInfo("w", "Want", null));
			em.addCxnParent("Verb", "Missing");
			select("CXNSList", "Verb");
			click("CXNS.edit");
			// an undefined parent: no window, and the failure is told
			assertTrue(capture(() -> click("c.m.a.a")).contains("Adding a meaning constraint failed"));
			em.removeCxnParent("Verb", "Missing");
			click("c.m.a.a");
			((JComboBox) widget("construction.special.meaning.constraintType.choicebox")).setSelectedItem("assign");
			// The left list then holds self and the evoked Want.
			assertEquals(List.of("[+] self", "[+] Want"), rows("special.assign.left"));

			// removing by name reaches every top node and sibling; a click below a removal is ignored
			ListBox b = ed.im.getConstructionBoxManager().meaningAssignLeft;
			b.clear();
			// As the expected rows show, write(name, parent) puts name below parent: x ends up at
			// the top and below y, p and q, with q itself below p. Removing x takes out all four
			// places, leaving y with no children and p with q below it.
			for (String n : List.of("x", "y", "p")) b.write(n);
			b.write("x", "y");
			b.write("x", "p");
			b.write("q", "p");
			b.write("x", "q");
			b.remove("x");
			assertEquals(List.of("y", "[-] p", "    --- q"), rows("special.assign.left"));
			list("special.assign.left").setSelectedIndex(2);
			// Row 2 is q; the click after the removal must leave the three rows as they are.
			b.notifyClick();
			assertEquals(3, rows("special.assign.left").size());
		});
	}

	@Test
	void verifyReportsInTheView() throws Throwable {
		edt(() -> {
			click("VERIFY.verify");
			// The verifier writes its report into the text component inside the verifierOutput
			// scroll pane.
			String report = ((JTextComponent) ((JScrollPane) widget("verifierOutput")).getViewport().getView()).getText();
			assertTrue(report.contains("Checking constructions") && report.contains("Imperative"), report);
		});
	}

	@Test
	void saveReadsBackAsEdited() throws Throwable {
		edt(() -> {
			// The grammar is changed through the manager, so the saved file must carry changes
			// that were never shown in the lists.
			em.addSchemaRole("Ball", new RoleInfo("size"));
			em.addSchema("Toy");
			em.addConstruction("Toy-Cxn");
			// The chooser gets "saved" with no extension; the file then looked for is saved.ecg.
			answerChooser(tmp.resolve("saved").toFile());
			ed.actionPerformed(new ActionEvent(this, 0, "Save"));
			File saved = tmp.resolve("saved.ecg").toFile();
			assertTrue(saved.isFile());
			// A separate GuiInterface reads the saved file, and names are compared as sets, since
			// their order may differ.
			GuiInterface back = new GuiInterface();
			assertTrue(back.loadFile(saved));
			assertEquals(new java.util.HashSet<>(em.getSchemaNames()), new java.util.HashSet<>(back.getSchemaNames()));
			assertEquals(new java.util.HashSet<>(em.getCXNNames()), new java.util.HashSet<>(back.getCXNNames()));
			assertEquals("size", ((RoleInfo) back.sGetRoles("Ball").get(0)).getName());
			// Imperative's two constituents must survive the save.
			assertEquals(2, back.getCxnConstructionConstituents("Imperative").size());

			// File > Open reads it back into the lists
			answerChooser(saved);
			// Opening the saved file makes it the current path and reloads the role added before
			// saving.
			ed.actionPerformed(new ActionEvent(this, 0, "Open"));
			assertEquals(saved.getPath(), dm.getPath());
			assertEquals("size", ((RoleInfo) em.getSchemaRoles("Ball").get(0)).getName());
			// another grammar replaces this one; its file is closed, and a schema re-added is listed first
			SchemaTemplate want = em.getSchemaTemplate("Want");
			em.removeSchema("Want");
			File one = tmp.resolve("one.ecg").toFile();
			Files.writeString(one.toPath(), "schema Thing\n");
			// Opening one.ecg replaces the grammar: only Thing is listed, and Ball is gone.
			assertTrue(ed.open(one));
			assertEquals(List.of("Thing"), rows("schemaList"));
			assertNull(em.getSchemaTemplate("Ball"));
			// No descriptor of this process may still point to one.ecg once it has been read.
			for (File fd : new File("/proc/self/fd").listFiles())
				assertNotEquals(one.getCanonicalPath(), fd.getCanonicalPath());
			em.addSchema(want);
			// The re-added schema is listed before Thing.
			assertEquals(List.of("Want", "Thing"), em.getSchemaNames());
		});
	}

	@Test
	void htmlViewerOpensSavesPrints() throws Throwable {
		edt(() -> {
			select("schemaList", "Ball");
			click("schemas.view");
			Container frame = (Container) dm.sViewerFrame;
			// The chooser gets "ball", and the page is written to ball.htm.
			answerChooser(tmp.resolve("ball").toFile());
			menu(frame, "Save").doClick();
			String page = Files.readString(tmp.resolve("ball.htm"));
			assertTrue(page.contains("Ball"), page);

			Files.writeString(tmp.resolve("other.htm"), "<html><body>other page</body></html>");
			answerChooser(tmp.resolve("other.htm").toFile());
			menu(frame, "Open").doClick();
			assertTrue(viewerText(frame).contains("other page"));
			// a file that cannot be read is reported, and the page stays
			answerChooser(tmp.resolve("gone.htm").toFile());
			assertTrue(capture(() -> menu(frame, "Open").doClick()).startsWith("Opening failed: "));
			assertTrue(viewerText(frame).contains("other page"));

			// no print service here: the failure is reported, not thrown
			assertTrue(capture(() -> menu(frame, "Print").doClick()).startsWith("Printing failed: "));
			menu(frame, "Exit").doClick();
			// Exit closes the viewer, and the DataManager no longer holds it.
			assertNull(dm.sViewer);
		});
	}

	/**
	 * Walks every menu of the internal frame's menu bar; the AssertionError names the item that
	 * was not found.
	 */
	static JMenuItem menu(Container frame, String text) {
		for (Component m : ((javax.swing.JInternalFrame) frame).getJMenuBar().getComponents())
			for (Component i : ((javax.swing.JMenu) m).getMenuComponents())
				if (((JMenuItem) i).getText().equals(text)) return (JMenuItem) i;
		throw new AssertionError(text);
	}
}
