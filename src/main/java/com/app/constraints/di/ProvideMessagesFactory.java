package com.app.constraints.di;

import android.content.res.Resources;

import com.app.constraints.notifier.text.MessageProvider;

import dagger.a.b_2;
import dagger.a.e;
import javax.a.a_2;

/**
 * Each get creates a new ResourceMessages from the current Resources.
 */
public final class ProvideMessagesFactory implements b_2 {
    private final ConstraintsModule module;

    private final a_2<Resources> resourcesProvider;

    @Override
    public Object b() {
        return get();
    }

    public ProvideMessagesFactory(ConstraintsModule module, a_2<Resources> resourcesProvider) {
        // Asserts run only when enabled with -ea; otherwise a null module passes here.
        assert module != null;
        this.module = module;
        assert resourcesProvider != null;
        this.resourcesProvider = resourcesProvider;
    }

    public MessageProvider get() {
        return e.a(module.provideMessages(resourcesProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static b_2<MessageProvider> create(ConstraintsModule module, a_2<Resources> resourcesProvider) {
        return new ProvideMessagesFactory(module, resourcesProvider);
    }
}
