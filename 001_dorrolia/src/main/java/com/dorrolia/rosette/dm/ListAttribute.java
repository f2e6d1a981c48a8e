package com.dorrolia.rosette.dm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * An immutable list of annotations of one type, such as the tokens or the sentences of a text.
 * All modifying List methods throw UnsupportedOperationException.
 *
 * @param <T> the element type
 */
public final class ListAttribute<T> extends AbstractList<T> implements RandomAccess {
    private final List<T> items;

    private ListAttribute(List<T> items) {
        this.items = items;
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * Collects the elements of a ListAttribute in order.
     *
     * @param <T> the element type
     */
    public static class Builder<T> {
        private final List<T> items = new ArrayList<>();

        /**
         * @param elementType the class of the elements
         */
        public Builder(Class<T> elementType) {
        }

        /** Appends an element. */
        public void add(T item) {
            items.add(item);
        }

        /**
         * @return a list of the elements added so far; later adds do not change it
         */
        public ListAttribute<T> build() {
            return new ListAttribute<>(Collections.unmodifiableList(new ArrayList<>(items)));
        }
    }
}
