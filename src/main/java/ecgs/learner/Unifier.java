/*
 * Enumerates combinations of Bindings held in a two-level map from a first key, through second
 * keys, to a Binding, and picks the best-scoring set. getAllBindingSets chooses between two
 * enumerations. getAllMaps lets each first key contribute none or one of its bindings.
 * getCompleteMaps chains together the keys that have several bindings and then merges in the keys
 * that have exactly one. Every enumeration reads the shared pairs map, which the constructor or
 * setPairs must fill first.
 */
package ecgs.learner;

import ecgs.util.HashMap2D;
import ecgs.util.PriorityQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class Unifier<K> {
    /**
     * Read by every enumeration below; the first dimension groups bindings by key, and each second
     * key under it leads to one Binding.
     */
    HashMap2D<K, ? extends Binding> pairs;
    public Unifier(HashMap2D<K, ? extends Binding> pairMap) {
        pairs = pairMap;
    }

    /**
     * Ranks the sets by getScore in the utility PriorityQueue and returns whichever set its remove
     * yields, so whether the highest or lowest score wins rests on that queue.
     */
    public static BindingSet getBestBindingSet(List<? extends BindingSet> allbs) {
        PriorityQueue pq = new PriorityQueue();
        for (BindingSet bs : allbs) {
            double score = bs.getScore();
            pq.insert(bs, score);
        }
        return (BindingSet) pq.remove();
    }

    void setPairs(final HashMap2D<K, ? extends Binding> pairMap) {
        pairs = pairMap;
    }

    // Return all binding sets; partial maps are included only if allowed,
    // otherwise only maps containing all of the tokens.
    List<? extends BindingSet> getAllBindingSets(boolean allowPartialMaps) {
        if (allowPartialMaps) {
            return getAllMaps();
        } else {
            return getCompleteMaps();
        }
    }

    private HashMap<K, ? extends BindingSet> getSingletonMaps() { return getMaps(true, false); }
    public HashMap<K, ? extends BindingSet> getNonSingletonMaps() { return getMaps(false, true); }

    /**
     * Gathers all bindings under each first key into one BindingSet and keeps it by size: singles
     * keeps sets of exactly one binding, mults keeps larger ones, and keys whose set is empty are
     * kept by neither.
     */
    private HashMap<K, ? extends BindingSet> getMaps(boolean singles, boolean mults) {
        HashMap<K, BindingSet> hm = new HashMap<K, BindingSet>();
        for (K key1 : pairs.keySetDim1()) {
            BindingSet s = new BindingSet();
            for (K key2 : pairs.getDim2(key1)) s.addBinding((Binding) pairs.get(key1, key2));
            if (s != null && ((singles && s.size() == 1) || (mults && s.size() > 1))) hm.put(key1, s);
        }
        return hm;
    }

    /**
     * Starting from one empty set, each key adds, for every one of its bindings, a copy of every
     * set built so far plus that binding, so the result holds the product of (1 + bindings per
     * key) sets. Example: keys with 2 and 1 bindings give 1, then 1 + 2 = 3, then 3 + 3 = 6 sets,
     * the empty set included.
     */
    List<BindingSet> getAllMaps() {
        List<BindingSet> allSets = new ArrayList<BindingSet>();
        final BindingSet empty = new BindingSet();

        // Initialize list with empty item
        allSets.add(empty);

        // Add all keys from pair1 to all the existing maps
        for (K key : pairs.keySetDim1()) {
            List<K> maps = getKeyMaps(key);
            appendMaps(key, maps, allSets);
        }
        return allSets;
    }

    private List<K> getKeyMaps(K key) {
        return new ArrayList<K>(pairs.getDim2(key));
    }

    /**
     * New sets are collected in newMaps and added only after the loop, so two bindings of the same
     * key never land in one set. The second keys are cast to String, so they must be Strings at
     * run time.
     */
    private void appendMaps(Object key1, List current, List<BindingSet> all) {
        List<BindingSet> newMaps = new ArrayList<BindingSet>();
        Iterator it = current.iterator();
        while (it.hasNext()) {
            String key2 = (String)it.next();
            Binding b = (Binding)pairs.get(key1, key2);
            List<BindingSet> newBS = addToEachSetInList(b, all);
            newMaps.addAll(newBS);
        }
        all.addAll(newMaps);
    }

    // For each BindingSet in the given list, add a copy of
    // the given binding to the set, and put it in a new set.
    // Return the new list.
    private List<BindingSet> addToEachSetInList(Binding b, List oldSets) {
        List<BindingSet> newSets = new ArrayList<BindingSet>();
        Iterator it = oldSets.iterator();
        while (it.hasNext()) {
            BindingSet bs = (BindingSet)it.next();
            // Copying through the BindingSet constructor leaves each input set unchanged, so the
            // sets already in the list remain as the choices without this binding.
            BindingSet newBS = new BindingSet(bs);
            newBS.addBinding(b);
            newSets.add(newBS);
        }
        return newSets;
    }

    // Return all list of complete bindingsets
    List<BindingSet> getCompleteMaps() {
        // Only keys with more than one binding go through the recursive helper; keys with exactly
        // one binding have no alternative and are merged into every result afterwards.
        HashMap<K, ? extends BindingSet> singletons = this.getSingletonMaps();
        HashMap<K, ?extends BindingSet> multiples = this.getNonSingletonMaps();
        List<BindingSet> l = new ArrayList<BindingSet>();
        List<K> ms = new ArrayList<K>(multiples.keySet());
        BindingSet bs = new BindingSet();
        getAllBindingSetsHelper(bs, multiples, ms, new ArrayList<Binding>(), l);
        // The singleton sets pass through a HashSet first, so equal sets are added only once to
        // each result.
        for (BindingSet m:l) m.addAll(new HashSet(singletons.values()));
        return l;
    }

    /**
     * Recursion is linear: when no bindings are pending it takes the next key and its bindings,
     * otherwise it moves the first pending binding into a fresh copy of bset, and the set that
     * reaches allsets holds every binding taken on the way. keysToMap and the bindings list are
     * consumed by remove(0), so the caller's key list and the lists stored in bmap are emptied.
     */
    private void getAllBindingSetsHelper(BindingSet bset, HashMap<K, ? extends BindingSet> bmap,
                 List<K> keysToMap, List<Binding> bindings, List<BindingSet> allsets) {
        if (bindings.size() == 0) {
            if (keysToMap.size() == 0) {
                allsets.add(bset);
                return;
            }
            String key = (String)keysToMap.get(0);
            List<Binding> bs = (List)bmap.get(key);
            keysToMap.remove(0);
            getAllBindingSetsHelper(bset, bmap, keysToMap, bs, allsets);
        } else {
            BindingSet newbs = new BindingSet();
            newbs.putAll(bset);
            newbs.addBinding(bindings.remove(0));
            getAllBindingSetsHelper(newbs, bmap, keysToMap, bindings, allsets);
        }
    }

}
