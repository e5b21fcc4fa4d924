// Stands in for luxor.XulAction of the luxor XUL toolkit: an action bound by id to the button of
// that id, which runs execute() when the button fires.
package luxor;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;

public abstract class XulAction extends AbstractAction
{
  private static Map actions = new HashMap();

  /**
   * Registers this action under the id. A newer action with the same id replaces the older one.
   */
  public XulAction(String _id)
  {
    actions.put(_id, this);
  }

  public void actionPerformed(ActionEvent e)
  {
    execute();
  }

  public abstract void execute();

  static XulAction lookup(String _id)
  {
    return (XulAction)actions.get(_id);
  }
}
