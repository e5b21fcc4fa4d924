// Stands in for luxor.XulInput of the luxor XUL toolkit: the widget with a given id in a form
// built by XulForm.setup(), with its text.
package luxor;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

public class XulInput
{
  private JComponent component;

  public XulInput(XulForm _form, String _id)
  {
    component = _form.lookup(_id);
  }

  /**
   * The widget as laid out: a JScrollPane for a list or multi-line text box, a JComboBox for a
   * menulist, a JTextField for a text box.
   */
  public JComponent getJComponent()
  {
    return component;
  }

  public String getText()
  {
    JTextComponent t = text();
    return t == null ? null : t.getText();
  }

  public void setText(String _text)
  {
    JTextComponent t = text();
    if (t != null)
      t.setText(_text);
  }

  private JTextComponent text()
  {
    if (component instanceof JTextComponent)
      return (JTextComponent)component;
    if (component instanceof JScrollPane
        && ((JScrollPane)component).getViewport().getView() instanceof JTextComponent)
      return (JTextComponent)((JScrollPane)component).getViewport().getView();
    return null;
  }
}
