/*
 * Static helpers that filter, map, search, group, reorder and convert lists, sets, maps, arrays
 * and primitive arrays, taking behaviour through the small callback interfaces declared at the
 * top. The class holds no state; many helpers build on others: forEach and countMatching delegate
 * to forEachMatching, and removeMatchingFromArray goes through toTypedArray, toTypedArrayOf and
 * newArray. Most methods return a new list, set, map or array. removeMatching, retainMatching,
 * removeMatchingFromSet, moveItem, moveToFront, sortList, truncate and the add helpers change the
 * collection passed in. Equality checks mostly call equals on the searched-for item, so that item
 * must be non-null; isFirst, isSecond and isSame compare references.
 */
package com.utils;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public class CollectionUtils {

    /**
     * Interface for consuming items
     */
    public interface Consumer<T> {
        /**
         * Callback run by forEachMatching for each item that passes its predicate, and by forEach
         * for every item.
         */
        void accept2(@NonNull T item);
    }

    /**
     * Interface for consuming items with last flag
     */
    public interface LastAwareConsumer<T> {
        /**
         * Receives each item plus whether it sits at the last position of the collection, where
         * last means index equal to size minus one.
         */
        void acceptWithLast(@NonNull T item, boolean isLast);
    }

    /**
     * Interface for consuming items with index
     */
    public interface IndexedConsumer<T> {
        /**
         * The index passed is the item's position in the whole iteration, counted even for items a
         * predicate rejected.
         */
        void acceptWithIndex(@NonNull T item, int index);
    }

    /**
     * Interface for key extraction
     */
    public interface KeyExtractor<T, Z> {
        T extractKey(@NonNull Z item);
    }

    /**
     * Interface for mapping entries
     */
    public interface EntryMapper<K, V> {
        /**
         * Returning null drops the entry from the result of mapEntries.
         */
        @Nullable
        V mapEntry(@NonNull K key, @Nullable V value);
    }

    /**
     * Interface for transforming items
     */
    public interface Mapper<T, Z> {
        T map(@NonNull Z item);
    }

    /**
     * Interface for transforming items with index
     */
    public interface IndexedMapper<T, Z> {
        T transform(@NonNull Z item, int index);
    }

    /**
     * Interface for predicate testing
     */
    public interface Predicate<T> {
        /**
         * Used by the filtering, searching and removal helpers; any item handed over may be null
         * if the collection holds nulls.
         */
        boolean test2(T item);
    }

    /**
     * Interface for indexed predicate testing
     */
    public interface IndexedPredicate<T> {
        boolean testAt(T item, int index);
    }

    /**
     * Read-only list view over a boxed copy of a primitive array.
     */
    static class PrimitiveArrayList<T> extends AbstractList<T> {
        /**
         * Boxed copy made once at construction; get and size read only this array, and add or set
         * fall back to AbstractList, which throws UnsupportedOperationException.
         */
        private final T[] items;

        private PrimitiveArrayList(T[] items) {
            this.items = items;
        }

        public static <T> List<T> ofChars(char... cs) {
            // The cast to T[] is unchecked, so the caller's T must match the boxed type (Character
            // here) or a ClassCastException appears later at the point of use.
            return new PrimitiveArrayList<>((T[]) boxArray(Character.class, cs));
        }

        public static <T> List<T> ofDoubles(double... ds) {
            return new PrimitiveArrayList<>((T[]) boxArray(Double.class, ds));
        }

        public static <T> List<T> ofFloats(float... fs) {
            return new PrimitiveArrayList<>((T[]) boxArray(Float.class, fs));
        }

        public static <T> List<T> ofInts(int... is) {
            return new PrimitiveArrayList<>((T[]) boxArray(Integer.class, is));
        }

        /**
         * Copies element by element through reflection: Array.get boxes each primitive and
         * Array.set stores it into an array whose runtime type is cls, so obj must be a primitive
         * array whose wrapper matches cls.
         */
        private static <T> T[] boxArray(Class<T> cls, Object obj) {
            int length = Array.getLength(obj);
            Object[] array = CollectionUtils.newArray(cls, length);
            for (int i = 0; i < length; i++) {
                Array.set(array, i, Array.get(obj, i));
            }
            return (T[]) array;
        }

        @Override
        public T get(int i) {
            return items[i];
        }

        @Override
        public int size() {
            return items.length;
        }
    }

    @NonNull
    public static <K, V> ArrayList<V> mapEntries(@NonNull Map<K, V> map, @NonNull EntryMapper<K, V> mapper) {
        ArrayList<V> arrayList = new ArrayList<>(map.size());
        for (K k : map.keySet()) {
            V distort = mapper.mapEntry(k, map.get(k));
            if (distort != null) {
                arrayList.add(distort);
            }
        }
        return arrayList;
    }

    @NonNull
    public static <T, Z> ArrayList<T> mapList(@NonNull Collection<Z> collection, @NonNull Mapper<T, Z> mapper) {
        ArrayList<T> arrayList = new ArrayList<>(collection.size());
        for (Z z : collection) {
            arrayList.add(mapper.map(z));
        }
        return arrayList;
    }

    @NonNull
    public static <T, Z> ArrayList<T> generate(@NonNull Z z, int i, @NonNull IndexedMapper<T, Z> indexedMapper) {
        ArrayList<T> arrayList = new ArrayList<>(i);
        for (int i2 = 0; i2 < i; i2++) {
            arrayList.add(indexedMapper.transform(z, i2));
        }
        return arrayList;
    }

    @NonNull
    public static <K extends Comparable<K>, T> Map<K, List<T>> groupBy(@NonNull Collection<T> collection, @NonNull KeyExtractor<K, T> keyExtractor) {
        Map<K, List<T>> treeMap = new TreeMap<>();
        for (T t : collection) {
            if (!(t == null)) {
                K extractKey = keyExtractor.extractKey(t);
                if (!(extractKey == null)) {
                    List<T> list = treeMap.get(extractKey);
                    if (list == null) {
                        list = new ArrayList<>(64);
                        treeMap.put(extractKey, list);
                    }
                    list.add(t);
                }
            }
        }
        return treeMap;
    }

    @Nullable
    public static <K, T> Map.Entry<K, List<T>> largestEntry(@NonNull Map<K, List<T>> map) {
        int i;
        Map.Entry<K, List<T>> entry = null;
        if (isEmptyMap(map)) {
            return null;
        }
        int i2 = -1;
        for (Map.Entry<K, List<T>> entry2 : map.entrySet()) {
            if (entry2.getValue().size() > i2) {
                entry = entry2;
                i = entry2.getValue().size();
            } else {
                i = i2;
            }
            i2 = i;
        }
        return entry;
    }

    @NonNull
    public static <T> List<T> asList(@NonNull Collection<T> collection) {
        // A List argument is returned as-is, so changes through the result reach the caller's
        // collection; any other collection is copied.
        return collection instanceof List ? (List<T>) collection : new ArrayList<>(collection);
    }

    @NonNull
    public static <I, T, Z> Map<I, T> toMap(@NonNull Collection<Z> collection, @NonNull Mapper<I, Z> mapper, @NonNull Mapper<T, Z> mapper2) {
        HashMap<I, T> hashMap = new HashMap<>(collection.size());
        for (Z z : collection) {
            hashMap.put(mapper.map(z), mapper2.map(z));
        }
        return hashMap;
    }

    /**
     * Null keys are not added; duplicate keys collapse into one set entry.
     */
    public static <T, Z> Set<T> mapToSet(@NonNull List<Z> list, @NonNull KeyExtractor<T, Z> keyExtractor) {
        HashSet<T> hashSet = new HashSet<>(list.size());
        for (Z z : list) {
            T extractKey = keyExtractor.extractKey(z);
            if (!(extractKey == null)) {
                hashSet.add(extractKey);
            }
        }
        return hashSet;
    }

    @NonNull
    public static <T, Z> T[] mapArray(@NonNull Z[] zArr, @NonNull Mapper<T, Z> mapper, @NonNull Class<T> cls) {
        int length = zArr.length;
        T[] newArray = newArray(cls, length);
        for (int i = 0; i < length; i++) {
            newArray[i] = mapper.map(zArr[i]);
        }
        return newArray;
    }

    public static <T> boolean anyMatch(@NonNull Collection<T> collection, @NonNull Predicate<T> predicate) {
        for (T t : collection) {
            if (predicate.test2(t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests from the last index down, so the predicate sees items in reverse order and stops at
     * the last match.
     */
    public static <T> boolean anyMatchList(@NonNull List<T> list, @NonNull Predicate<T> predicate) {
        for (int size = list.size() - 1; size >= 0; size--) {
            if (predicate.test2(list.get(size))) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    public static <T> T findFirst(@NonNull Collection<T> collection, @NonNull Predicate<T> predicate) {
        for (T t : collection) {
            if (predicate.test2(t)) {
                return t;
            }
        }
        return null;
    }

    @Nullable
    public static <T> T findLastMatch(@NonNull List<T> list, @NonNull Predicate<T> predicate) {
        for (int size = list.size() - 1; size >= 0; size--) {
            if (predicate.test2(list.get(size))) {
                return list.get(size);
            }
        }
        return null;
    }

    /**
     * Returns the highest index whose item matches, or -1 when none does or the list is empty.
     */
    public static <T> int findLastIndex(@NonNull List<T> list, @NonNull Predicate<T> predicate) {
        for (int size = list.size() - 1; size >= 0; size--) {
            if (predicate.test2(list.get(size))) {
                return size;
            }
        }
        return -1;
    }

    /**
     * Walks backwards so that removing index k shifts only items already visited; all matches are
     * removed and the return is true if at least one was.
     */
    public static <T> boolean removeMatching(@NonNull List<T> list, @NonNull Predicate<T> predicate) {
        boolean z = false;
        for (int size = list.size() - 1; size >= 0; size--) {
            if (predicate.test2(list.get(size))) {
                list.remove(size);
                z = true;
            }
        }
        return z;
    }

    /**
     * Keeps the values the predicate rejects, in their original order, e.g. [1, 2, 3] with a
     * predicate matching 2 gives [1, 3].
     */
    public static int[] removeMatchingInts(@NonNull int[] iArr, @NonNull final Predicate<Integer> predicate) {
        ArrayList arrayList = new ArrayList(iArr.length);
        for (int i : iArr) {
            if (!predicate.test2(Integer.valueOf(i))) {
                arrayList.add(Integer.valueOf(i));
            }
        }
        return toIntArray(arrayList);
    }

    @Nullable
    public static <T> T[] toTypedArray(@Nullable Collection<T> collection) {
        if (!isEmpty(collection)) {
            return toTypedArrayOf(collection, (Class<T>) collection.iterator().next().getClass());
        }
        return null;
    }

    @Nullable
    public static <T, Z> T findKey(@NonNull Map<T, Z> map, @NonNull Predicate<T> predicate) {
        for (T t : map.keySet()) {
            if (predicate.test2(t)) {
                return t;
            }
        }
        return null;
    }

    @Nullable
    public static <T, Z> Z findValue(@NonNull Map<T, Z> map, @NonNull Predicate<T> predicate) {
        for (T t : map.keySet()) {
            if (predicate.test2(t)) {
                return map.get(t);
            }
        }
        return null;
    }

    /**
     * Indices refer to the list before the move, and i2 is then used as an insertion point in the
     * shortened list: [a, b, c, d] with i 0 and i2 2 becomes [b, c, a, d]; out-of-range or
     * negative indices leave the list unchanged.
     */
    public static <T> void moveItem(@NonNull List<T> list, int i, int i2) {
        if (i < 0 || i2 < 0) {
            return;
        }
        if (i == i2 || isEmpty(list)) {
            return;
        }
        int size = list.size();
        if (i < size && i2 < size) {
            list.add(i2, list.remove(i));
        }
    }

    @Nullable
    public static <T, Z> T findKeyByValue(@NonNull Map<T, Z> map, @NonNull final Predicate<Z> predicate) {
        for (T t : map.keySet()) {
            if (predicate.test2(map.get(t))) {
                return t;
            }
        }
        return null;
    }

    @Nullable
    public static <T> T[] removeMatchingFromArray(@NonNull final T[] tArr, @NonNull final Predicate<T> predicate) {
        ArrayList<T> arrayList = new ArrayList<>(tArr.length);
        for (T t : tArr) {
            if (!predicate.test2(t)) {
                arrayList.add(t);
            }
        }
        return toTypedArray(arrayList);
    }

    /**
     * Matches are collected first, then the collection is cleared and refilled, so an ordered
     * collection keeps the matches in their original order.
     */
    public static <T> void retainMatching(@NonNull Collection<T> collection, @NonNull Predicate<T> predicate) {
        ArrayList arrayList = new ArrayList(collection.size());
        for (T obj : collection) {
            if (predicate.test2(obj)) {
                arrayList.add(obj);
            }
        }
        collection.clear();
        collection.addAll(arrayList);
    }

    @NonNull
    public static <T> List<T> differenceArray(@NonNull T[] tArr, @NonNull T[] tArr2) {
        ArrayList arrayList = new ArrayList(tArr.length);
        for (T t : tArr) {
            if (!arrayContains(tArr2, t)) {
                arrayList.add(t);
            }
        }
        return arrayList;
    }

    @NonNull
    public static <T> List<T> differenceList(@NonNull List<T> list, @NonNull List<T> list2) {
        ArrayList arrayList = new ArrayList(list.size());
        for (T t : list) {
            if (!containsItem(list2, t)) {
                arrayList.add(t);
            }
        }
        return arrayList;
    }

    @NonNull
    public static <T> ArrayList<T> drain(@NonNull Iterator<T> it) {
        ArrayList arrayList = new ArrayList(16);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }

    /**
     * Works on a list copy and then clears and refills the set with the survivors; the return
     * value says whether anything was removed.
     */
    public static <T> boolean removeMatchingFromSet(@NonNull Set<T> set, @NonNull Predicate<T> predicate) {
        ArrayList copyList = copyList((Collection) set);
        boolean removeMatching = removeMatching((List) copyList, predicate);
        set.clear();
        set.addAll(copyList);
        return removeMatching;
    }

    public static void consume(Object obj) {
        doNothing(obj);
    }

    /**
     * A null predicate accepts every item; the return is the number of items handed to the
     * consumer.
     */
    public static <T> int forEachMatching(@NonNull Collection<T> collection, @Nullable Predicate<T> predicate, @NonNull Consumer<T> consumer) {
        int i = 0;
        for (T t : collection) {
            if (predicate == null || predicate.test2(t)) {
                consumer.accept2(t);
                i++;
            }
        }
        return i;
    }

    /**
     * The index counts every item in iteration order, while the return counts only matches: [a, b,
     * c] with b and c matching calls the consumer with indices 1 and 2 and returns 2.
     */
    public static <T> int forEachMatchingIndexed(@NonNull Collection<T> collection, @Nullable Predicate<T> predicate, @NonNull IndexedConsumer<T> indexedConsumer) {
        int i = 0;
        int i2 = 0;
        for (T t : collection) {
            if (predicate == null || predicate.test2(t)) {
                indexedConsumer.acceptWithIndex(t, i2);
                i++;
            }
            i2++;
        }
        return i;
    }

    public static <T> void forEach(@NonNull Collection<T> collection, @NonNull Consumer<T> consumer) {
        forEachMatching(collection, null, consumer);
    }

    public static <T> void forEachIndexed(@NonNull Collection<T> collection, @NonNull IndexedConsumer<T> indexedConsumer) {
        forEachMatchingIndexed(collection, null, indexedConsumer);
    }

    public static <T> void forEachWithLast(@NonNull Collection<T> collection, @NonNull LastAwareConsumer<T> lastAwareConsumer) {
        // The CollectionAction built here is passed as the IndexedConsumer, so it receives every
        // item with its position in the collection.
        forEachMatchingIndexed(collection, null,
                new CollectionAction(lastAwareConsumer, collection, 29));
    }

    public static void acceptWithLastFlag(LastAwareConsumer lastAwareConsumer, Collection collection, Object obj, int i) {
        notifyWithLast(lastAwareConsumer, collection, obj, i);
    }

    /**
     * isLast is true only when i equals size minus one, e.g. for a size of 3 only index 2; the
     * collection's size is read on each call.
     */
    private static void notifyWithLast(LastAwareConsumer lastAwareConsumer, Collection collection, Object obj, int i) {
        lastAwareConsumer.acceptWithLast(obj, i == collection.size() - 1);
    }

    public static <T> boolean isEmptyArray(@Nullable T[] tArr) {
        return tArr == null || tArr.length == 0;
    }

    public static <T> boolean isNotEmptyArray(@Nullable T[] tArr) {
        return (tArr == null || tArr.length <= 0) ? false : true;
    }

    public static <T> boolean isNotEmpty(@Nullable Collection<T> collection) {
        return (collection == null || collection.isEmpty()) ? false : true;
    }

    public static <T> int lengthOrZero(@Nullable T[] tArr) {
        return tArr != null ? tArr.length : 0;
    }

    public static <T> boolean isEmpty(@Nullable Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmptyMap(@Nullable Map map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isFirst(@NonNull List<T> list, T t) {
        // Compares by reference, not equals, against the first element.
        return isNotEmpty(list) && list.get(0) == t;
    }

    public static <T> boolean isSecond(@NonNull List<T> list, T t) {
        // Compares by reference against the last element of the list, not the second.
        return isNotEmpty(list) && list.get(list.size() - 1) == t;
    }

    @NonNull
    @SafeVarargs
    public static <T> Collection<T> concat(@NonNull Collection<T>... collectionArr) {
        int i = 0;
        for (Collection<T> collection : collectionArr) {
            i += !isEmpty(collection) ? collection.size() : 0;
        }
        if (i <= 0) {
            return emptyList();
        }
        ArrayList arrayList = new ArrayList(i);
        for (Collection<T> part : collectionArr) {
            if (!isEmpty(part)) {
                arrayList.addAll(part);
            }
        }
        return arrayList;
    }

    @NonNull
    @SafeVarargs
    public static <T> T[] concatArrays(@NonNull T[] tArr, @NonNull T[]... tArr2) {
        int length = tArr.length;
        int length2 = tArr2.length;
        int i = 0;
        int i2 = length;
        int i3 = 0;
        while (i3 < length2) {
            int length3 = tArr2[i3].length + i2;
            i3++;
            i2 = length3;
        }
        Object[] copyOf = Arrays.copyOf(tArr, i2);
        int length4 = tArr.length;
        int length5 = tArr2.length;
        while (i < length5) {
            Object[] obj = tArr2[i];
            int length6 = obj.length;
            System.arraycopy(obj, 0, copyOf, length4, length6);
            length4 += length6;
            i++;
        }
        return (T[]) copyOf;
    }

    @NonNull
    @SafeVarargs
    public static <T> T[] concatArrayElements(@NonNull T[]... tArr) {
        int i = 0;
        Class componentType = null;
        for (T[] array : tArr) {
            i += !isEmptyArray(array) ? array.length : 0;
            if (componentType == null && array != null) {
                componentType = array.getClass().getComponentType();
            }
        }
        // When every array is null or empty, the first argument itself is returned, which may be
        // null or an empty array.
        if (i <= 0) {
            return tArr[0];
        }
        List arrayList = new ArrayList(i);
        for (T[] part : tArr) {
            if (!isEmptyArray(part)) {
                arrayList.addAll(Arrays.asList(part));
            }
        }
        // The result uses the component type of the first non-null array.
        return (T[]) toTypedArrayOf(arrayList, componentType);
    }

    @NonNull
    public static <T> HashSet<T> toSet(@NonNull List<T> list) {
        return new HashSet<>(list);
    }

    @NonNull
    public static <T> HashSet<T> toHashSet(@NonNull T[] tArr) {
        return new HashSet<>(Arrays.asList(tArr));
    }

    public static <T> boolean moveToFront(@NonNull List<T> list, @NonNull Predicate<T> predicate) {
        // Only the first matching item is moved; the rest keep their relative order.
        int i = -1;
        for (int i2 = 0; i2 < list.size(); i2++) {
            if (predicate.test2(list.get(i2))) {
                i = i2;
                break;
            }
        }
        if (i <= -1) {
            return false;
        }
        T obj = list.get(i);
        list.remove(i);
        list.add(0, obj);
        return true;
    }

    @NonNull
    public static <T> T maxOf(@NonNull Collection<T> collection, @NonNull Comparator<? super T> comparator) {
        // Throws NoSuchElementException from Collections.max when the collection is empty.
        return (T) Collections.max(collection, comparator);
    }

    @NonNull
    public static <T> T minOf(@NonNull Collection<T> collection, @NonNull Comparator<? super T> comparator) {
        return (T) Collections.min(collection, comparator);
    }

    @NonNull
    public static <T> HashSet<T> singletonSet(@NonNull T t) {
        // The element goes into a one-element array of its runtime class, which then seeds the
        // set.
        return new HashSet<>(Arrays.asList(wrapInArray(t)));
    }

    public static <T> List<T> sortList(@NonNull List<T> list, @NonNull Comparator<? super T> comparator, boolean z) {
        // Sorts the caller's list in place; the sort is stable and the reversal flips equal items
        // too, so with z true equal items end up in reverse of their original order.
        Collections.sort(list, comparator);
        if (z) {
            Collections.reverse(list);
        }
        return list;
    }

    public static <T> void partitionInto(@NonNull Collection<T> collection, @NonNull Predicate<T> predicate, @NonNull Collection<T> collection2, @NonNull Collection<T> collection3) {
        // Each item goes into exactly one of the two targets, matches into collection2 and the
        // rest into collection3.
        for (T t : collection) {
            (predicate.test2(t) ? collection2 : collection3).add(t);
        }
    }

    @NonNull
    public static <T> T[] wrapInArray(@NonNull T t) {
        // The array's component type is the runtime class of t, not the static type T.
        Object[] tArr = newArray(t.getClass(), 1);
        tArr[0] = t;
        return (T[]) tArr;
    }

    @Nullable
    public static <T> T firstOrNull(@Nullable List<T> list) {
        if (isNotEmpty(list)) {
            return list.get(0);
        }
        return null;
    }

    @Nullable
    public static <T> T lastOrNull(@NonNull List<T> list) {
        if (isNotEmpty(list)) {
            return (T) list.get(list.size() - 1);
        }
        return null;
    }

    public static <T> T getOrDefaultAt(@Nullable List<T> list, int i, T t) {
        // Returns the default t for a null or empty list or any index outside 0 to size - 1.
        return (isEmpty(list) || i < 0 || i >= list.size()) ? t : list.get(i);
    }

    @Nullable
    public static <T> T getAt(@NonNull T[] tArr, int i) {
        return getAtOrDefault(tArr, i, null);
    }

    @NonNull
    @SafeVarargs
    public static <T> ArrayList<T> asMutableList(@NonNull T... tArr) {
        return new ArrayList<>(Arrays.asList(tArr));
    }

    @NonNull
    public static int[] toIntArray(@NonNull Collection<Integer> collection) {
        // Each Integer is unboxed, so a null element throws NullPointerException.
        int[] iArr = new int[collection.size()];
        Iterator<Integer> it = collection.iterator();
        int i = 0;
        while (it.hasNext()) {
            iArr[i] = it.next();
            i++;
        }
        return iArr;
    }

    @NonNull
    public static <T> ArrayList<T> intsToList(@NonNull int... iArr) {
        // Boxes the ints into Integers and copies them into a mutable ArrayList; T has to be
        // Integer for the elements to be read safely.
        return new ArrayList<>(PrimitiveArrayList.ofInts(iArr));
    }

    @NonNull
    public static <T> ArrayList<T> doublesToList(@NonNull double... dArr) {
        return new ArrayList<>(PrimitiveArrayList.ofDoubles(dArr));
    }

    @NonNull
    public static <T> ArrayList<T> singletonList(@NonNull T t) {
        return asMutableList(wrapInArray(t));
    }

    @NonNull
    public static <T> ArrayList<T> emptyList() {
        return EmptyLists.EMPTY;
    }

    @NonNull
    public static <T> T[] newArray(@NonNull Class<T> cls, int i) {
        // cls must be a reference type: a primitive class gives a primitive array and the cast to
        // Object[] throws ClassCastException.
        return (T[]) (Object[]) Array.newInstance(cls, i);
    }

    @NonNull
    public static <T> ArrayList<T> valuesOf(@NonNull SparseArray<T> sparseArray) {
        // valueAt walks SparseArray's storage by index, which is ascending key order, so values
        // come out sorted by their int keys.
        ArrayList<T> arrayList = new ArrayList<>(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++) {
            arrayList.add(sparseArray.valueAt(i));
        }
        return arrayList;
    }

    public static <T> boolean isValidIndex(@NonNull T[] tArr, int i) {
        return !isEmptyArray(tArr) && i >= 0 && i < tArr.length;
    }

    public static <T> int indexOf(@NonNull T t, @NonNull Collection<T> collection) {
        // Passing a null comparator makes indexOfWith match by equals only.
        return indexOfWith(t, collection, null);
    }

    @NonNull
    public static <T> T[] toTypedArrayOf(@Nullable Collection<T> collection, @NonNull Class<T> cls) {
        // A null collection yields a zero-length array of type cls; otherwise toArray fills the
        // array created to the exact size.
        T[] newArray = newArray(cls, sizeOrZero(collection));
        return isNotEmpty(collection) ? collection.toArray(newArray) : newArray;
    }

    public static <T> T getAtOrDefault(@NonNull T[] tArr, int i, T t) {
        return (isEmptyArray(tArr) || i < 0 || i >= tArr.length) ? t : tArr[i];
    }

    public static <T> int indexOfArray(@NonNull T t, @NonNull T[] tArr) {
        for (int i = 0; i < tArr.length; i++) {
            if (t.equals(tArr[i])) {
                return i;
            }
        }
        return -1;
    }

    public static <T> int indexOfWith(@NonNull T t, @NonNull Collection<T> collection, @Nullable Comparator<T> comparator) {
        int i = 0;
        for (T t2 : collection) {
            // An item matches when equals holds or, if a comparator is given, when it reports 0;
            // the index counts positions in iteration order.
            if (t.equals(t2) || (comparator != null && comparator.compare(t, t2) == 0)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @NonNull
    public static <T> ArrayList<T> copyList(@NonNull Collection<T> collection) {
        return new ArrayList<>(collection);
    }

    @NonNull
    public static <T> ArrayList<T> filter(@NonNull Collection<T> collection, @NonNull Predicate<T> predicate) {
        ArrayList<T> arrayList = new ArrayList<>(collection.size());
        for (T t : collection) {
            if (predicate.test2(t)) {
                arrayList.add(t);
            }
        }
        return arrayList;
    }

    @NonNull
    public static <T> ArrayList<T> subListCopy(@Nullable List<T> list, int i, int i2) {
        if (isEmpty(list)) {
            return emptyList();
        }
        int size = i < 0 ? 0 : i;
        if (i2 > list.size()) {
            i2 = list.size();
        }
        return new ArrayList<>(list.subList(size, i2));
    }

    public static <T> List<T> take(@NonNull List<T> list, int i) {
        // i must not be negative when the list is larger than i, as subList would throw; the
        // result is always a new list.
        return list.size() > i ? new ArrayList(list.subList(0, i)) : new ArrayList(list);
    }

    @Nullable
    public static <T, Z> Z getOrElse(@NonNull Map<T, Z> map, @NonNull T t, @Nullable Z z) {
        // A missing key and a key mapped to null both give the default z.
        Z value = map.get(t);
        return value != null ? value : z;
    }

    @NonNull
    public static <T> List<T> distinct(@NonNull List<T> list, @NonNull Comparator<? super T> comparator) {
        // Keeps the first item of each group the comparator calls equal, in list order; each item
        // is compared with every kept item, so the cost grows with the square of the size.
        ArrayList arrayList = new ArrayList(list.size());
        for (T t : list) {
            boolean z = false;
            Iterator it = arrayList.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (comparator.compare(t, (T) it.next()) == 0) {
                        z = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (!z) {
                arrayList.add(t);
            }
        }
        return arrayList;
    }

    @Nullable
    public static <T> T[] copyOfRange(T[] tArr, int i, int i2) {
        if (tArr == null) {
            return null;
        }
        if (i < 0) {
            i = 0;
        }
        // When i2 exceeds the array the copy runs to the end: length 5, i 2, i2 10 gives 3
        // elements from index 2; a non-positive result, such as i2 not above i, gives an empty
        // array of the same component type.
        int length = i2 > tArr.length ? tArr.length - i : i2 - i;
        Class componentType = tArr.getClass().getComponentType();
        if (length <= 0) {
            return (T[]) newArray(componentType, 0);
        }
        Object[] tArr2 = newArray(componentType, length);
        System.arraycopy(tArr, i, tArr2, 0, length);
        return (T[]) tArr2;
    }

    public static <T> int countMatching(@Nullable Collection<T> collection, @Nullable Predicate<T> predicate) {
        if (collection != null) {
            // The count comes from forEachMatching's return value; a null predicate counts every
            // item and a null collection gives 0.
            return forEachMatching(collection, predicate, new BoundedCache(0));
        }
        return 0;
    }

    @Nullable
    public static <K, V> K keyForValue(@NonNull Map<K, V> map, @Nullable final V v) {
        // The first key, in key order, whose value passes the CollectionAction predicate built
        // from v is returned, or null.
        return (K) findKeyByValue(map, new CollectionAction(v, 2));
    }

    public static <T> void addAllArray(@NonNull Collection<T> objects, @NonNull T[] tArr) {
        objects.addAll(Arrays.asList(tArr));
    }

    @SafeVarargs
    public static <T> void addAllNonEmpty(@NonNull Collection<T> objects, @NonNull Collection<T>... collectionArr) {
        // Null and empty sources are skipped; the target receives the rest in argument order.
        for (Collection<T> collection : collectionArr) {
            if (!isEmpty(collection)) {
                objects.addAll(collection);
            }
        }
    }

    @NonNull
    public static <T> ArrayList<T> copyToList(@NonNull Collection<T> collection) {
        return filter(collection, new BoundedCache(1));
    }

    public static <T> float percentageOf(@NonNull Collection<T> collection, @NonNull T t) {
        // The matching count is scaled to a percentage of the whole, e.g. 1 match among 4 items
        // gives 25.0; an empty collection divides 0 by 0 and gives NaN.
        return (((float) sizeOrZero(filter(collection, new CollectionAction(t, 1)))) * 100.0f) / ((float) sizeOrZero(collection));
    }

    public static <T> int sizeOrZero(@Nullable Collection<T> collection) {
        return collection != null ? collection.size() : 0;
    }

    public static <T> int hashCodeOf(@NonNull Collection<T> collection) {
        // An empty collection makes toTypedArray return null, and Arrays.hashCode of null is 0.
        return Arrays.hashCode(toTypedArray(collection));
    }

    public static <T> int combinedHash(@NonNull Collection<T> collection) {
        int i = 0;
        for (T t : collection) {
            // Hash codes are combined with bitwise OR, so the result ignores order and nulls add
            // nothing; an empty collection gives 0.
            i |= t != null ? t.hashCode() : 0;
        }
        return i;
    }

    public static boolean isSame(Object obj, Object obj2) {
        return isIdentical(obj, obj2);
    }

    private static boolean isIdentical(Object obj, Object obj2) {
        return obj2 == obj;
    }

    @NonNull
    public static <T> ArrayList<T> toFixedList(@NonNull Collection<T> collection, @NonNull Class<T> cls) {
        // The array is created with type cls, so every element must be an instance of it.
        return new ArrayList<>(Arrays.asList(toTypedArrayOf(collection, cls)));
    }

    public static <T> boolean contentsEqual(@Nullable Collection<T> collection, @Nullable Collection<T> collection2) {
        return contentsEqualWith(collection, collection2, null);
    }

    /**
     * Checks run cheapest first: same reference, both empty or null, only one empty, then equals;
     * only when a comparator is given and the sizes match are the elements compared pairwise in
     * iteration order, e.g. [1, 2] against [1, 3] fails at the second pair.
     */
    public static <T> boolean contentsEqualWith(@Nullable Collection<T> collection, @Nullable Collection<T> collection2, @Nullable Comparator<T> comparator) {
        if (collection == collection2) {
            return true;
        }
        if (isEmpty(collection) && isEmpty(collection2)) {
            return true;
        }
        if (isEmpty(collection) != isEmpty(collection2)) {
            return false;
        }
        if (collection != null && collection.equals(collection2)) {
            return true;
        }
        if (comparator == null || collection.size() != collection2.size()) {
            return false;
        }
        Iterator<T> it = collection.iterator();
        Iterator<T> it2 = collection2.iterator();
        while (it.hasNext() && it2.hasNext()) {
            if (comparator.compare(it.next(), it2.next()) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * i must be positive, as the division throws ArithmeticException for 0; the chunks are subList
     * views backed by the original list, e.g. size 7 with i 3 gives chunks of 3, 3 and 1.
     */
    public static <T> List<List<T>> chunked(@NonNull List<T> list, int i) {
        ArrayList<List<T>> chunks = new ArrayList<>();
        int count = list.size() / i;
        int remainder = list.size() % i;
        if (remainder > 0) {
            count++;
        }
        for (int index = 0; index < count; index++) {
            int start = index * i;
            // The last chunk holds only the remainder when the size is not a multiple of i
            chunks.add(list.subList(start, (index == count - 1 && remainder > 0 ? remainder : i) + start));
        }
        return chunks;
    }

    public static <T> Collection<T> addAndReturn(@NonNull Collection<T> objects, @NonNull T t) {
        objects.add(t);
        return objects;
    }

    public static <T> boolean containsItem(@NonNull Collection<T> objects, @NonNull T t) {
        // Uses t.equals on each element, so t must be non-null while elements may be null.
        if (!objects.isEmpty()) {
            for (T obj : objects) {
                if (t.equals(obj)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SafeVarargs
    public static <T> boolean containsVararg(@NonNull T obj, @NonNull T... tArr) {
        for (T t : tArr) {
            if (obj.equals(t)) {
                return true;
            }
        }
        return false;
    }

    public static <T> boolean arrayContains(@NonNull T[] tArr, @NonNull T t) {
        if (!isEmptyArray(tArr)) {
            for (T obj : tArr) {
                if (t.equals(obj)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when every array element is equal to some element of the collection; an empty array
     * gives true.
     */
    public static <T> boolean containsAll(@NonNull T[] tArr, @NonNull Collection<T> collection) {
        for (T t : tArr) {
            if (!contains(t, collection)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The kept prefix is copied before the clear, since a subList view would not survive clearing
     * its backing list; i must not be negative when the list is larger than i.
     */
    public static <T> void truncate(@NonNull List<T> list, int i) {
        if (list.size() > i) {
            List arrayList = new ArrayList(list.subList(0, i));
            list.clear();
            list.addAll(arrayList);
        }
    }

    public static boolean isIntEqual(int i, Integer num) {
        return intEquals(i, num);
    }

    private static boolean intEquals(int i, Integer num) {
        // num must be non-null, since equals is called on it.
        return num.equals(Integer.valueOf(i));
    }

    public static int[] removeValue(@NonNull int[] iArr, final int i) {
        // The CollectionAction built from i serves as the predicate, and the ints it matches are
        // dropped from the result.
        return removeMatchingInts(iArr, new CollectionAction(i, 10));
    }

    public static boolean isEqual(Object obj, Object obj2) {
        return objectsEqual(obj, obj2);
    }

    private static boolean objectsEqual(Object obj, Object obj2) {
        // Objects.equals treats two nulls as equal and one null as unequal.
        return Objects.equals(obj2, obj);
    }

    public static boolean isNotNull(Object obj) {
        return isNonNullItem(obj);
    }

    private static boolean isNonNullItem(Object obj) {
        return obj != null;
    }

    private static void doNothing(Object obj) {
    }

    /**
     * Equality is t.equals(element), so t must be non-null; the whole collection is scanned until
     * a match.
     */
    public static <T> boolean contains(@NonNull T t, @NonNull Collection<T> collection) {
        for (T obj : collection) {
            if (t.equals(obj)) {
                return true;
            }
        }
        return false;
    }
}
