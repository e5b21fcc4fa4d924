/*
 * Routes bytes written to this OutputStream to the end of a JEditorPane's document, so text
 * printed through the stream appears in the pane as it is written.
 */
package ecgs.gui.util;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class EditorAreaOutputStream extends OutputStream
{
  private JEditorPane textControl;
  
  public EditorAreaOutputStream(JEditorPane anEditorArea)
  {
   textControl = anEditorArea;
  }

  public void write(int b) throws IOException
  {
    // Appends the written character to the pane's text.
   Document doc = textControl.getDocument();
   try
   {
    // Each byte becomes one char on its own, and the null attribute set inserts plain text at the
    // current end of the document.
    doc.insertString(doc.getLength(), String.valueOf((char)b), null);
   }
   catch (BadLocationException e)
   {
    // The document's BadLocationException is wrapped so callers see an ordinary stream failure.
    throw new IOException(e);
   }
  }
}
