package com.selvetor.citrus.util.livedata

/**
 * [LiveEvent] without a value: [call] fires it on the main thread, [postCall] from any thread.
 */
class UnitLiveEvent : LiveEvent<Unit>() {

    fun call() {
        value = Unit
    }

    fun postCall() {
        postValue(Unit)
    }
}
