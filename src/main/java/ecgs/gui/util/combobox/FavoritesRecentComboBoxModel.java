package ecgs.gui.util.combobox;

import ecgs.gui.util.combobox.event.FavoritesModelChangeEvent;
import ecgs.gui.util.combobox.event.FavoritesModelChangeListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.EventListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.EventListenerList;

/**
 * A combo box model that can be used to store
 * a moderate number of combo box selections for easy recall.
 * Models of the same type share their recent selections.
 */
public
class FavoritesRecentComboBoxModel extends DefaultComboBoxModel
    implements Serializable, FavoritesModelChangeListener {

    /**
     * Stored elements are wrapped so a lookup matches either the wrapper or the raw value it
     * holds.
     */
    protected static class Wrapper implements Serializable {
        private Object wrappee;
        public Wrapper(Object aWrappee) {
            wrappee = aWrappee;
        }
        public boolean extendedEquals(Object o) {
            // Wrapper does not override equals, so the first test is identity. The other two match
            // the raw wrapped value, or another wrapper holding an equal value.
            if (
                equals(o)
                || wrappee.equals(o)
                || (
                    o instanceof Wrapper
                    && wrappee.equals(((Wrapper)o).wrappee)
                )
            ) {
                return true;
            }
            return false;
        }
        @Override
        public String toString() {
            return wrappee.toString();
        }
    }

    /**
     * Holds the model only weakly, so the static listener list does not keep discarded models
     * reachable. Once the model is collected, the next event drops this entry.
     */
    protected static class WeakFavoritesModelChangeListener
        implements FavoritesModelChangeListener {
        private WeakReference listenerRef;
        public WeakFavoritesModelChangeListener(FavoritesModelChangeListener l) {
            listenerRef = new WeakReference(l);
        }
        @Override
        public void favoritesModelChanged(FavoritesModelChangeEvent anEvent) {
            FavoritesModelChangeListener listener =
                (FavoritesModelChangeListener)listenerRef.get();
            if (listener != null) {
                listener.favoritesModelChanged(anEvent);
            }
            else {
                // This removes itself while an event is being dispatched. That works because the
                // firing loop iterates a snapshot array.
                listenerList.remove(
            FavoritesModelChangeListener.class,
            this
                );
            }
        }
    }

    private static final int MAX_NUM_FAVORITES = 5;
    /**
     * Static, so every instance shares one limit, and each constructor resets it.
     */
    private static int maximumNumberOfFavorites;
    private String type;
    /**
     * Shared by all instances of every type. Receivers filter events by type in
     * favoritesModelChanged.
     */
    private static EventListenerList listenerList = new EventListenerList();

    /**
     * @param aType type identifying the group of models this instance
     * shares its recent selections with.
     */
    public FavoritesRecentComboBoxModel(String aType) {
        type = aType;
        // Resets the shared limit to 5 for all existing instances too.
        setMaximumNumberOfFavorites(MAX_NUM_FAVORITES);
        // Registers the weak proxy rather than this, so the static list never pins the model.
        addFavoritesModelChangeListener(new WeakFavoritesModelChangeListener(this));
    }

    /**
     * Conditionally sets the selected item if this was not the source.
     */
    @Override
    public void favoritesModelChanged(FavoritesModelChangeEvent anEvent) {
        // The source already updated itself in updateRecentModel. updateModel fires nothing, so
        // this cannot echo back.
        if (same(anEvent.getType(), type) && anEvent.getSource() != this) {
            updateModel(anEvent.getSelectedItem());
        }
    }

    /**
     * Add a listener that will be notified when there are changes
     * to the model.
     *
     * @param aListener a Favorites model change listener.
     */
    public void addFavoritesModelChangeListener(FavoritesModelChangeListener aListener) {
        listenerList.add(FavoritesModelChangeListener.class, aListener);
    }

    /**
     * Remove a listener that is notified when there are changes
     * to the model.
     *
     * @param aListener a Favorites model change listener.
     */
    public void removeFavoritesModelChangeListener(FavoritesModelChangeListener aListener) {
        listenerList.remove(FavoritesModelChangeListener.class, aListener);
    }

    /**
     * Notify all listeners that the combo box model has changed.
     */
    protected void fireFavoritesRecentModelChangeEvent (Object aSelectedItem) {
        // getListeners returns a new array, so weak proxies removing themselves mid-loop do not
        // disturb the iteration.
        EventListener[] listeners =
            listenerList.getListeners (FavoritesModelChangeListener.class);

        FavoritesModelChangeEvent e =
            new FavoritesModelChangeEvent(this, type, aSelectedItem);
        for (int i = 0; i < listeners.length; i++){
            ((FavoritesModelChangeListener)listeners[i]).favoritesModelChanged(e);
        }
    }

    /**
     * Set the maximum number of favorites.
     *
     * @param aMaximumNumber maximum number of favorites.
     */
    public void setMaximumNumberOfFavorites(int aMaximumNumber) {
        maximumNumberOfFavorites = aMaximumNumber;
    }

    /**
     * @return maximum number of favorites.
     */
    public int getMaximumNumberOfFavorites() {
        return maximumNumberOfFavorites;
    }

    /**
     * Override of DefaultComboBoxModel#insertElementAt.  This
     * wraps the object before inserting it.
     *
     * @param anObject Object to be inserted at a given position.
     * @param anIndex index position to insert element in combo box list.
     */
    @Override
    public void insertElementAt(Object anObject, int anIndex) {
        // Every element inserted through this method is held in a Wrapper.
        Object obj = makeWrappperObject(anObject);
        if (obj != null) {
            super.insertElementAt(obj, anIndex);
        }
    }

    /**
     * An extended equals method for Wrapper instances.
     *
     * @param o1 check if first Object equals the Object in argument 2.
     * @param o2 check if second Object equals the Object in argument 1.
     * @return <code>true</code> if the objects, or the objects they wrap, are equal.
     */
    public static boolean extendedEquals(Object o1, Object o2) {
        // Either argument may be wrapped. Two plain nulls compare as false.
        if (o1 instanceof Wrapper) {
            return ((Wrapper)o1).extendedEquals(o2);
        }
        else if (o2 instanceof Wrapper) {
            return ((Wrapper)o2).extendedEquals(o1);
        }
        if (o1 != null && o1.equals(o2)) {
            return true;
        }
        return false;
    }

    /**
     * Gets the Referrent Object, i.e. the object wrapped by an element
     * of this <code>FavoritesRecentComboBoxModel</code>.
     *
     * @param o Object to get Referrent of.
     * @return the wrapped Object, or <code>o</code> itself if it is not wrapped.
     */
    public static Object getReferrent(Object o) {
        // Unwraps one level only.
        if (o instanceof Wrapper) {
            o = ((Wrapper)o).wrappee;
        }
        return o;
    }

    /**
     * Wraps an object inside an instance that supports extended comparisons.
     *
     * @param aWrappee Object to be wrapped.
     */
    protected Object makeWrappperObject(Object aWrappee) {
        return (new Wrapper(aWrappee));
    }

    /**
     * Updates the recent model and notifies listeners.
     *
     * @param aSelectedItem Object to be placed in the recent model list.
     */
    protected void updateRecentModel(Object aSelectedItem) {
        // Updates locally first, then lets the other models of the same type add the same item.
        updateModel(aSelectedItem);
        fireFavoritesRecentModelChangeEvent(aSelectedItem);
    }

    /**
     * Updates the recent model.
     *
     * @param aSelectedItem Object to be placed in the recent model list.
     */
    private void updateModel(Object aSelectedItem) {
        int oldPos = -1;
        // An item that is already present leaves the list unchanged and is not moved to the front.
        for (int i = 0; i < getSize(); i++) {
            if (extendedEquals(getElementAt(i), aSelectedItem)) {
                return;
            }
        }

        // The newest item goes to index 0, so the last index is always the oldest.
        insertElementAt(aSelectedItem, 0);

        if (oldPos >= 0) {
            removeElementAt(oldPos+1);
        }

        // With the limit 5, an insert that reaches 5 items removes one, leaving 4.
        if (getSize() >= getMaximumNumberOfFavorites()) {
            removeOldestFromRecentModel();
        }
    }

    /**
     * Removes the oldest item from the recent model.
     */
    protected void removeOldestFromRecentModel() {
        // Only reached right after an insert, so the size is at least 1.
        removeElementAt(getSize()-1);
    }

    /**
     * @param o1 check if first object equals object in parameter 2 or null.
     * @param o2 check if second object equals object in parameter 1 or null.
     * @return true if both objects are null or equal.
     */
    private static boolean same(Object o1, Object o2) {
        // Null-safe equality, where two nulls count as the same type.
        if (
            (o1 == o2)
            || (o1 != null && o1.equals(o2))
        ) {
            return true;
        }
        return false;
    }


}
