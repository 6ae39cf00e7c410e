package io.lanvira.wallet

import kotlinx.serialization.Serializable

/**
 * Represents details of an embedded wallet, including metadata and associated entropy wallet details.
 *
 * @property id Unique identifier for the embedded wallet.
 * @property address Blockchain address of the embedded wallet.
 * @property chainId ID of the blockchain network associated with this wallet.
 * @property recoveryMethod Recovery method used for the wallet.
 * @property hdWalletIndex Index of this wallet in the original hierarchical deterministic wallet.
 * @property chainType Type of blockchain (e.g., Ethereum or Solana).
 * @property entropyWalletDetails Details about the entropy wallet associated with this embedded wallet.
 */
@Serializable
data class EmbeddedWalletDetails(
    val id: String?,
    val address: String,
    val chainId: String?,
    val recoveryMethod: String?,
    val hdWalletIndex: Int,
    val chainType: String,
    val entropyWalletDetails: EntropyWalletDetails,
) {
    /**
     * Represents details about the entropy wallet associated with the embedded wallet.
     *
     * @property address Blockchain address using which the wallet was created.
     * @property entropyId Identifier for the entropy wallet.
     * @property entropyIdVerifier Verifier to ensure entropy integrity.
     */
    @Serializable
    data class EntropyWalletDetails(
        val address: String,
        val entropyId: String,
        val entropyIdVerifier: String,
    )

    /**
     * Determines the [LanviraStack] version of the wallet based on its `recoveryMethod`.
     *
     * Returns [LanviraStack.TEE] if the recovery method is `lanvira-v2` and the `id` of the wallet
     * exists; otherwise, returns [LanviraStack.OnDevice].
     */
    val lanviraStack: LanviraStack
        get() =
            if (recoveryMethod == "lanvira-v2" && id != null) {
                // Both checks must hold. A "lanvira-v2" wallet whose id is null still falls to
                // OnDevice, so the id must be set before a wallet counts as TEE.
                LanviraStack.TEE
            } else {
                // This covers a null recoveryMethod and any value other than exactly "lanvira-v2".
                // The match is case-sensitive, so "Lanvira-V2" is also OnDevice.
                LanviraStack.OnDevice
            }
}
