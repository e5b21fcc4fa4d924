package ecgs.gui.util.combobox;

/**
 * Models implementing this interface will
 * provide a more efficient listSelection processing,
 * avoiding a linear search.
 */
public interface SelectionIndexable {
    /**
     * The index counts rows of the implementing model's own list.
     */
    public void setSelectedIndex(int index);
    public int getSelectedIndex();
}
