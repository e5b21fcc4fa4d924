/*
 * Builds the dialog for adding a constraint to the schema being edited. The constraint is either
 * an identification of two role paths ("<-->") or an assignment of a value to one path ("<--"). A
 * combo box picks the mode; changing it refills the matching shared ListBoxes in SchemaBoxManager
 * and swaps which sub-form is shown. The lists hold the current schema's evoked schemas and roles,
 * and each typed entry is expanded into dotted paths through its type's template. On add (with a
 * current schema) or cancel, the window is taken off the desktop, DataManager's open flag is
 * cleared and the constraint boxes are replaced.
 */
package ecgs.gui.ecgGUI.SchemaMenus.ConstraintForm;

import ecgs.formalism.Constraint;
import ecgs.formalism.RoleInfo;
import ecgs.formalism.SchemaTemplate;
import ecgs.gui.ecgGUI.InstanceStructures.DataManager;
import ecgs.gui.ecgGUI.InstanceStructures.ECGManager;
import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;
import ecgs.gui.ecgGUI.SchemaMenus.SchemaBoxManager;
import ecgs.gui.ecgGUI.SharedForms.ConstraintAssign;
import ecgs.gui.ecgGUI.SharedForms.ConstraintIdentity;
import ecgs.gui.ecgGUI.Toolkit.ListBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;

import luxor.XulAction;
import luxor.XulForm;
import luxor.XulInput;

public class SchemaConstraintWindow extends XulForm
{
	private ECGManager em;
	private DataManager dm;
	private SchemaBoxManager sm;
	private JDesktopPane desktop;
	private InstanceManager thisInstance;
	
	private XulInput operation;
	
	private ConstraintIdentity identifyComponent;
	private ConstraintAssign assignComponent;
	
	/**
	 * Text of the mode combo's selection. postInit sets it to "identify" to match the sub-form
	 * shown first.
	 */
	private String selectedOperation;
	
	/**
	 * The sub-forms are handed sm's list boxes as they are at this moment. Because
	 * resetConstraintBoxes later swaps in new boxes, each window works only with the boxes that
	 * existed when it was built.
	 */
	public SchemaConstraintWindow(JDesktopPane _desktop, InstanceManager _thisInstance)
	{
		super("schema.special.header");
		
		desktop = _desktop;
		thisInstance = _thisInstance;
		
		em = thisInstance.getEcgManager();
		dm = thisInstance.getDataManager();
		sm = thisInstance.getSchemaBoxManager();
		
		identifyComponent = new ConstraintIdentity(thisInstance, sm.identifyLeft, sm.identifyRight);
		assignComponent = new ConstraintAssign(thisInstance, sm.assignLeft);
		
		setup();
	}
	
	public void init()
	{
		operation = new XulInput(this, "schemaConstraints");
		
		new EntryButton("schema.special.add");
		new EntryButton("schema.special.remove");
		new EntryButton("schema.special.cancel");
	}

