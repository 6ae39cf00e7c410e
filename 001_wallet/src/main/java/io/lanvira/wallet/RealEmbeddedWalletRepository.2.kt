package io.lanvira.wallet

import io.lanvira.wallet.ethereum.RpcUrl
import io.lanvira.wallet.ethereum.RpcUrls

/**
 * Extension function for [RpcUrls] to get the preferred endpoint URL.
 *
 * Attempts to get the first HTTP format URL from the following providers (in priority order):
 * 1. Lanvira
 * 2. Infura
 * 3. Blast
 * 4. Default
 *
 * Lanvira endpoints get the app ID as a query parameter; Infura and Blast endpoints get an API key
 * appended as a path segment.
 *
 * @param lanviraAppId The Lanvira App ID (appended to Lanvira endpoints)
 * @return An HTTP endpoint URL string, or null if no HTTP URL is available
 */
internal fun RpcUrls.getPreferredEndpointWithApiKeys(lanviraAppId: String): String? =
    lanvira?.http?.firstOrNull()?.let { lanviraUrl -> "$lanviraUrl/?lanviraAppId=$lanviraAppId" }
        ?: infura?.http?.firstOrNull()?.let { infuraUrl -> "$infuraUrl/YOUR_INFURA_API_KEY" }
        ?: blast?.http?.firstOrNull()?.let { blastUrl -> "$blastUrl/YOUR_BLAST_API_KEY" }
        ?: default.http.firstOrNull()
