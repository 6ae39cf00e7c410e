package io.lanvira.wallet.webview
