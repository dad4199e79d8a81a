/*
 * Dagger factory for RejectPresenter. Each get() builds a new presenter from the values its two
 * providers return at that moment, and create is the static way to build the factory.
 */
package com.app.constraints.reject;

import com.app.constraints.notifier.text.MessageProvider;
import com.app.constraints.loader.ConstraintLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RejectPresenter_Factory implements Factory<RejectPresenter> {
        private final Provider<ConstraintLoader> repositoryProvider;
        private final Provider<MessageProvider> errorMessagesProvider;

        public RejectPresenter_Factory(
                Provider<ConstraintLoader> repositoryProvider,
                Provider<MessageProvider> errorMessagesProvider) {
            // These asserts run only when assertions are enabled. Otherwise null providers are
            // accepted here and throw NullPointerException at get().
            assert repositoryProvider != null;
            this.repositoryProvider = repositoryProvider;
            assert errorMessagesProvider != null;
            this.errorMessagesProvider = errorMessagesProvider;
        }

        @Override
        public RejectPresenter get() {
            return new RejectPresenter(repositoryProvider.get(), errorMessagesProvider.get());
        }

        public static Factory<RejectPresenter> create(
                Provider<ConstraintLoader> repositoryProvider,
                Provider<MessageProvider> errorMessagesProvider) {
            return new RejectPresenter_Factory(repositoryProvider, errorMessagesProvider);
        }
}