	public void postInit()
	{
		final JComboBox opBox = (JComboBox)operation.getJComponent();
		opBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectedOperation = (String)opBox.getSelectedItem();
				findAndRemove();
			}
		});
		
		// Fills the identify lists and shows that sub-form first, before any combo selection is
		// made.
		updateConstraints("identify");
		selectedOperation = "identify";
		getJComponent().add(identifyComponent.getJComponent());
		
	}
	
	/**
	 * Matches by substring, so any mode text containing "identify" or "assign" selects that view.
	 * The other sub-form is removed first, then validate and repaint make the swap visible.
	 */
	private void findAndRemove()
	{
		if(selectedOperation.indexOf("identify") != -1)
		{
			updateConstraints("identify");
			
			getJComponent().remove(assignComponent.getJComponent());
			getJComponent().add(identifyComponent.getJComponent());
			getJComponent().validate();
			getJComponent().repaint();
		}
		
		if(selectedOperation.indexOf("assign") != -1)
		{
			updateConstraints("assign");
			
			getJComponent().remove(identifyComponent.getJComponent());
			getJComponent().add(assignComponent.getJComponent());
			getJComponent().validate();
			getJComponent().repaint();
		}
	}
	
	/**
	 * For identify, both sides get the same entries; for assign, the single box is filled. Any
	 * other string leaves the boxes untouched. Evoked schemas come first, then the current
	 * schema's own roles. Typed entries get " (Type)" and are followed by their nested paths.
	 */
	private void updateConstraints(String operation)
	{	
		if(operation.equals("identify"))
		{
			// Clearing first keeps repeated mode switches from stacking duplicate entries.
			sm.identifyLeft.clear();
			sm.identifyRight.clear();
			
			Vector evokedSchema = em.getSchemaEvoked(dm.getCurrentSchema());
			
			Enumeration e = evokedSchema.elements();
			while(e.hasMoreElements())
			{
				RoleInfo newRNR = (RoleInfo)e.nextElement();
					
				String writeString;
					
				writeString = newRNR.getName();
					
				if(newRNR.getSemanticType() != null)
				{
					writeString = writeString + " (" + newRNR.getSemanticType() + ")";
					// The template is looked up by the type name so that its evoked schemas and
					// roles can be listed under this entry.
					SchemaTemplate thisTemplate = em.getSchemaTemplate(newRNR.getSemanticType());
					sm.identifyLeft.write(writeString);
					
					insertLocalRoles(sm.identifyLeft, thisTemplate, writeString, newRNR.getName());
					
					sm.identifyRight.write(writeString);
					insertLocalRoles(sm.identifyRight, thisTemplate, writeString, newRNR.getName());
				}
					
				else
				{
					sm.identifyLeft.write(writeString);
					sm.identifyRight.write(writeString);
				}
					
			}
			
			Vector roles = em.getSchemaRoles(dm.getCurrentSchema());
			Enumeration roleEnum = roles.elements();
			
			while(roleEnum.hasMoreElements())
			{
				RoleInfo newRNR = (RoleInfo)roleEnum.nextElement();
					
				String writeString;
					
				writeString = newRNR.getName();
					
				if(newRNR.getSemanticType() != null)
				{
					writeString = writeString + " (" + newRNR.getSemanticType() + ")";
					SchemaTemplate thisTemplate = em.getSchemaTemplate(newRNR.getSemanticType());
					sm.identifyLeft.write(writeString);
					
					insertLocalRoles(sm.identifyLeft, thisTemplate, writeString, newRNR.getName());
					
					sm.identifyRight.write(writeString);
					insertLocalRoles(sm.identifyRight, thisTemplate, writeString, newRNR.getName());
				}
					
				else
				{
					sm.identifyLeft.write(writeString);
					sm.identifyRight.write(writeString);
				}
					
			}
			
		}
		
		if(operation.equals("assign"))
		{
			sm.assignLeft.clear();
			Vector evokedSchema = em.getSchemaEvoked(dm.getCurrentSchema());
		
			Enumeration e = evokedSchema.elements();
			while(e.hasMoreElements())
			{
				RoleInfo newRNR = (RoleInfo)e.nextElement();
				
				String writeString;
				
				writeString = newRNR.getName();
				
				if(newRNR.getSemanticType() != null)
				{
					writeString = writeString + " (" + newRNR.getSemanticType() + ")";
					SchemaTemplate thisTemplate = em.getSchemaTemplate(newRNR.getSemanticType());
					sm.assignLeft.write(writeString);
					
					insertLocalRoles(sm.assignLeft, thisTemplate, writeString, newRNR.getName());
				}
				
				else
				{
					sm.assignLeft.write(writeString);
				}
				
			}
			
			Vector roles = em.getSchemaRoles(dm.getCurrentSchema());
			Enumeration roleEnum = roles.elements();
			
			while(roleEnum.hasMoreElements())
			{
				RoleInfo newRNR = (RoleInfo)roleEnum.nextElement();
				
				String writeString;
				
				writeString = newRNR.getName();
				
				if(newRNR.getSemanticType() != null)
				{
					writeString = writeString + " (" + newRNR.getSemanticType() + ")";
					SchemaTemplate thisTemplate = em.getSchemaTemplate(newRNR.getSemanticType());
					sm.assignLeft.write(writeString);
					
					insertLocalRoles(sm.assignLeft, thisTemplate, writeString, newRNR.getName());
				}
				
				else
				{
					sm.assignLeft.write(writeString);
				}
				
			}
			
		}
		
	}
	
	/**
	 * Writes one entry per evoked schema and role of thisTemplate, labelled parentAppend + "." +
	 * name, with parentName (the enclosing entry's full label) as the second argument. Typed
	 * entries recurse into their own template with the longer path. Example: role "a" of type S,
	 * where S has role "b" of type T and T has untyped role "c", gives "a (S)", then "a.b (T)"
	 * under it, then "a.b.c" under "a.b (T)".
	 */
	private void insertLocalRoles(ListBox toUse, SchemaTemplate thisTemplate, String parentName, String parentAppend)
	{
		Vector evokedSchema = thisTemplate.getEvoked();
		
		Enumeration e = evokedSchema.elements();
		
		while(e.hasMoreElements())
		{
			RoleInfo r = (RoleInfo)e.nextElement();
			
			String writeString = parentAppend + "." + r.getName();
			
			if(r.getSemanticType() != null)
			{
				writeString = writeString + " (" + r.getSemanticType() + ")";
				// The typed entry is written before recursing, so it precedes its nested entries.
				toUse.write(writeString, parentName);
				
				SchemaTemplate currentTemplate = em.getSchemaTemplate(r.getSemanticType());
				insertLocalRoles(toUse, currentTemplate, writeString,
						parentAppend + "." + r.getName());
			}
			
			else
			{
				toUse.write(writeString, parentName);
			}
		}
		
		Vector roles = thisTemplate.getRoles();
		Enumeration roleEnum = roles.elements();
		
		while(roleEnum.hasMoreElements())
		{
			RoleInfo r = (RoleInfo)roleEnum.nextElement();
			
			String writeString = parentAppend + "." + r.getName();
			
			if(r.getSemanticType() != null)
			{
				writeString = writeString + " (" + r.getSemanticType() + ")";
				toUse.write(writeString, parentName);
				
				SchemaTemplate currentTemplate = em.getSchemaTemplate(r.getSemanticType());
				insertLocalRoles(toUse, currentTemplate, writeString,
						parentAppend + "." + r.getName());
			}
			
			else
			{
				toUse.write(writeString, parentName);
			}
		}
		
	}
	
	private class EntryButton extends XulAction
	{
		private String id;
		
		public EntryButton(String _id)
		{
			super(_id);
			id = _id;
		}
		
		/**
		 * Recovers the bare dotted path from a list label. It drops everything up to and including
		 * a "[+]", "[-]" or "---" marker, then cuts the " (Type)" suffix starting one character
		 * before "(". Example: "[+] src.path (Path)" becomes " src.path (Path)", then " src.path",
		 * then "src.path" after trim.
		 */
		private String trimString(String _trim)
		{
			if(_trim.indexOf("[+]") > -1)
			{
				_trim = _trim.substring(_trim.indexOf("[+]")+3, _trim.length());
			}
			
			if(_trim.indexOf("[-]") > -1)
			{
				_trim = _trim.substring(_trim.indexOf("[-]")+3, _trim.length());
			}
			
			if(_trim.indexOf("---") > -1)
			{
				_trim = _trim.substring(_trim.indexOf("---")+3, _trim.length());
			}
			
			if(_trim.indexOf("(") > -1)
			{
				_trim = _trim.substring(0, _trim.indexOf("(")-1);
			}
			
			return _trim.trim();
		}
		
		public void execute()
		{
			// The add branch runs only with a non-empty current schema name. Inside it, a
			// constraint is stored only when the needed boxes have a selection, but the window
			// closes either way.
			if(id.equals("schema.special.add"))
			{
				if(!dm.getCurrentSchema().equals(""))
				{
					if(selectedOperation.indexOf("identify") != -1)
					{
						if(sm.identifyLeft.getSelectedIndex() != -1)
						{
							if(sm.identifyRight.getSelectedIndex() != -1)
							{
								Constraint newConstraint = new Constraint(trimString(identifyComponent.getLeft()), "<-->",
											trimString(identifyComponent.getRight()));
								
								em.addSchemaConstraint(newConstraint, dm.getCurrentSchema());
							}
						}
					}
					
					if(selectedOperation.indexOf("assign") != -1)
					{
						if(sm.assignLeft.getSelectedIndex() != -1)
						{
							// Only the left side is trimmed. The assigned value from getName goes
							// into the constraint as typed.
							Constraint newConstraint = new Constraint(trimString(assignComponent.getLeft()), "<--", assignComponent.getName());
							em.addSchemaConstraint(newConstraint, dm.getCurrentSchema());
						}
					}
					
					// Closing steps: refresh the schema views, take dm.schemaOpenComponent off the
					// desktop and clear schemaWindowOpen. Then swap in fresh constraint boxes so
					// that the next window is built on new ones.
					thisInstance.schemaUpdate("added constraints");
					desktop.remove(dm.schemaOpenComponent);
					desktop.validate();
					desktop.repaint();
					dm.schemaWindowOpen = false;
					sm.resetConstraintBoxes(dm);
				}
			}
			
			// Cancel runs the same closing steps without storing anything.
			if(id.equals("schema.special.cancel"))
			{
				desktop.remove(dm.schemaOpenComponent);
				desktop.validate();
				desktop.repaint();
				dm.schemaWindowOpen = false;
				sm.resetConstraintBoxes(dm);
			}
		}
	}
}
