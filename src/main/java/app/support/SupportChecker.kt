/*
 * Asks the Facebook SDK's on-device model, under the integrity detection task, to classify the
 * given string, and answers true only when it returns a label other than "none". Every step is
 * wrapped so that any throwable goes to CrashShieldHandler and the method returns false instead of
 * propagating. isSupported neither reads nor writes the checked and available flags.
 */
package app.support

import com.facebook.appevents.ml.ModelManager
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

object SupportChecker {
    @JvmField
    var checked = false
    @JvmField
    var available = false

    fun isSupported(abiString: String): Boolean {
        if (CrashShieldHandler.isObjectCrashing(this)) return false

        val disabled = try {
            CrashShieldHandler.isObjectCrashing(this)
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(th, this)
            return false
        }

        // Stays null when the reporter is disabled or the prediction throws
        val abi = if (disabled) null else try {
            // The model gets a dense input of 30 zeros, so only the string argument can change its
            // answer.
            val cpu = FloatArray(30)
            for (i in cpu.indices) {
                cpu[i] = 0.0F
            }

            // A null prediction becomes "none", which the final check treats as unsupported.
            ModelManager.predict(
                ModelManager.Task.MTML_INTEGRITY_DETECT, arrayOf(cpu), arrayOf(abiString)
            )?.get(0) ?: "none"
        } catch (th: Throwable) {
            try {
                CrashShieldHandler.handleThrowable(th, this)
                null
            } catch (th2: Throwable) {
                CrashShieldHandler.handleThrowable(th2, this)
                return false
            }
        }

        // Any result other than "none" counts as supported; no result (null) does not.
        return try {
            abi != null && "none" != abi
        } catch (th3: Throwable) {
            CrashShieldHandler.handleThrowable(th3, this)
            false
        }
    }
}
