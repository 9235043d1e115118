package app.support

import errors.ErrorReporter
import prediction.NativeBridge

/**
 * Both flags are plain public fields; isSupported only reads neither of them.
 */
object SupportChecker {
    @JvmField
    var checked = false
    @JvmField
    var available = false

    fun isSupported(abiString: String): Boolean {
        if (ErrorReporter.isDisabled(this)) return false

        val disabled = try {
            ErrorReporter.isDisabled(this)
        } catch (th: Throwable) {
            ErrorReporter.report(this, th)
            return false
        }

        // Stays null when the reporter is disabled or the prediction throws
        val abi = if (disabled) null else try {
            val cpu = FloatArray(30)
            for (i in cpu.indices) {
                cpu[i] = 0.0F
            }

            // Predicts on a single 30-value row of zeros; a null result or a null first entry
            // becomes "none".
            NativeBridge.predict(
                1, arrayOf(cpu), arrayOf(abiString)
            )?.get(0) ?: "none"
        } catch (th: Throwable) {
            // If reporting this failure also throws, treat the ABI as unsupported.
            try {
                ErrorReporter.report(this, th)
                null
            } catch (th2: Throwable) {
                ErrorReporter.report(this, th2)
                return false
            }
        }

        // Any result other than "none" counts as supported.
        return try {
            "none" != abi
        } catch (th3: Throwable) {
            ErrorReporter.report(this, th3)
            false
        }
    }
}
