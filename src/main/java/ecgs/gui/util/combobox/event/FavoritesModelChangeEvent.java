/*
 * Carries the type of the favourites model and the item chosen in it.
 */
package ecgs.gui.util.combobox.event;

import java.util.EventObject;

/** A favourite was chosen in a model of the given type. */
public class FavoritesModelChangeEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    private final String type;
    private final Object selectedItem;

    /**
     * Source, type and item are fixed here and only read afterwards.
     */
    public FavoritesModelChangeEvent(Object source, String type, Object selectedItem) {
        super(source);
        this.type = type;
        this.selectedItem = selectedItem;
    }

    public String getType() {
        return type;
    }

    public Object getSelectedItem() {
        return selectedItem;
    }
}
