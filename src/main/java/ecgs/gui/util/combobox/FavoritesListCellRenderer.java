/*
 * Renders combo box rows so that entries from the recent section of a FavoritesComboBoxModel,
 * which that model lists before the supplied items, use a separate font, italic by default. The
 * last recent row also gets an underline border. getListCellRendererComponent requires the list's
 * model to be a FavoritesComboBoxModel and compares each row index with the recent model's size.
 * UnderlineBorder paints stacked horizontal stripes along the bottom of a component.
 */
package ecgs.gui.util.combobox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

// *****************************************************************************
// FavoritesListCellRenderer - a list cell renderer that shows the recent 
// favorites in a separate font and underlines the last of them.
// =============================================================================
public class FavoritesListCellRenderer
	extends DefaultListCellRenderer
{
	private Font recentListFont;
	private Border underlineBorder =
		createUnderlineBorder();

	public Font getRecentListFont()
	{
		return recentListFont;
	}

	public void setRecentListFont(Font aFont)
	{
		recentListFont = aFont;
	}

	public Component getListCellRendererComponent(
		JList aList,
		Object aValue,
		int anIndex,
		boolean aSelectedFlag,
		boolean aFocusFlag)
	{

		// Set "Recent List" to be slightly different from "Real List"
		//-----------------------------------------------------------------
		if (recentListFont == null)
		{
			// Created lazily from the list's own font, so recent rows keep its family and size. A
			// font set through setRecentListFont is kept.
			recentListFont =
				new Font(
					aList.getFont().getName(),
					Font.ITALIC,
					aList.getFont().getSize());
		}

		// Get the model to see the offset of 1st instance of a 
		// favorites non-recent item.
		//-----------------------------------------------------------------
		FavoritesComboBoxModel model =
			(FavoritesComboBoxModel) aList.getModel();

		FavoritesRecentComboBoxModel recentModel = model.getRecentModel();
		int size = recentModel.getSize();

		recentModel.getElementAt(--size);

		JLabel label =
			(JLabel) super.getListCellRendererComponent(
				aList,
				aValue,
				anIndex,
				aSelectedFlag,
				aFocusFlag);

		// The recent section comes first in the combined model, so indexes below its size are
		// recent rows. Index -1, used for the combo box's display area, also passes this test.
		if (anIndex < recentModel.getSize())
		{
			label.setFont(recentListFont);
		}

		// The anIndex >= 0 guard keeps the display area (index -1) from being underlined when the
		// recent model is empty. With 3 recent items, only row 2 gets the border.
		if (anIndex >= 0 && anIndex == recentModel.getSize() - 1)
		{
			label.setBorder(underlineBorder);
		}

		return label;
	}

	protected Border createUnderlineBorder()
	{
		// Three one-pixel stripes (white, black, white) give a 3-pixel bottom inset, with the
		// black line in the middle.
		return new UnderlineBorder(new Color[]
			{
				Color.white, Color.black, Color.white },
			1);
	}

	// There is no underline border in the BasicBorders
	// class and this example likes the non-antialiased static 
	// nature of an underline, hence this UnderlineBorder class.
	public static class UnderlineBorder extends AbstractBorder
	{
		private int thickness;
		private Color[] colors;

		public UnderlineBorder()
		{
			this(Color.black, 1);
		}

		public UnderlineBorder(Color aLineColor)
		{
			this(aLineColor, 1);
		}

		public UnderlineBorder(Color aLineColor, int aThickness)
		{
			this(new Color[]
				{
					aLineColor },
				aThickness);
		}

		public UnderlineBorder(Color[] aLineColorArray, int aThickness)
		{
			colors = aLineColorArray;
			thickness = aThickness;
		}

		public int getLineThickness()
		{
			return thickness;
		}

		public int getNumColors()
		{
			// Null colors count as zero, which gives no inset and paints nothing.
			return ((colors != null) ? colors.length : 0);
		}

		public Insets getBorderInsets(Component c)
		{
			return new Insets(
				0,
				0,
				getLineThickness() * getNumColors(),
				0);
		}

		public Insets getBorderInsets(Component c, Insets insets)
		{
			insets.right = insets.top = insets.left = 0;
			// Only the bottom inset is nonzero: thickness times the number of colors, for example
			// 1 × 3 = 3 pixels.
			insets.bottom = getLineThickness() * getNumColors();
			return insets;
		}

		public void paintBorder(Component aComponent,
			Graphics aGraphics,
			int anX,
			int aY,
			int aWidth,
			int aHeight)
		{
			Color oldColor = aGraphics.getColor();
			int yOffsetIncrement = getLineThickness();

			for (int i = 0; i < getNumColors(); i++)
			{
				Color color = colors[i];
				aGraphics.setColor(color);
				// Stripe i starts thickness × (colors − i) above the bottom edge. With thickness 1
				// and 3 colors, the stripes start at aHeight−3, −2 and −1, so the last color is
				// lowest.
				aGraphics.fillRect(
					anX,
					aY + aHeight - yOffsetIncrement * (getNumColors() - i),
					aWidth,
					getLineThickness());
			}
			// Restores the caller's color so later painting with the same Graphics is unaffected.
			aGraphics.setColor(oldColor);
		}
	}

}
