/*
 * Declares a queue contract over Collection: add, inspect and remove the head element.
 */
package com.cd.libs.afinal.core;

import java.util.Collection;

public interface Queue<E> extends Collection<E> {
    public boolean add(E object);

    public E element();

    public boolean offer(E object);

    public E peek();

    public E poll();

    public E remove();
}
