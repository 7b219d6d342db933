// Stand-in for the Jupiter config library's ConfigSide: which side a config file belongs to.
package com.fenvonex.jupiter.config;

public enum ConfigSide {
    CLIENT, COMMON
}
