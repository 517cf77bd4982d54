/*
 * Forwards focus, volume and transport commands for a native spatial decoder through Audio360JNI.
 * Each call passes the stored pointer and this, and integer results are mapped to EngineError or
 * PlayState via swigToEnum. The constructor gives Object3D the upcast pointer, so base and
 * subclass each hold a pointer to one native object. delete clears this class's pointer before
 * delegating to the base.
 */
package unnamed;

import com.twobigears.audio360.Audio360JNI;
import com.twobigears.audio360.EngineError;
import com.twobigears.audio360.PlayState;
import com.twobigears.audio360.TBQuat;

public class SpatDecoderInterface extends Object3D {
	private transient long swigCPtr;

	protected SpatDecoderInterface(long cPtr, boolean cMemoryOwn) {
		// The upcast yields the base-class address of the same native object, which Object3D
		// stores separately from swigCPtr.
		super(Audio360JNI.SpatDecoderInterface_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	protected static long getCPtr(SpatDecoderInterface obj) {
		// A null wrapper maps to address 0, which is how null reaches native code.
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	public synchronized void delete() {
		if (swigCPtr != 0) {
			// If this wrapper owns the native object, the flag is cleared and an exception is
			// thrown, so swigCPtr stays set and super.delete is skipped. A second call then zeroes
			// the pointer and delegates.
			if (swigCMemOwn) {
				swigCMemOwn = false;
				throw new UnsupportedOperationException("C++ destructor does not have public access");
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public void enableFocus(boolean enabled, boolean option) {
		Audio360JNI.SpatDecoderInterface_enableFocus(swigCPtr, this, enabled, option);
	}

	public void setFocusProperties(float offFocusLeveldB, float focusWidthDegrees) {
		Audio360JNI.SpatDecoderInterface_setFocusProperties(swigCPtr, this, offFocusLeveldB, focusWidthDegrees);
	}

	public void setOffFocusLeveldB(float levelDb) {
		Audio360JNI.SpatDecoderInterface_setOffFocusLeveldB(swigCPtr, this, levelDb);
	}

	public void setFocusWidthDegrees(float widthDegrees) {
		Audio360JNI.SpatDecoderInterface_setFocusWidthDegrees(swigCPtr, this, widthDegrees);
	}

	public void setFocusOrientationQuat(TBQuat orientation) {
		// A null orientation is sent as address 0 via TBQuat.getCPtr.
		Audio360JNI.SpatDecoderInterface_setFocusOrientationQuat(swigCPtr, this, TBQuat.getCPtr(orientation), orientation);
	}

	public void setVolume(float volume, float rampTime, boolean force) {
		Audio360JNI.SpatDecoderInterface_setVolume__SWIG_0(swigCPtr, this, volume, rampTime, force);
	}

	public void setVolume(float volume, float rampTime) {
		// Calls a separate native entry point that takes no force flag.
		Audio360JNI.SpatDecoderInterface_setVolume__SWIG_1(swigCPtr, this, volume, rampTime);
	}

	public void setVolumeDecibels(float volumeDb, float rampTime, boolean force) {
		Audio360JNI.SpatDecoderInterface_setVolumeDecibels__SWIG_0(swigCPtr, this, volumeDb, rampTime, force);
	}

	public void setVolumeDecibels(float volumeDb, float rampTime) {
		Audio360JNI.SpatDecoderInterface_setVolumeDecibels__SWIG_1(swigCPtr, this, volumeDb, rampTime);
	}

	public float getVolume() {
		return Audio360JNI.SpatDecoderInterface_getVolume(swigCPtr, this);
	}

	public float getVolumeDecibels() {
		return Audio360JNI.SpatDecoderInterface_getVolumeDecibels(swigCPtr, this);
	}

	/**
	 * Play command.
	 */
	@Override
	public EngineError play() {
		// The native integer code is mapped to an EngineError constant; the other transport
		// methods here do the same.
		return EngineError.swigToEnum(Audio360JNI.SpatDecoderInterface_play(swigCPtr, this));
	}

	/**
	 * Play scheduled command.
	 */
	@Override
	public EngineError playScheduled(float delay) {
		return EngineError.swigToEnum(Audio360JNI.SpatDecoderInterface_playScheduled(swigCPtr, this, delay));
	}

	/**
	 * Play with fade command.
	 */
	@Override
	public EngineError playWithFade(float fadeTime) {
		return EngineError.swigToEnum(Audio360JNI.SpatDecoderInterface_playWithFade(swigCPtr, this, fadeTime));
	}

	/**
	 * Pause command.
	 */
	@Override
	public EngineError pause() {
		return EngineError.swigToEnum(Audio360JNI.SpatDecoderInterface_pause(swigCPtr, this));
	}

	/**
	 * Pause scheduled command.
	 */
	@Override
	public EngineError pauseScheduled(float delay) {
		return EngineError.swigToEnum(Audio360JNI.SpatDecoderInterface_pauseScheduled(swigCPtr, this, delay));
	}

	/**
	 * Pause with fade command.
	 */
	@Override
	public EngineError pauseWithFade(float fadeTime) {
		return EngineError.swigToEnum(Audio360JNI.SpatDecoderInterface_pauseWithFade(swigCPtr, this, fadeTime));
	}

	/**
	 * Gets the play state.
	 */
	@Override
	public PlayState getPlayState() {
		// Play state is read from the native decoder on each call.
		return PlayState.swigToEnum(Audio360JNI.SpatDecoderInterface_getPlayState(swigCPtr, this));
	}

}
