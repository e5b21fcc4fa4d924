/*
 * Joins several ComboBoxModels into one flat list: the submodels' rows are laid end to end in the
 * order they were added, and findSubmodelRow and findLocalRow convert between a flat index and a
 * submodel row. At most one submodel, selectedModel, is meant to hold the selection; when a
 * selection moves to another submodel, the old one is set to null. The changesPending counter is
 * raised while this class changes submodel selections itself, so the events those changes cause
 * are ignored and only one contentsChanged is fired at the end. Submodel list events are passed on
 * with their indexes moved into flat positions.
 */
package ecgs.gui.util.combobox;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * NestedComboBoxModel creates a single virtual model from a collection of models,
 * with the one item selection distributed among the models.  Changing the
 * selection in a submodel effectively changes the outer model.
 */
public class NestedComboBoxModel extends AbstractListModel
    implements ComboBoxModel, ListDataListener, SelectionIndexable {
    /**
     * Nesting depth of selection changes made by this class; while it is above zero, incoming
     * setSelectedItem and contentsChanged calls are dropped, and the outer change fires a single
     * event.
     */
    private int              changesPending = 0;
    private Vector           models;
    /**
     * Submodel whose selection is the selection of this model; null when there are no submodels,
     * or after the selected one is removed.
     */
    private ComboBoxModel    selectedModel;
    /**
     * Holds the selection only while selectedModel is null; otherwise getSelectedItem reads it
     * from the submodel.
     */
    private Object           selectedItem = null;

    public NestedComboBoxModel(Collection models) {
    setModels(models);
    }
    public NestedComboBoxModel(ComboBoxModel[] models) {
    this(Arrays.asList(models));
    }
    public NestedComboBoxModel(ComboBoxModel model) {
    this(new ComboBoxModel[]{model});
    }
    public NestedComboBoxModel() {
    // A null collection becomes an empty list in setModels, so the model starts with no submodels.
    this((Collection)null);
    }

    @Override
    public int getSize() {
    // Total size is the sum of the submodel sizes, for example 3 + 2 = 5.
    int size = 0;
    if (models != null) {
        for (int i = 0;  i < models.size();  i++) {
        size +=  ((ComboBoxModel)models.elementAt(i)).getSize();
        }
        return size;
    }
    return size; //  0
    }

    @Override
    public Object getElementAt(int index) {
    // An index past the end also gives null, because findSubmodelRow then returns a null model.
    if (index < 0)  return null;
    Object result = null;
    ModelRow submodelRow = findSubmodelRow(index);
    if (submodelRow.model != null  &&  submodelRow.row >= 0) {
        result = submodelRow.model.getElementAt(submodelRow.row);
    }
    return result;
    }

    /**
     * Pairs a submodel with a row inside it; a null model with row -1 means no match.
     */
    private class ModelRow {
        public ComboBoxModel model;
        public int           row;
    }

    @Override
    public void setSelectedItem(Object item) {
    if (changesPending > 0)   return;
    // The first submodel, in list order, holding an equal item wins. If no submodel has the item,
    // it goes to the current submodel if there is one, and otherwise it is stored here.
    ModelRow mr = findItem(item);
    if (mr.model != null  &&  mr.row >= 0) {
        setSelectedModelRow(mr);
    } else if (selectedModel != null) {
        selectedModel.setSelectedItem(item);
    } else {
        selectedItem = item;
    }
    fireContentsChanged(this, -1, -1);
    }

    @Override
    public Object getSelectedItem() {
    return (selectedModel != null) ? selectedModel.getSelectedItem()
                       : selectedItem;
    }

    @Override
    public void setSelectedIndex(int index) {
    // Only the upper bound is checked: a negative index gives a null model, which clears the
    // selection.
    if (index >= getSize()) {
            throw new IllegalArgumentException("setSelectedIndex: " + index +
                               " out of bounds");
    }
    setSelectedModelRow(findSubmodelRow(index));
    }

    @Override
    public int getSelectedIndex() {
    // The selected submodel's row is returned as a flat index.
    if (selectedModel != null) {
        // A SelectionIndexable submodel reports its row directly; other submodels are searched for
        // the first row equal to their selected item.
        if (selectedModel instanceof SelectionIndexable) {
        return findLocalRow(selectedModel, ((SelectionIndexable)selectedModel).getSelectedIndex());
            }
        Object selectedItem = selectedModel.getSelectedItem();
        if (selectedItem != null) {
                int size = selectedModel.getSize();
            for (int i = 0; i < size; i++) {
                if (selectedItem.equals(selectedModel.getElementAt(i))) {
                    return findLocalRow(selectedModel, i);
                }
            }
        return -1;
        }
    }
    return -1;
    }

    // Implement ListDataListener methods

    @Override
    public void intervalAdded(ListDataEvent e) {
    ComboBoxModel model  = (ComboBoxModel)e.getSource();
    // Submodel rows become flat rows by adding the sizes of the submodels before it; for sizes 3
    // and 2, row 1 of the second submodel is flat row 4.
    fireIntervalAdded(this, findLocalRow(model, e.getIndex0()), findLocalRow(model, e.getIndex1()));
    }
    @Override
    public void intervalRemoved(ListDataEvent e) {
    ComboBoxModel model  = (ComboBoxModel)e.getSource();
    fireIntervalRemoved(this, findLocalRow(model, e.getIndex0()), findLocalRow(model, e.getIndex1()));
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
    // Skipping while changes are pending stops the setSelectedItem(null) calls below and in
    // setSelectedModelRow from reacting to themselves.
    if (changesPending > 0)   return;
    ComboBoxModel model  = (ComboBoxModel)e.getSource();
    // A different submodel reporting a non-null selection takes over: the old submodel is cleared
    // under changesPending, so its own event is ignored, and then it becomes selectedModel.
    if (model != selectedModel && model != null) {// other models clear selections
        if (model.getSelectedItem() != null) {    // but only if they have one
        changesPending++;
            if (selectedModel != null) {
                selectedModel.setSelectedItem(null);
            }
            selectedItem = null;
        changesPending--;
        selectedModel = model;
        }
    }

    fireContentsChanged(this,
                findLocalRow(model, e.getIndex0()),
                findLocalRow(model, e.getIndex1()));
    }


    public void addModel(ComboBoxModel newModel) {
    if (newModel == null) {
            throw new IllegalArgumentException("addModel: illegal null model parameter");
    }
    models.addElement(newModel);
    newModel.addListDataListener(this);
    // The first submodel added becomes the selection holder; later ones are cleared so that only
    // one submodel holds a selection.
    if (selectedModel == null) {
        selectedModel = newModel;
        selectedItem = null;
    } else {
        changesPending++;
        newModel.setSelectedItem(null);
        changesPending--;
    }
    // Nested calls skip this event and leave it to the outermost change.
    if (changesPending == 0)  fireContentsChanged(this, -1, -1);
    }

    public void removeModel(ComboBoxModel oldModel) {
    if (models != null) {
        changesPending++;
        for (int i = 0;  i < models.size();  i++) {
        // Matching is by identity, and only the first occurrence is removed; removing the selected
        // submodel loses the selection.
        if (oldModel == models.elementAt(i)) {
            models.removeElementAt(i);
            oldModel.removeListDataListener(this);
            if (selectedModel == oldModel) {
            selectedModel = null;
            selectedItem = null;
            }
            break;
            }
        }
        changesPending--;
    }
    if (changesPending == 0)  fireContentsChanged(this, -1, -1);
    }


    public ComboBoxModel getSelectedModel() {
    return selectedModel;
    }
    public ComboBoxModel getModel(int index) {
    // An out-of-range index gives null instead of throwing.
    if (index >= 0  &&  index < models.size()) {
        return (ComboBoxModel)models.elementAt(index);
    } else {
        return null;
    }
    }
    public ComboBoxModel[] getModels() {
    return (ComboBoxModel[])models.toArray(new ComboBoxModel[0]);
    }


    /**
     * Searches submodels in order with equals; a null item is never found.
     */
    protected ModelRow findItem(Object item) {
    int row;
    ComboBoxModel model;
    ModelRow result = new ModelRow();
    result.model = null;
    result.row   = -1;
    if (item != null  &&  models != null) {
        int i = 0;
        while (i < models.size()) {
            model = (ComboBoxModel)models.elementAt(i);
            int size = model.getSize();
            row = 0;
            while (row < size) {
                if (item.equals(model.getElementAt(row))) {
            result.row   = row;
            result.model = model;
                    return result;
                }
                row++;
            }
            i++;
        }
    }
    return result;
    }

    protected void setSelectedModelRow(ModelRow mr) {
    setSelectedModelRow(mr.model, mr.row);
    }
    protected void setSelectedModelRow(ComboBoxModel model, int row) {
    changesPending++;
    ComboBoxModel oldSelectedModel = selectedModel;
    selectedModel = model;
    // The previous submodel is cleared only when the selection moves to a different submodel.
    if (oldSelectedModel != selectedModel  &&  oldSelectedModel != null) {
        oldSelectedModel.setSelectedItem(null);
    }
    if (selectedModel != null) {
        selectedItem        = null;
        // SelectionIndexable submodels are selected by row, which avoids looking the item up
        // again.
        if (selectedModel instanceof SelectionIndexable) {
            ((SelectionIndexable)selectedModel).setSelectedIndex(row);
        } else {
            selectedModel.setSelectedItem(selectedModel.getElementAt(row));
        }
    }
    changesPending--;
    if (changesPending == 0)  fireContentsChanged(this, -1, -1);
    }

    /**
     * Turns a submodel row into a flat index by adding the sizes of the submodels before it; the
     * submodel is matched by identity, and an unknown submodel or a negative row gives -1.
     */
    public int findLocalRow(ComboBoxModel model, int row) {
    if (model == null || row < 0 || models == null)   return -1;
    int localRow = row;
    for (int i = 0;  i < models.size();  i++) {
        ComboBoxModel temp = (ComboBoxModel)models.elementAt(i);
        if (model == models.elementAt(i)) {
        return localRow;
        } else {
        localRow += temp.getSize();
        }
    }
    return -1;
    }

    /**
     * Subtracts each submodel's size until the row fits; with sizes 3 and 2, row 4 becomes row 1
     * of the second submodel, while row 5 fits in neither and gives a null model with row -1.
     */
    protected ModelRow findSubmodelRow(int row) {
    ModelRow result = new ModelRow();
    result.model = null;
    result.row   = row;
    if (result.row >= 0  &&  models != null) {
        for (int i = 0;  i < models.size();  i++) {
        ComboBoxModel temp      = (ComboBoxModel)models.elementAt(i);
        int           modelSize = temp.getSize();
        if (result.row < modelSize) {
            result.model = temp;
            break;
        } else {
            result.row -= modelSize;
        }
        }
    }
    if (result.model == null) {
        result.row = -1;
    }
    return result;
    }


    private void setModels(Collection models) {
    if (models == null) {
            models = new Vector();
    }
        // Every element is checked before any is added, so a bad element throws before any
        // submodel is added or listened to.
        Iterator modelIt = models.iterator();
    while (modelIt.hasNext()) {
        if (!(modelIt.next() instanceof ComboBoxModel)) {
            throw new IllegalArgumentException(
                "Models Collection requires ComboBoxModel elements");
        }
    }
    // Copies the collection, so later changes to the caller's collection do not affect this model.
    // Each submodel is added as addModel adds it: listened to, and the first one selected.
    this.models = new Vector();
    modelIt = models.iterator();
    while (modelIt.hasNext())  addModel((ComboBoxModel)modelIt.next());
    }

}
