// Stands in for luxor.XulForm of the luxor XUL toolkit: a form whose Swing widgets are built from
// its XUL layout (resource /xul/<form id>.xul) at setup(), before init() and postInit() run.
package luxor;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

public abstract class XulForm
{
  private String id;
  private JComponent root;
  private Map widgets = new HashMap();

  public XulForm(String _id)
  {
    id = _id;
  }

  /**
   * Builds this form's widgets from its layout, then calls init() and postInit().
   */
  public void setup()
  {
    root = XulLayout.build(id, widgets);
    init();
    postInit();
  }

  public abstract void init();

  public void postInit()
  {
  }

  public JComponent getJComponent()
  {
    return root;
  }

  JComponent lookup(String _wid)
  {
    JComponent c = (JComponent)widgets.get(_wid);
    if (c == null)
      throw new IllegalStateException("form " + id + ": no widget " + _wid);
    return c;
  }
}
