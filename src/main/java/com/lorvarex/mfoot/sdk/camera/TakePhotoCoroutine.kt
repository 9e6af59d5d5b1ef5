package com.lorvarex.mfoot.sdk.camera

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Takes a photo, then hands the combined capture result over to the IO dispatcher.
 */
suspend fun CameraModule.takePhotoAndLaunch(
    processListener: ((String?) -> Unit)?, resultListener: ((Any?, Any?, Any?, Any?) -> Unit)?
) {
    try {
        val result = takePhoto(processListener)
        _lifecycleCoroutineScope.launch(Dispatchers.IO) {
            handleTakenPhoto(result, resultListener)
        }
    } finally {
        // Cleared whether takePhoto succeeds or throws, and before the launched handling below has
        // finished.
        isTaking = false
    }
}
