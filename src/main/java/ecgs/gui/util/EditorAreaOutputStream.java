package ecgs.gui.util;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JEditorPane;

public class EditorAreaOutputStream extends OutputStream
{
  private JEditorPane textControl;
  
  /**
   * The pane is stored by reference, so every later write goes straight to it.
   */
  public EditorAreaOutputStream(JEditorPane anEditorArea)
  {
   textControl = anEditorArea;
  }

  public void write(int b) throws IOException
  {
    // Replaces the pane's text with the written character.
   textControl.setText(String.valueOf((char)b));
  }
}
