/*
 * Maps each supported chain to a fixed EthereumChainInfo record. The record holds the numeric
 * chain id, display and short names, native currency, RPC endpoints by provider, block explorers
 * and a Multicall3 contract entry. The single extension function is a when expression over the
 * receiver with one branch per chain and no else branch, so every supported chain must have a
 * branch here or the function does not compile. Nothing is cached or shared: each call builds a
 * fresh record tree from literals. Any argument a branch leaves out takes whatever default the
 * record types declare.
 */
package io.lanvira.wallet.ethereum

/**
 * The result comes from direct dispatch on the receiver rather than a lookup table, so there is no
 * failure path for an unhandled chain. The whole nested structure is constructed on every call, so
 * two calls for the same chain return distinct objects and identity comparison between results
 * never holds. Callers that call this often pay for that allocation each time.
 */
fun EthereumChain.SupportedEthereumChain.chainInfo(): EthereumChainInfo = when (this) {
    // Goerli uses chain id 5 with 18 decimals, as does every native currency in this function.
    // http and defaultHttp repeat one endpoint. The alchemy and infura entries each take an HTTPS
    // list followed by a WSS list, and those URLs stop at the versioned path with no key segment.
    EthereumChain.Goerli -> EthereumChainInfo(
        chainId = 5,
        name = "Goerli",
        shortName = "goerli",
        nativeCurrency = NativeCurrency("Goerli Ether", "ETH", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://rpc.ankr.com/eth_goerli")),
            defaultHttp = RpcUrl(listOf("https://rpc.ankr.com/eth_goerli")),
            alchemy = RpcUrl(listOf("https://eth-goerli.g.alchemy.com/v2"), listOf("wss://eth-goerli.g.alchemy.com/v2")),
            infura = RpcUrl(listOf("https://goerli.infura.io/v3"), listOf("wss://goerli.infura.io/ws/v3")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("Etherscan", "https://goerli.etherscan.io"),
            etherscan = BlockExplorer("Etherscan", "https://goerli.etherscan.io"),
        ),
        contracts = Contracts(
            multicall3 = Multicall3("0xca11bde05977b3631167028862be2a173976ca11", blockCreated = 6507670),
        ),
    )
    // Sepolia is the first branch with a lanvira entry, which holds only an HTTPS list, like http
    // here. Its currency symbol is SEP rather than ETH, and testnet is passed as true. Chain id
    // 11155111 is the largest in this function.
    EthereumChain.Sepolia -> EthereumChainInfo(
        chainId = 11155111,
        name = "Sepolia",
        shortName = "sepolia",
        nativeCurrency = NativeCurrency("Sepolia Ether", "SEP", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://rpc.sepolia.org")),
            defaultHttp = RpcUrl(listOf("https://rpc.sepolia.org")),
            alchemy = RpcUrl(listOf("https://eth-sepolia.g.alchemy.com/v2"), listOf("wss://eth-sepolia.g.alchemy.com/v2")),
            infura = RpcUrl(listOf("https://sepolia.infura.io/v3"), listOf("wss://sepolia.infura.io/ws/v3")),
            lanvira = RpcUrl(listOf("https://sepolia.rpc.lanvira.systems")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("Etherscan", "https://sepolia.etherscan.io"),
            etherscan = BlockExplorer("Etherscan", "https://sepolia.etherscan.io"),
        ),
        contracts = Contracts(
            multicall3 = Multicall3("0xca11bde05977b3631167028862be2a173976ca11", blockCreated = 751532),
        ),
        testnet = true,
    )
    // Mainnet is chain id 1. Its shortName is homestead rather than a form of the display name
    // Ethereum, so code keyed on shortName must use that exact string. Both explorer fields hold
    // the same Etherscan entry.
    EthereumChain.Mainnet -> EthereumChainInfo(
        chainId = 1,
        name = "Ethereum",
        shortName = "homestead",
        nativeCurrency = NativeCurrency("Ether", "ETH", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://cloudflare-eth.com")),
            defaultHttp = RpcUrl(listOf("https://cloudflare-eth.com")),
            alchemy = RpcUrl(listOf("https://eth-mainnet.g.alchemy.com/v2"), listOf("wss://eth-mainnet.g.alchemy.com/v2")),
            infura = RpcUrl(listOf("https://mainnet.infura.io/v3"), listOf("wss://mainnet.infura.io/ws/v3")),
            lanvira = RpcUrl(listOf("https://mainnet.rpc.lanvira.systems")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("Etherscan", "https://etherscan.io"),
            etherscan = BlockExplorer("Etherscan", "https://etherscan.io"),
        ),
        contracts = Contracts(
            multicall3 = Multicall3("0xca11bde05977b3631167028862be2a173976ca11", blockCreated = 14353601),
        ),
    )
    // Arbitrum One (42161) reuses the Ether currency triple from Mainnet and fills all five RPC
    // slots: http, defaultHttp, alchemy, infura and lanvira. Both explorer fields hold the same
    // Arbiscan entry, so choosing default or etherscan yields the same URL.
    EthereumChain.Arbitrum -> EthereumChainInfo(
        chainId = 42161,
        name = "Arbitrum One",
        shortName = "arbitrum",
        nativeCurrency = NativeCurrency("Ether", "ETH", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://arb1.arbitrum.io/rpc")),
            defaultHttp = RpcUrl(listOf("https://arb1.arbitrum.io/rpc")),
            alchemy = RpcUrl(listOf("https://arb-mainnet.g.alchemy.com/v2"), listOf("wss://arb-mainnet.g.alchemy.com/v2")),
            infura = RpcUrl(listOf("https://arbitrum-mainnet.infura.io/v3"), listOf("wss://arbitrum-mainnet.infura.io/ws/v3")),
            lanvira = RpcUrl(listOf("https://arbitrum-mainnet.rpc.lanvira.systems")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("Arbiscan", "https://arbiscan.io"),
            etherscan = BlockExplorer("Arbiscan", "https://arbiscan.io"),
        ),
        contracts = Contracts(
            multicall3 = Multicall3("0xca11bde05977b3631167028862be2a173976ca11", blockCreated = 7654707),
        ),
    )
    // Avalanche sets only http and defaultHttp, so the alchemy, infura and lanvira fields keep their
    // defaults for this chain.
    EthereumChain.Avalanche -> EthereumChainInfo(
        chainId = 43114,
        name = "Avalanche",
        shortName = "avalanche",
        nativeCurrency = NativeCurrency("Avalanche", "AVAX", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://api.avax.network/ext/bc/C/rpc")),
            defaultHttp = RpcUrl(listOf("https://api.avax.network/ext/bc/C/rpc")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("SnowTrace", "https://snowtrace.io"),
            etherscan = BlockExplorer("SnowTrace", "https://snowtrace.io"),
        ),
        contracts = Contracts(
            multicall3 = Multicall3("0xca11bde05977b3631167028862be2a173976ca11", blockCreated = 11907934),
        ),
    )
    // Fuji (43113) sits one below Avalanche's 43114 and, like it, sets only http and defaultHttp.
    // Its explorer URL differs from the Avalanche one only by the testnet subdomain, and both
    // explorer fields hold that same entry.
    EthereumChain.AvalancheFuji -> EthereumChainInfo(
        chainId = 43113,
        name = "Avalanche Fuji",
        shortName = "avalanche-fuji",
        nativeCurrency = NativeCurrency("Avalanche Fuji", "AVAX", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://api.avax-test.network/ext/bc/C/rpc")),
            defaultHttp = RpcUrl(listOf("https://api.avax-test.network/ext/bc/C/rpc")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("SnowTrace", "https://testnet.snowtrace.io"),
            etherscan = BlockExplorer("SnowTrace", "https://testnet.snowtrace.io"),
        ),
        contracts = Contracts(
            multicall3 = Multicall3("0xca11bde05977b3631167028862be2a173976ca11", blockCreated = 7096959),
        ),
    )
    // Both explorer URLs here end in a slash. The same holds for the default explorer of Base
    // Sepolia and Celo Alfajores, while most other branches have no trailing slash, so code that
    // appends paths onto these URLs meets both forms. The Multicall3 block number here is 88114.
    EthereumChain.ArbitrumGoerli -> EthereumChainInfo(
        chainId = 421613,
        name = "Arbitrum Goerli",
        shortName = "arbitrum-goerli",
        nativeCurrency = NativeCurrency("Arbitrum Goerli Ether", "ETH", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://goerli-rollup.arbitrum.io/rpc")),
            defaultHttp = RpcUrl(listOf("https://goerli-rollup.arbitrum.io/rpc")),
            alchemy = RpcUrl(listOf("https://arb-goerli.g.alchemy.com/v2"), listOf("wss://arb-goerli.g.alchemy.com/v2")),
            infura = RpcUrl(listOf("https://arbitrum-goerli.infura.io/v3"), listOf("wss://arbitrum-goerli.infura.io/ws/v3")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("Arbiscan", "https://goerli.arbiscan.io/"),
            etherscan = BlockExplorer("Arbiscan", "https://goerli.arbiscan.io/"),
        ),
        contracts = Contracts(
            multicall3 = Multicall3("0xca11bde05977b3631167028862be2a173976ca11", blockCreated = 88114),
        ),
        testnet = true,
    )
    // Optimism (chain id 10) is the first branch where default and etherscan name different
    // explorers. Picking one field over the other therefore changes both the label and the URL.
    // All five RPC slots are filled.
    EthereumChain.Optimism -> EthereumChainInfo(
        chainId = 10,
        name = "OP Mainnet",
        shortName = "optimism",
        nativeCurrency = NativeCurrency("Ether", "ETH", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://mainnet.optimism.io")),
            defaultHttp = RpcUrl(listOf("https://mainnet.optimism.io")),
            alchemy = RpcUrl(listOf("https://opt-mainnet.g.alchemy.com/v2"), listOf("wss://opt-mainnet.g.alchemy.com/v2")),
            infura = RpcUrl(listOf("https://optimism-mainnet.infura.io/v3"), listOf("wss://optimism-mainnet.infura.io/ws/v3")),
            lanvira = RpcUrl(listOf("https://optimism-mainnet.rpc.lanvira.systems")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("Etherscan", "https://optimistic.etherscan.io"),
            etherscan = BlockExplorer("Optimism BlockExplorer", "https://BlockExplorer.optimism.io"),
        ),
        contracts = Contracts(
            multicall3 = Multicall3("0xca11bde05977b3631167028862be2a173976ca11", blockCreated = 4286263),
        ),
    )
    // Chain id 420 has no lanvira entry. Only alchemy and infura carry WSS lists here, because
    // http and defaultHttp hold HTTPS only. A lookup that needs a websocket endpoint for this
    // chain can find one only through those two fields.
    EthereumChain.OptimismGoerli -> EthereumChainInfo(
        chainId = 420,
        name = "Optimism Goerli",
        shortName = "optimism-goerli",
        nativeCurrency = NativeCurrency("Goerli Ether", "ETH", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://goerli.optimism.io")),
            defaultHttp = RpcUrl(listOf("https://goerli.optimism.io")),
            alchemy = RpcUrl(listOf("https://opt-goerli.g.alchemy.com/v2"), listOf("wss://opt-goerli.g.alchemy.com/v2")),
            infura = RpcUrl(listOf("https://optimism-goerli.infura.io/v3"), listOf("wss://optimism-goerli.infura.io/ws/v3")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("Etherscan", "https://goerli-optimism.etherscan.io"),
            etherscan = BlockExplorer("Etherscan", "https://goerli-optimism.etherscan.io"),
        ),
        contracts = Contracts(
            multicall3 = Multicall3("0xca11bde05977b3631167028862be2a173976ca11", blockCreated = 49461),
        ),
    )
    // Base (8453) passes only default to BlockExplorers, so its etherscan field keeps that type's
    // default. Likewise, alchemy and infura keep the RpcUrls defaults; only http, defaultHttp and
    // lanvira are set. Its Multicall3 block number, 5022, is far below Mainnet's 14353601.
    EthereumChain.Base -> EthereumChainInfo(
        chainId = 8453,
        name = "Base",
        shortName = "base",
        nativeCurrency = NativeCurrency("Base", "ETH", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://mainnet.base.org")),
            defaultHttp = RpcUrl(listOf("https://mainnet.base.org")),
            lanvira = RpcUrl(listOf("https://base-mainnet.rpc.lanvira.systems")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("Basescout", "https://base.blockscout.com"),
        ),
        contracts = Contracts(
            multicall3 = Multicall3("0xca11bde05977b3631167028862be2a173976ca11", blockCreated = 5022),
        ),
    )
    // Base Goerli has no lanvira RPC entry while Base Sepolia has one, so a lanvira-first lookup falls
    // back to other providers here.
    EthereumChain.BaseGoerli -> EthereumChainInfo(
        chainId = 84531,
        name = "Base Goerli",
        shortName = "base-goerli",
        nativeCurrency = NativeCurrency("Base Goerli", "ETH", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://goerli.base.org")),
            defaultHttp = RpcUrl(listOf("https://goerli.base.org")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("Basescan", "https://goerli.basescan.org"),
            etherscan = BlockExplorer("Basescan", "https://goerli.basescan.org"),
        ),
        contracts = Contracts(
            multicall3 = Multicall3("0xca11bde05977b3631167028862be2a173976ca11", blockCreated = 1376988),
        ),
        testnet = true,
    )
    // Chain id 84532 is one above Base Goerli's 84531. default and etherscan hold different
    // explorers, and the slot named etherscan holds a Blockscout entry. A caller choosing by field
    // name gets whatever record sits in that slot, not a service matching the name.
    EthereumChain.BaseSepolia -> EthereumChainInfo(
        chainId = 84532,
        name = "Base Sepolia",
        shortName = "base-sepolia",
        nativeCurrency = NativeCurrency("Ether", "ETH", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://sepolia.base.org")),
            defaultHttp = RpcUrl(listOf("https://sepolia.base.org")),
            lanvira = RpcUrl(listOf("https://base-sepolia.rpc.lanvira.systems")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("BaseScan", "https://sepolia.basescan.org/"),
            etherscan = BlockExplorer("Blockscout", "https://base-sepolia.blockscout.com"),
        ),
        contracts = Contracts(
            multicall3 = Multicall3("0xca11bde05977b3631167028862be2a173976ca11", blockCreated = 1059647),
        ),
        testnet = true,
    )
    // Polygon's shortName is matic, and its currency name and symbol are both MATIC. All five RPC
    // slots are filled; lanvira carries HTTPS only, while alchemy and infura also carry WSS lists.
    EthereumChain.Polygon -> EthereumChainInfo(
        chainId = 137,
        name = "Polygon",
        shortName = "matic",
        nativeCurrency = NativeCurrency("MATIC", "MATIC", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://polygon-rpc.com")),
            defaultHttp = RpcUrl(listOf("https://polygon-rpc.com")),
            alchemy = RpcUrl(listOf("https://polygon-mainnet.g.alchemy.com/v2"), listOf("wss://polygon-mainnet.g.alchemy.com/v2")),
            infura = RpcUrl(listOf("https://polygon-mainnet.infura.io/v3"), listOf("wss://polygon-mainnet.infura.io/ws/v3")),
            lanvira = RpcUrl(listOf("https://polygon-mainnet.rpc.lanvira.systems")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("PolygonScan", "https://polygonscan.com"),
            etherscan = BlockExplorer("PolygonScan", "https://polygonscan.com"),
        ),
        contracts = Contracts(
            multicall3 = Multicall3("0xca11bde05977b3631167028862be2a173976ca11", blockCreated = 25770160),
        ),
    )
    // Mumbai (80001) takes its http and defaultHttp endpoint from a host unlike Polygon's and has
    // no lanvira entry. It sets alchemy and infura with HTTPS and WSS lists and passes testnet as
    // true.
    EthereumChain.PolygonMumbai -> EthereumChainInfo(
        chainId = 80001,
        name = "Polygon Mumbai",
        shortName = "maticmum",
        nativeCurrency = NativeCurrency("MATIC", "MATIC", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://matic-mumbai.chainstacklabs.com")),
            defaultHttp = RpcUrl(listOf("https://matic-mumbai.chainstacklabs.com")),
            alchemy = RpcUrl(listOf("https://polygon-mumbai.g.alchemy.com/v2"), listOf("wss://polygon-mumbai.g.alchemy.com/v2")),
            infura = RpcUrl(listOf("https://polygon-mumbai.infura.io/v3"), listOf("wss://polygon-mumbai.infura.io/ws/v3")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("PolygonScan", "https://mumbai.polygonscan.com"),
            etherscan = BlockExplorer("PolygonScan", "https://mumbai.polygonscan.com"),
        ),
        contracts = Contracts(
            multicall3 = Multicall3("0xca11bde05977b3631167028862be2a173976ca11", blockCreated = 25770160),
        ),
        testnet = true,
    )
    // Celo's infura entry holds only an HTTPS list, as do http and defaultHttp, so no RPC slot for
    // this chain has a WSS endpoint. Its Multicall3 address is written in mixed case. It equals
    // the lowercase string used by most branches only under a case-insensitive comparison.
    EthereumChain.Celo -> EthereumChainInfo(
        chainId = 42220,
        name = "Celo",
        shortName = "celo",
        nativeCurrency = NativeCurrency("CELO", "CELO", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://forno.celo.org")),
            defaultHttp = RpcUrl(listOf("https://forno.celo.org")),
            infura = RpcUrl(listOf("https://celo-mainnet.infura.io/v3")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("CeloScan", "https://celoscan.io"),
            etherscan = BlockExplorer("Celo BlockExplorer", "https://BlockExplorer.celo.org/mainnet"),
        ),
        contracts = Contracts(
            multicall3 = Multicall3("0xcA11bde05977b3631167028862bE2a173976CA11", blockCreated = 13112599),
        ),
    )
    // Alfajores's display name drops the Celo prefix while shortName keeps it, and its symbol
    // A-CELO differs from the currency name CELO. As with Celo, every RPC slot is HTTPS only, the
    // Multicall3 address is in mixed case, and the two explorer fields hold different services.
    EthereumChain.CeloAlfajores -> EthereumChainInfo(
        chainId = 44787,
        name = "Alfajores",
        shortName = "celo-alfajores",
        nativeCurrency = NativeCurrency("CELO", "A-CELO", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://alfajores-forno.celo-testnet.org")),
            defaultHttp = RpcUrl(listOf("https://alfajores-forno.celo-testnet.org")),
            infura = RpcUrl(listOf("https://celo-alfajores.infura.io/v3")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("CeloScan", "https://alfajores.celoscan.io/"),
            etherscan = BlockExplorer("Celo BlockExplorer", "https://BlockExplorer.celo.org/alfajores"),
        ),
        contracts = Contracts(
            multicall3 = Multicall3("0xcA11bde05977b3631167028862bE2a173976CA11", blockCreated = 14569001),
        ),
        testnet = true,
    )
    // The two Linea branches are the only ones where http and defaultHttp also carry a WSS list,
    // and the only ones that fill the blockscout explorer slot. Here testnet is passed explicitly
    // as false. The Multicall3 entry uses the mixed-case address with block number 42.
    EthereumChain.LineaMainnet -> EthereumChainInfo(
        chainId = 59144,
        name = "Linea Mainnet",
        shortName = "linea-mainnet",
        nativeCurrency = NativeCurrency("Linea Ether", "ETH", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://rpc.linea.build"), listOf("wss://rpc.linea.build")),
            defaultHttp = RpcUrl(listOf("https://rpc.linea.build"), listOf("wss://rpc.linea.build")),
            infura = RpcUrl(listOf("https://linea-mainnet.infura.io/v3"), listOf("wss://linea-mainnet.infura.io/ws/v3")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("Etherscan", "https://lineascan.build"),
            etherscan = BlockExplorer("Etherscan", "https://lineascan.build"),
            blockscout = BlockExplorer("Blockscout", "https://BlockExplorer.linea.build"),
        ),
        contracts = Contracts(
            multicall3 = Multicall3("0xcA11bde05977b3631167028862bE2a173976CA11", blockCreated = 42),
        ),
        testnet = false,
    )
    // Chain id 59140 sits four below Linea Mainnet's 59144. The WSS URLs for http and defaultHttp
    // use the same host as the HTTPS ones with only the scheme changed. Unlike Linea Mainnet, this
    // branch writes the Multicall3 address in lowercase.
    EthereumChain.LineaTestnet -> EthereumChainInfo(
        chainId = 59140,
        name = "Linea Goerli Testnet",
        shortName = "linea-testnet",
        nativeCurrency = NativeCurrency("Linea Ether", "ETH", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://rpc.goerli.linea.build"), listOf("wss://rpc.goerli.linea.build")),
            defaultHttp = RpcUrl(listOf("https://rpc.goerli.linea.build"), listOf("wss://rpc.goerli.linea.build")),
            infura = RpcUrl(listOf("https://linea-goerli.infura.io/v3"), listOf("wss://linea-goerli.infura.io/ws/v3")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("Etherscan", "https://goerli.lineascan.build"),
            etherscan = BlockExplorer("Etherscan", "https://goerli.lineascan.build"),
            blockscout = BlockExplorer("Blockscout", "https://BlockExplorer.goerli.linea.build"),
        ),
        contracts = Contracts(
            multicall3 = Multicall3("0xca11bde05977b3631167028862be2a173976ca11", blockCreated = 498623),
        ),
        testnet = true,
    )
    // Filecoin Mainnet (314) passes no contracts argument, so that field holds whatever default
    // EthereumChainInfo declares instead of a Multicall3 entry. Among explorers only default is
    // set, and its URL includes a language path segment.
    EthereumChain.FilecoinMainnet -> EthereumChainInfo(
        chainId = 314,
        name = "Filecoin Mainnet",
        shortName = "filecoin-mainnet",
        nativeCurrency = NativeCurrency("filecoin", "FIL", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://api.node.glif.io/rpc/v1")),
            defaultHttp = RpcUrl(listOf("https://api.node.glif.io/rpc/v1")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("Filfox", "https://filfox.info/en"),
        ),
    )
    // Calibration (314159) likewise passes no contracts argument and sets both explorer fields to
    // the same Filscan entry. As the last branch of the when, it also marks where a new supported
    // chain needs its own branch before this function compiles again.
    EthereumChain.FilecoinCalibration -> EthereumChainInfo(
        chainId = 314159,
        name = "Filecoin Calibration",
        shortName = "filecoin-calibration",
        nativeCurrency = NativeCurrency("testnet filecoin", "tFIL", 18),
        rpcUrls = RpcUrls(
            http = RpcUrl(listOf("https://api.calibration.node.glif.io/rpc/v1")),
            defaultHttp = RpcUrl(listOf("https://api.calibration.node.glif.io/rpc/v1")),
        ),
        blockExplorers = BlockExplorers(
            default = BlockExplorer("Filscan", "https://calibration.filscan.io"),
            etherscan = BlockExplorer("Filscan", "https://calibration.filscan.io"),
        ),
    )
}
