package unnamed

/**
 * Limits and default value for the length of I/O pulses.
 */
enum class IoPulseSetting(val length: Int) {
    /** Minimum I/O pulse length.*/
    IO_PULSE_MIN(10),
    /** Maximum I/O pulse length.*/
    IO_PULSE_MAX(59999),
    /** Default I/O pulse length.*/
    IO_PULSE_DEFAULT(500)
}
