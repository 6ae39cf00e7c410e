/*
 * Supplies a JsonClassDiscriminator value at runtime for response serialization, as an ordinary
 * object holding the discriminator string. It mirrors how a real annotation instance compares,
 * hashes and prints.
 */
package io.lanvira.wallet.walletApi.rpc;

import java.lang.annotation.Annotation;
import java.util.Objects;

import kotlinx.serialization.json.JsonClassDiscriminator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runtime instance of {@link JsonClassDiscriminator} used by the response serializer. */
public final class WalletApiRpcResponseClassDiscriminator
        implements JsonClassDiscriminator {
    private final String discriminator;

    public WalletApiRpcResponseClassDiscriminator(@NotNull String discriminator) {
        this.discriminator = discriminator;
    }

    @Override
    public final String discriminator() {
        return discriminator;
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        // Equality ignores the concrete class, so this object can equal the request-side object or
        // a declared annotation that holds the same discriminator.
        if (!(other instanceof JsonClassDiscriminator)) {
            return false;
        }
        return Objects.equals(discriminator(), ((JsonClassDiscriminator) other).discriminator());
    }

    @Override
    public final int hashCode() {
        // Precedence makes this (hash of "discriminator" * 127) ^ value hash, the formula the
        // Annotation contract requires.
        return "discriminator".hashCode() * 127 ^ discriminator.hashCode();
    }

    @Override
    @NotNull
    public final String toString() {
        return "@kotlinx.serialization.json.JsonClassDiscriminator(discriminator=" + discriminator + ")";
    }

    @Override
    public final Class<? extends Annotation> annotationType() {
        return JsonClassDiscriminator.class;
    }
}
