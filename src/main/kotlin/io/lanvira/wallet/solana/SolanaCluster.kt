/*
 * Maps each cluster to its CAIP-2 chain id and its public RPC URL through exhaustive when
 * expressions, so a new cluster must be added to both.
 */
package io.lanvira.wallet.solana

/**
 * A Solana network, with its CAIP-2 chain id and its public RPC endpoint.
 */
enum class SolanaCluster {
    MainnetBeta,
    Devnet,
    Testnet,
    ;

    companion object {
        fun caip2(cluster: SolanaCluster): String =
            when (cluster) {
                MainnetBeta -> "solana:5eykt4UsFv8P8NJdTREpY1vzqKqZKvdp"
                Devnet -> "solana:EtWTRABZaYq6iMfeYKouRu166VU2xqa1"
                Testnet -> "solana:4uhcVJyU9pJkvQyS88uRDiswHXSCkY3z"
            }

        /**
         * signAndSendTransaction also takes an rpcUrl of its own, so a caller can send somewhere
         * other than these endpoints.
         */
        fun rpcUrl(cluster: SolanaCluster): String =
            when (cluster) {
                MainnetBeta -> "https://api.mainnet-beta.solana.com"
                Devnet -> "https://api.devnet.solana.com"
                Testnet -> "https://api.testnet.solana.com"
            }
    }
}
