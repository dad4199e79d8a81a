/*
 * Dagger factory that calls ConstraintsModule.provideMessages with a value from the Resources
 * provider on each get() call, rejecting a null result with the standard Dagger message.
 */
package com.app.constraints.di;

import android.content.res.Resources;

import com.app.constraints.notifier.text.MessageProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideMessagesFactory implements Factory<MessageProvider> {
    private final ConstraintsModule module;

    private final Provider<Resources> resourcesProvider;

    public ProvideMessagesFactory(ConstraintsModule module, Provider<Resources> resourcesProvider) {
        // Null checks happen only with assertions enabled; without them, a null provider would
        // surface as an exception inside get().
        assert module != null;
        this.module = module;
        assert resourcesProvider != null;
        this.resourcesProvider = resourcesProvider;
    }

    @Override
    public MessageProvider get() {
        return Preconditions.checkNotNull(module.provideMessages(resourcesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<MessageProvider> create(ConstraintsModule module, Provider<Resources> resourcesProvider) {
        return new ProvideMessagesFactory(module, resourcesProvider);
    }
}
