package ecgs.gui.util.combobox.event;

import java.util.EventListener;

/** Told when a favourite is chosen in a favourites model. */
public interface FavoritesModelChangeListener extends EventListener {
    void favoritesModelChanged(FavoritesModelChangeEvent e);
}
