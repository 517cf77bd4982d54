/*
 * Forwards play, pause and stop commands to a native transport object through Audio360JNI, each in
 * immediate, scheduled and faded forms. Each method passes the stored pointer and this, and maps
 * the native integer result to EngineError or PlayState with swigToEnum. It has no base class, so
 * it keeps its own ownership flag, and its delete ends without delegating.
 */
package unnamed;

import com.twobigears.audio360.Audio360JNI;
import com.twobigears.audio360.EngineError;
import com.twobigears.audio360.PlayState;

public class TransportControl {
	private transient long swigCPtr;
	/**
	 * True when this wrapper was created as owner of the native object; delete checks it and
	 * throws instead of freeing.
	 */
	protected transient boolean swigCMemOwn;

	protected TransportControl(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(TransportControl obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			// With ownership, the first call clears the flag and throws, leaving swigCPtr set; a
			// second call then zeroes it.
			if (swigCMemOwn) {
				swigCMemOwn = false;
				throw new UnsupportedOperationException("C++ destructor does not have public access");
			}
			swigCPtr = 0;
		}
	}

	/**
	 * Play command.
	 */
	public EngineError play() {
		// After delete, swigCPtr is zero, and each command passes zero to the native side.
		return EngineError.swigToEnum(Audio360JNI.TransportControl_play(swigCPtr, this));
	}

	/**
	 * Play scheduled command.
	 */
	public EngineError playScheduled(float delay) {
		return EngineError.swigToEnum(Audio360JNI.TransportControl_playScheduled(swigCPtr, this, delay));
	}

	/**
	 * Play with fade command.
	 */
	public EngineError playWithFade(float fadeTime) {
		return EngineError.swigToEnum(Audio360JNI.TransportControl_playWithFade(swigCPtr, this, fadeTime));
	}

	/**
	 * Pause command.
	 */
	public EngineError pause() {
		return EngineError.swigToEnum(Audio360JNI.TransportControl_pause(swigCPtr, this));
	}

	/**
	 * Pause scheduled command.
	 */
	public EngineError pauseScheduled(float delay) {
		return EngineError.swigToEnum(Audio360JNI.TransportControl_pauseScheduled(swigCPtr, this, delay));
	}

	/**
	 * Pause with fade command.
	 */
	public EngineError pauseWithFade(float fadeTime) {
		return EngineError.swigToEnum(Audio360JNI.TransportControl_pauseWithFade(swigCPtr, this, fadeTime));
	}

	/**
	 * Stop command.
	 */
	public EngineError stop() {
		return EngineError.swigToEnum(Audio360JNI.TransportControl_stop(swigCPtr, this));
	}

	/**
	 * Stop scheduled command.
	 */
	public EngineError stopScheduled(float delay) {
		return EngineError.swigToEnum(Audio360JNI.TransportControl_stopScheduled(swigCPtr, this, delay));
	}

	/**
	 * Stop with fade command.
	 */
	public EngineError stopWithFade(float fadeTime) {
		return EngineError.swigToEnum(Audio360JNI.TransportControl_stopWithFade(swigCPtr, this, fadeTime));
	}

	/**
	 * Gets the play state.
	 */
	public PlayState getPlayState() {
		return PlayState.swigToEnum(Audio360JNI.TransportControl_getPlayState(swigCPtr, this));
	}

}
