/*
 * Enumerates five recording lifecycle states, from initialization through stopped, including an
 * error state.
 */
package cn.syroto.remote;

public enum RecordState {
    INITIALIZING,
    READY,
    RECORDING,
    ERROR,
    STOPPED
}
