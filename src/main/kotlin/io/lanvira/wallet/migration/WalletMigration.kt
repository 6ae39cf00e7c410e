package io.lanvira.wallet.migration

/**
 * Moves the signed-in user's on-device wallets to the TEE stack when the app is set for it.
 */
interface WalletMigration {
    suspend fun migrateIfNeeded(): WalletMigrationResult
}

/**
 * The result is a sealed set, so a when over it can be exhaustive without an else branch.
 */
sealed interface WalletMigrationResult {
    data object NotRequired : WalletMigrationResult

    data object Success : WalletMigrationResult

    data class Failure(val error: Throwable) : WalletMigrationResult

    /** Some wallets moved and some did not. */
    data class PartialFailure(val error: Throwable) : WalletMigrationResult
}
