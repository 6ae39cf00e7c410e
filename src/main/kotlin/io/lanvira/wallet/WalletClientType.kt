package io.lanvira.wallet

/**
 * Wallet client types supported by Lanvira for external wallet connections.
 *
 * This enum represents the various wallet providers and clients that can be used
 * with Lanvira's wallet integration.
 */
enum class WalletClientType(private val rawValue: String) {
    /** Other or unknown wallet provider. */
    Other("other"),

    /** Lanvira's native wallet solution. */
    Lanvira("lanvira"),

    /** Coinbase Wallet. */
    CoinbaseWallet("coinbase_wallet"),

    /** MetaMask wallet. */
    Metamask("metamask"),

    /** Trust Wallet. */
    Trust("trust"),

    /** Safe wallet. */
    Safe("safe"),

    /** Rainbow wallet. */
    Rainbow("rainbow"),

    /** Uniswap wallet. */
    Uniswap("uniswap"),

    /** Zerion wallet. */
    Zerion("zerion"),

    /** Argent wallet. */
    Argent("argent"),

    /** Spot wallet. */
    Spot("spot"),

    /** Omni wallet. */
    Omni("omni"),

    /** Crypto.com wallet. */
    Cryptocom("cryptocom"),

    /** Blockchain.com wallet. */
    Blockchain("blockchain"),

    /** SafePal wallet. */
    Safepal("safepal"),

    /** BitKeep wallet. */
    Bitkeep("bitkeep"),

    /** ZenGo wallet. */
    Zengo("zengo"),

    /** 1inch wallet. */
    OneInch("oneInch"),

    /** Binance wallet. */
    Binance("binance"),

    /** Exodus wallet. */
    Exodus("exodus"),

    /** MEW wallet. */
    MewWallet("mew_wallet"),

    /** AlphaWallet. */
    Alphawallet("alphawallet"),

    /** Keyring Pro wallet. */
    KeyringPro("keyring_pro"),

    /** MathWallet. */
    Mathwallet("mathwallet"),

    /** Unstoppable wallet. */
    Unstoppable("unstoppable"),

    /** Obvious wallet. */
    Obvious("obvious"),

    /** Ambire wallet. */
    Ambire("ambire"),

    /** Internet Money Wallet. */
    InternetMoneyWallet("internet_money_wallet"),

    /** Coin98 wallet. */
    Coin98("coin98"),

    /** ABC Wallet. */
    AbcWallet("abc_wallet"),

    /** Arculus wallet. */
    ArculusWallet("arculus_wallet"),

    /** Haha wallet. */
    Haha("haha"),

    /** Cling wallet. */
    ClingWallet("cling_wallet"),

    /** Broearn wallet. */
    Broearn("broearn"),

    /** Copiosa wallet. */
    Copiosa("copiosa"),

    /** Burrito wallet. */
    BurritoWallet("burrito_wallet"),

    /** Enjin wallet. */
    EnjinWallet("enjin_wallet"),

    /** Plasma wallet. */
    PlasmaWallet("plasma_wallet"),

    /** Avacus wallet. */
    Avacus("avacus"),

    /** Bee wallet. */
    Bee("bee"),

    /** Pitaka wallet. */
    Pitaka("pitaka"),

    /** PLT wallet. */
    Pltwallet("pltwallet"),

    /** Minerva wallet. */
    Minerva("minerva"),

    /** KryptoGO wallet. */
    Kryptogo("kryptogo"),

    /** Prema wallet. */
    Prema("prema"),

    /** Slingshot wallet. */
    Slingshot("slingshot"),

    /** Kriptonio wallet. */
    Kriptonio("kriptonio"),

    /** Timeless wallet. */
    Timeless("timeless"),

    /** SecuX wallet. */
    Secux("secux"),

    /** Bitizen wallet. */
    Bitizen("bitizen"),

    /** Blocto wallet. */
    Blocto("blocto"),

    /** SafeMoon wallet. */
    Safemoon("safemoon"),
    /**
     * This semicolon ends the entry list and is required because members follow it. toString
     * returns rawValue rather than the entry name, so string templates and concatenation give the
     * wire form. For example, CoinbaseWallet prints "coinbase_wallet", MewWallet prints
     * "mew_wallet" and OneInch prints "oneInch". Raw values are mostly lower snake_case, but
     * oneInch is camelCase, so a lookup must not assume the casing can be derived from the name.
     * The compiler-generated valueOf and name still use the Kotlin entry name.
     * valueOf("coinbase_wallet") therefore throws IllegalArgumentException, and mapping a raw
     * string back requires matching against toString or rawValue. Renaming an entry leaves its
     * printed value unchanged, while editing a rawValue changes every string produced from it.
     */
    ;

    /**
     * Returns the string representation of this wallet client type.
     *
     * @return the raw string value of this wallet type.
     */
    override fun toString(): String = rawValue
}
