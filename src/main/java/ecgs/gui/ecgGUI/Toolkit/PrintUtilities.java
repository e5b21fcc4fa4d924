package ecgs.gui.ecgGUI.Toolkit;

import java.awt.Component;
import java.awt.print.PrinterException;

import javax.swing.text.JTextComponent;

/**
 * Hands a text component to Java printing. A failure (no printer) is reported, not thrown.
 */
public class PrintUtilities
{
  public static void printComponent(Component c)
  {
    try
    {
      ((JTextComponent)c).print(null, null, false, null, null, false);
    }
    catch (PrinterException e)
    {
      System.out.println("Printing failed: " + e.getMessage());
    }
  }
}
