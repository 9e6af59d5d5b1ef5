/*
 * Installs AsiaNetworkOptions as NetworkFactory's options; MyApplication calls init during
 * startup.
 */
package com.lorvarex.mfoot.Base.Core;

import com.network.NetworkFactory;

public final class NetworkInit {


    public static void init() {
        NetworkFactory.setOptions(new AsiaNetworkOptions());
    }
}
