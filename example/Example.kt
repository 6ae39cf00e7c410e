// The library's start for a reader: it starts the stand-ins from stubs/ and a real ganache node,
// builds the library's component against them, signs a user in and runs each job once.
// Run it with: mvn -B -ntp -q test-compile exec:java
package io.lanvira.example

import io.lanvira.appconfig.EmbeddedWalletMode
import io.lanvira.network.LanviraEnvironment
import io.lanvira.stubs.GanacheNode
import io.lanvira.stubs.LanviraApiStandIn
import io.lanvira.stubs.SignInStandIn
import io.lanvira.stubs.WalletIFrameStandIn
import io.lanvira.stubs.unsignedSolanaTransaction
import io.lanvira.stubs.walletDetails
import io.lanvira.wallet.LanviraWalletComponent
import io.lanvira.wallet.create
import io.lanvira.wallet.ethereum.EthereumChain
import io.lanvira.wallet.ethereum.EthereumRpcRequest
import io.lanvira.wallet.solana.SolanaCluster
import kotlinx.coroutines.runBlocking

/**
 * Handed both to LanviraApiStandIn and to the component; the component's KtorWrapper sends it as
 * the lanvira-app-id header on every request.
 */
private const val APP_ID = "example-app"

/**
 * Prints one line per job, the value on success or the exception's message on failure, so a job
 * that returns a failure does not stop the jobs after it.
 */
private fun show(job: String, result: Result<Any>) =
    println(result.fold(onSuccess = { "$job: $it" }, onFailure = { "$job failed: ${it.message}" }))

/**
 * runBlocking lets main call the suspend functions of the manager, the providers and the
 * migration.
 */
fun main() = runBlocking {
    // The nested use blocks close the API server first and then the node, whether the body ends
    // normally or throws.
    GanacheNode().use { node ->
        LanviraApiStandIn(APP_ID).use { api ->
            val component = LanviraWalletComponent::class.create(APP_ID, LanviraEnvironment.Custom(api.url), WalletIFrameStandIn(api, node.url))
            val manager = component.embeddedWalletManager
            // Writes sessions into the same KmpAppScope repository that LanviraAuth reads, so each
            // signIn call sets the session that the following wallet calls use.
            val signIn = SignInStandIn(component.internalAuthStateRepository)
            val user = api.newUser()

            println("-- On-device stack (the wallet iframe)")
            signIn.signIn(user)
            // getOrThrow stops the whole run if the first wallet cannot be made, because the
            // signing steps below need its address.
            val ethereumAddress = manager.createEthereumWallet(allowAdditional = false).getOrThrow()
            show("Ethereum wallet", Result.success(ethereumAddress))
            // The session lists the user's wallets as they were at sign-in: sign in again to see new ones.
            signIn.signIn(user)
            show("Additional Ethereum wallet", manager.createEthereumWallet(allowAdditional = true))
            signIn.signIn(user)
            val solanaAddress = manager.createSolanaWallet(allowAdditional = false).getOrThrow()
            show("Solana wallet", Result.success(solanaAddress))
            signIn.signIn(user)
            show("Additional Solana wallet", manager.createSolanaWallet(allowAdditional = true))
            signIn.signIn(user)

            val ethereum = component.embeddedEthereumWalletFactory.create(user.walletDetails(ethereumAddress))
            // For personal_sign the hex-encoded message comes first and the signing address
            // second.
            show("personal_sign", ethereum.provider.request(EthereumRpcRequest("personal_sign", listOf("0x68656c6c6f", ethereumAddress))))
            show("eth_signTransaction", ethereum.provider.request(EthereumRpcRequest("eth_signTransaction", listOf(TRANSACTION))))

            val solana = component.embeddedSolanaWalletFactory.create(user.walletDetails(solanaAddress))
            val transaction = unsignedSolanaTransaction(solanaAddress)
            show("Solana signMessage", solana.provider.signMessage("hello".toByteArray()))
            show("Solana signTransaction", solana.provider.signTransaction(transaction))
            // The send goes to the "solana" path under api.url instead of Devnet's public endpoint
            // from SolanaCluster.rpcUrl.
            show("Solana signAndSendTransaction", solana.provider.signAndSendTransaction(transaction, SolanaCluster.Devnet, rpcUrl = "${api.url}solana"))
            show("Solana signMessage of an empty message", solana.provider.signMessage(ByteArray(0)))

            println("-- JSON-RPC reads")
            // From here on, reads go to the local node's URL instead of a supported chain's
            // endpoints.
            ethereum.provider.switchChain(EthereumChain.Custom(node.url))
            show("eth_chainId", ethereum.provider.request(EthereumRpcRequest("eth_chainId", emptyList())))
            show("eth_blockNumber", ethereum.provider.request(EthereumRpcRequest("eth_blockNumber", emptyList())))

            println("-- On-device transaction (the wallet iframe sends it to the node)")
            // evm_setAccountBalance is a development-node method; it funds the address so that the
            // eth_sendTransaction below can pay for its value and gas.
            show("evm_setAccountBalance", ethereum.provider.request(EthereumRpcRequest("evm_setAccountBalance", listOf(ethereumAddress, "0xde0b6b3a7640000"))))
            show("eth_sendTransaction", ethereum.provider.request(EthereumRpcRequest("eth_sendTransaction", listOf(SEND_TRANSACTION))))

            println("-- Migration to the TEE stack")
            // AppConfigRepository loads the config again on every call, so this mode change is
            // what migrateIfNeeded sees next.
            api.embeddedWalletMode = EmbeddedWalletMode.UserControlledServerWalletsOnly
            show("Migration", Result.success(component.walletMigration.migrateIfNeeded()))

            println("-- TEE stack (Lanvira's Wallet API)")
            // The session holds the wallets as they were at sign-in, so the user signs in again to
            // pick up the migrated wallets.
            signIn.signIn(user)
            // Built again from the refreshed user record instead of reusing the wallet object made
            // before the migration.
            val migrated = component.embeddedEthereumWalletFactory.create(user.walletDetails(ethereumAddress))
            show("personal_sign", migrated.provider.request(EthereumRpcRequest("personal_sign", listOf("hello"))))
            // "ab" repeated 32 times gives 64 hex digits, which is the 32-byte hash that
            // secp256k1_sign takes.
            show("secp256k1_sign", migrated.provider.request(EthereumRpcRequest("secp256k1_sign", listOf("0x" + "ab".repeat(32)))))
            val newUser = api.newUser()
            // A fresh user has no wallets yet, so the four creations below run under the
            // server-wallet mode set above.
            signIn.signIn(newUser)
            show("Ethereum server wallet", manager.createEthereumWallet(allowAdditional = false))
            signIn.signIn(newUser)
            show("Additional Ethereum server wallet", manager.createEthereumWallet(allowAdditional = true))
            signIn.signIn(newUser)
            show("Solana server wallet", manager.createSolanaWallet(allowAdditional = false))
            signIn.signIn(newUser)
            show("Additional Solana server wallet", manager.createSolanaWallet(allowAdditional = true))
        }
    }
}

private const val SEND_TRANSACTION = """{"to":"0x2222222222222222222222222222222222222222","value":"0x2a"}"""

/**
 * Carries gas limit, gas price, nonce and chain id itself, so it can be signed as is; it is only
 * signed, never sent.
 */
private const val TRANSACTION =
    """{"to":"0x3535353535353535353535353535353535353535","value":"0x1","gasLimit":"0x5208","gasPrice":"0x1","nonce":"0x0","chainId":1337}"""
