package io.lanvira.wallet.migration

import io.lanvira.appconfig.AppConfigRepository
import io.lanvira.appconfig.EmbeddedWalletMode
import io.lanvira.auth.internal.InternalAuthState
import io.lanvira.auth.internal.InternalAuthStateRepository
import io.lanvira.auth.internal.InternalLinkedAccount
import io.lanvira.auth.internal.lanviraStack
import io.lanvira.auth.internal.primaryWalletForEntropyInfo
import io.lanvira.auth.internal.toEmbeddedWalletDetails
import io.lanvira.logging.LanviraLogger
import io.lanvira.wallet.EmbeddedWalletException
import io.lanvira.wallet.LanviraStack
import io.lanvira.wallet.webview.IFrameResponse
import io.lanvira.wallet.webview.WebViewHandler
import io.lanvira.wallet.webview.WebViewWalletConnector
import me.tatarka.inject.annotations.Inject

@Inject
internal class RealWalletMigration(
    private val appConfigRepository: AppConfigRepository,
    private val lanviraLogger: LanviraLogger,
    private val internalAuthStateRepository: InternalAuthStateRepository,
    private val webViewHandler: WebViewHandler,
    private val webViewWalletConnector: WebViewWalletConnector,
) : WalletMigration {
    /**
     * Decides from the current auth state and app config whether any wallet still needs moving to
     * the TEE stack, and runs the delegations if so. The user is never signed out here; every
     * outcome is a WalletMigrationResult.
     */
    override suspend fun migrateIfNeeded(): WalletMigrationResult {
        lanviraLogger.internal("WalletMigration: Checking if migration is needed")

        // Step 1: Get authenticated user, return NotRequired if unauthenticated
        val authState = internalAuthStateRepository.getInternalAuthState().value
        // A missing or unauthenticated session is reported as NotRequired rather than Failure, so
        // callers see nothing to do.
        if (authState !is InternalAuthState.Authenticated) {
            lanviraLogger.error("WalletMigration: No authenticated user found")
            return WalletMigrationResult.NotRequired
        }
        val session = authState.session

        // Get embedded wallets that could be migrated
        val embeddedWallets = session.user.linkedAccounts.filterIsInstance<InternalLinkedAccount.EmbeddedWalletAccount>()
        // The first list holds imported wallets (imported == true) and the second holds all
        // others. Only the non-imported list is delegated under the primary wallet.
        val (importedWalletsToMigrate, embeddedWalletsToMigrate) = embeddedWallets.partition { it.imported }

        // Step 2. get whether primary embedded wallet is on TEE (no primary wallet counts as nothing to migrate)
        val primaryEmbeddedWallet = session.user.linkedAccounts.primaryWalletForEntropyInfo()
        // With no primary wallet there is nothing to delegate under, so this is treated the same
        // as already being on TEE.
        val primaryWalletAlreadyOnTeeStack = primaryEmbeddedWallet == null || primaryEmbeddedWallet.lanviraStack == LanviraStack.TEE
        val importedWalletsAlreadyOnTee = importedWalletsToMigrate.all { it.lanviraStack == LanviraStack.TEE } || importedWalletsToMigrate.isEmpty()

        // Step 3. fast path completion if both primary, & imported wallets are already on TEE stack
        if (primaryWalletAlreadyOnTeeStack && importedWalletsAlreadyOnTee) {
            lanviraLogger.internal("WalletMigration: No wallets to migrate, skipping")
            return WalletMigrationResult.NotRequired
        }

        // Step 4. return not required if the app is not configured for TEE stack
        val appConfig = appConfigRepository.loadAppConfig().getOrElse { error ->
            lanviraLogger.error("WalletMigration: Failed to load app config - ${error.message}")
            return WalletMigrationResult.Failure(
                EmbeddedWalletException(
                    "Failed to load app config, unable to determine app's execution environment"
                )
            )
        }
        // The app config is loaded only after the fast path, so no config load happens when
        // nothing needs migrating. Only UserControlledServerWalletsOnly apps migrate; any other
        // mode returns NotRequired.
        if (appConfig.embeddedWalletConfig.mode != EmbeddedWalletMode.UserControlledServerWalletsOnly) {
            lanviraLogger.internal("WalletMigration: App not configured for TEE stack, skipping")
            return WalletMigrationResult.NotRequired
        }

        // Step 5. execute wallet migration
        lanviraLogger.internal("WalletMigration: Starting migration for user ${session.user.id}")
        val accessToken = session.accessToken
        lanviraLogger.internal("WalletMigration: Found ${embeddedWalletsToMigrate.size} embedded wallets and ${importedWalletsToMigrate.size} imported wallets to migrate")

        // The primary-wallet path adds at most one result for all embedded wallets together, while
        // each imported wallet adds one result of its own. The counts below are therefore per operation,
        // not per wallet.
        val delegationResults = mutableListOf<Result<Unit>>()
        // The null check lets primaryEmbeddedWallet be smart-cast to non-null for the call.
        if (!primaryWalletAlreadyOnTeeStack && primaryEmbeddedWallet != null) {
            delegationResults.add(migrateEmbeddedWallets(accessToken, primaryEmbeddedWallet, embeddedWalletsToMigrate))
        }

        if (!importedWalletsAlreadyOnTee) {
            // Imported wallets already on TEE are left out, so only the remaining ones are
            // connected and delegated.
            val importedWalletsNeedingMigration = importedWalletsToMigrate.filter { it.lanviraStack != LanviraStack.TEE }
            delegationResults.addAll(migrateImportedWallets(accessToken, importedWalletsNeedingMigration))
        }

        // aggregate results - are there any failures?
        val successCount = delegationResults.count { it.isSuccess }
        val failureCount = delegationResults.count { it.isFailure }

        if (failureCount > 0) {
            val message = "$successCount wallet(s) migrated to TEE, $failureCount failed"
            lanviraLogger.error("WalletMigration: $message")
            // If every result failed, this returns Failure. If some succeeded, it returns
            // PartialFailure. For example, 1 success and 2 failures give the message "1 wallet(s)
            // migrated to TEE, 2 failed".
            return if (successCount == 0) {
                WalletMigrationResult.Failure(EmbeddedWalletException(message))
            } else {
                WalletMigrationResult.PartialFailure(EmbeddedWalletException(message))
            }
        }

        lanviraLogger.internal("WalletMigration: Migration completed successfully")
        return WalletMigrationResult.Success
    }

    /**
     * Migrates embedded wallets to TEE by connecting the primary embedded wallet
     * and delegating all embedded wallets to it.
     */
    private suspend fun migrateEmbeddedWallets(accessToken: String, primaryWallet: InternalLinkedAccount.EmbeddedWalletAccount, embeddedWalletsToMigrate: List<InternalLinkedAccount.EmbeddedWalletAccount>): Result<Unit> {
        // Connect the iframe to the primary wallet (required before any wallet operations)
        webViewWalletConnector.awaitPrimaryEmbeddedWalletConnected()
            .onFailure { error -> return Result.failure(error) }

        // Delegate all embedded wallets to the primary wallet
        return delegateWallets(accessToken, primaryWallet, embeddedWalletsToMigrate)
    }

    /**
     * Migrates each imported wallet individually by connecting and delegating.
     * Imported wallets must each become their own delegated key set.
     */
    private suspend fun migrateImportedWallets(accessToken: String, importedWalletsToMigrate: List<InternalLinkedAccount.EmbeddedWalletAccount>): List<Result<Unit>> {
        // Results are collected per wallet, so one imported wallet failing does not stop the rest
        // of the loop.
        val results = mutableListOf<Result<Unit>>()

        for (importedWallet in importedWalletsToMigrate) {
            // Connect the iframe to this specific imported wallet; one that fails to connect is
            // counted once and not delegated
            webViewWalletConnector.awaitImportedWalletConnect(importedWallet).onFailure { error ->
                results.add(Result.failure(EmbeddedWalletException("Failed to connect imported wallet: ${error.message}")))
                continue
            }

            // Delegate the wallet to itself, making it the root of its own delegated key set
            val migrationResult = delegateWallets(
                accessToken = accessToken,
                rootWallet = importedWallet,
                delegatedWallets = listOf(importedWallet)
            )
            results.add(migrationResult)
        }

        return results
    }

    /**
     * Delegates a sequence of wallets to a given root wallet.
     * This establishes TEE-based key management for the wallets.
     *
     * @param accessToken User's access token for authentication
     * @param rootWallet The wallet to act as the delegation root
     * @param delegatedWallets The wallets to delegate
     * @return Result indicating success or failure of the delegation operation
     */
    private suspend fun delegateWallets(accessToken: String, rootWallet: InternalLinkedAccount.EmbeddedWalletAccount, delegatedWallets: List<InternalLinkedAccount.EmbeddedWalletAccount>): Result<Unit> {
        // The root wallet's details are built relative to itself, and each delegated wallet's
        // details are built relative to the root.
        val rootWalletDetails = rootWallet.toEmbeddedWalletDetails(rootWallet)
        val delegatedWalletsDetails = delegatedWallets.map { it.toEmbeddedWalletDetails(rootWallet) }

        lanviraLogger.internal("WalletMigration: Delegating ${delegatedWallets.size} wallets (imported: ${rootWallet.imported})")

        // The when must cover every IFrameResponse case, and each is mapped to a Result so callers
        // can count successes and failures.
        return when (val response = webViewHandler.delegateWallets(accessToken, rootWalletDetails, delegatedWalletsDetails)) {
            is IFrameResponse.Success -> {
                lanviraLogger.internal("WalletMigration: Successfully delegated wallets")
                Result.success(Unit)
            }

            is IFrameResponse.Error -> {
                lanviraLogger.error("WalletMigration: Failed to delegate wallets - ${response.message}")
                Result.failure(EmbeddedWalletException(response.message))
            }
        }
    }
}
