/*
 * Implements the JsonClassDiscriminator annotation as a plain object that carries one
 * discriminator string, so a request serializer can be given that annotation value at runtime.
 * Equality, hashing and toString follow the java.lang.annotation.Annotation contract.
 */
package io.lanvira.wallet.walletApi.rpc;

import java.lang.annotation.Annotation;
import java.util.Objects;

import kotlinx.serialization.json.JsonClassDiscriminator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runtime instance of {@link JsonClassDiscriminator} used by the request serializer. */
public final class WalletApiRpcRequestClassDiscriminator
        implements JsonClassDiscriminator {
    private final String discriminator;

    public WalletApiRpcRequestClassDiscriminator(@NotNull String discriminator) {
        this.discriminator = discriminator;
    }

    @Override
    public final String discriminator() {
        return discriminator;
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        // Any JsonClassDiscriminator qualifies, including a real annotation instance, and only the
        // discriminator values are compared.
        if (!(other instanceof JsonClassDiscriminator)) {
            return false;
        }
        return Objects.equals(discriminator(), ((JsonClassDiscriminator) other).discriminator());
    }

    @Override
    public final int hashCode() {
        // Follows the Annotation hashing rule: 127 times the member name's hash, XOR the value's
        // hash, so this object hashes like a real annotation with the same value.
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
