/*
 * Keeps a last-in-first-out stack of values as linked nodes and reuses spent nodes through a
 * separate free list. Stack changes run under queueLock, and free-list changes run under poolLock,
 * which push and pop take while already holding queueLock. drain detaches the whole stack in one
 * locked step, then hands its nodes back to the free list outside queueLock.
 */
package vigo.sdk;

public class ObjectPool2<E> {

  private final Object poolLock = new Object();
  private Node<E> freeList = null;

  private Node<E> obtainNode() {
    if (this.freeList == null) return new Node<>();
    synchronized (this.poolLock) {
      Node<E> node = this.freeList;
      this.freeList = node.next;
      return node;
    }
  }

  private void recycleNode(Node<E> node) {
    synchronized (this.poolLock) {
      node.next = this.freeList;
      // Clearing the value stops a pooled node from keeping the element it carried reachable.
      node.value = null;
      this.freeList = node;
    }
  }

  private class Node<E> {
    private Node<E> next = null;
    private E value = null;
  }

  private final Object queueLock = new Object();
  private Node<E> queue = null;

  public void push(E object) {
    synchronized (this.queueLock) {
      final Node<E> node = obtainNode();
      node.value = object;
      node.next = this.queue;
      this.queue = node;
    }
  }

  public E pop() {
    synchronized (this.queueLock) {
      if (this.queue == null) return null;
      final Node<E> node = this.queue;
      this.queue = this.queue.next;
      final E value = node.value;
      recycleNode(node);
      return value;
    }
  }

  public void update(Updater<E> updater) {
    synchronized (this.queueLock) {
      // The updater sees the top value, or null on an empty stack. A null result removes the top,
      // a non-null result is pushed onto an empty stack or replaces the top in place; pop and push
      // re-enter queueLock, which Java monitors allow. Example: stack [a] and updater returns
      // null, so the stack becomes empty.
      final E value = updater.apply(this.queue == null ? null : this.queue.value);
      if (value == null) pop();
      else if (this.queue == null) push(value);
      else this.queue.value = value;
    }
  }

  public boolean isEmpty() {
    return this.queue == null;
  }

  public void drain() {
    final Node<E> queue;
    synchronized (this.queueLock) {
      queue = this.queue;
      this.queue = null;
    }
    // The drained values are dropped rather than returned, since recycleNode clears each node.
    for (Node<E> node = queue; node != null; ) {
      final Node<E> next = node.next;
      recycleNode(node);
      node = next;
    }
  }

  public interface Updater<E> {
    E apply(E node);
  }
}
