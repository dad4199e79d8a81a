/*
 * Concrete subclass adding nothing to ResolveTaskBase's behaviour.
 */
package ru.telvetro.sdk.task;

public class DefaultResolveTask extends ResolveTaskBase {
}
