package com.tallevo.util.state.flags

/** A Flag whose value can be replaced (MutableFlagImpl). */
interface MutableFlag : Flag {
    override var value: ULong
}
