// Stand-in for React Native's mapping of its merged native libraries, which SoLoader.init takes.
package com.facebook.react.soloader

object OpenSourceMergedSoMapping
