/*
 * Wraps one native audio object, a playable source built on the decoder interface. It can open an
 * asset, control playback, seeking and looping, and set spatialisation, attenuation,
 * directionality and pitch. Each method passes this class's own native address, while the base
 * class stores the upcast address obtained in the constructor. Native codes come back as
 * EngineError or other enums. Instances made by AudioEngine.createAudioObject do not own their
 * native memory, and event listeners are handled with the same hold-and-bind pattern the engine
 * uses.
 */
package unnamed;

import com.twobigears.audio360.AssetDescriptor;
import com.twobigears.audio360.AttenuationMode;
import com.twobigears.audio360.AttenuationProps;
import com.twobigears.audio360.Audio360JNI;
import com.twobigears.audio360.DirectionalProps;
import com.twobigears.audio360.EngineError;
import com.twobigears.audio360.EventListener;
import com.twobigears.audio360.SpatializationType;

public class AudioObject extends SpatDecoderInterface {
  /**
   * Address as this derived type; the base class keeps its own upcast address, and the methods
   * here pass this one.
   */
  private transient long nativeHandle;
  
  protected AudioObject(long cPtr, boolean cMemoryOwn) {
    // The upcast turns the address into the base type's view before the superclass stores it,
    // since the two addresses can differ for derived native types.
    super(Audio360JNI.AudioObject_SWIGUpcast(cPtr), cMemoryOwn);
    nativeHandle = cPtr;
  }

  protected static long getCPtr(AudioObject obj) {
    return (obj == null) ? 0 : obj.nativeHandle;
  }

  @Override
  public synchronized void delete() {
    if (nativeHandle != 0) {
      // An owning wrapper cannot free the native object from Java: the flag is cleared and delete
      // throws. Wrappers from AudioEngine.createAudioObject are non-owning and skip this branch.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      // Drops only this class's address; the superclass delete then runs for the base state.
      nativeHandle = 0;
    }
    super.delete();
  }
  
  private EventListener listener; // Prevent GC of the event listener from Java side.
  
  /**
   * Binds the new listener before deleting a different previous one; passing null unbinds.
   */
  public void setEventListener(EventListener listener) {
    EventListener oldListener = this.listener;
    
    this.listener = listener;
    bindEventListener(this.listener);

    // Same bind-then-delete order as AudioEngine.setEventListener, for the same reason.
    if (oldListener != null && oldListener != listener)
    {
      oldListener.delete();
    }
  }

  @Override
  public EngineError stop() {
    // Overrides the base stop so the call reaches the object-specific native entry point with this
    // class's address.
    return EngineError.swigToEnum(Audio360JNI.AudioObject_stop(nativeHandle, this));
  }

  @Override
  public EngineError stopScheduled(float delaySeconds) {
    return EngineError.swigToEnum(Audio360JNI.AudioObject_stopScheduled(nativeHandle, this, delaySeconds));
  }

  @Override
  public EngineError stopWithFade(float durationSeconds) {
    return EngineError.swigToEnum(Audio360JNI.AudioObject_stopWithFade(nativeHandle, this, durationSeconds));
  }

  /**
   * The two open overloads differ only in whether an AssetDescriptor goes along with the path.
   */
  public EngineError open(String assetPath) {
    return EngineError.swigToEnum(Audio360JNI.AudioObject_open__SWIG_0(nativeHandle, this, assetPath));
  }

  public EngineError open(String assetPath, AssetDescriptor assetDescriptor) {
    return EngineError.swigToEnum(Audio360JNI.AudioObject_open__SWIG_1(nativeHandle, this, assetPath, AssetDescriptor.getCPtr(assetDescriptor), assetDescriptor));
  }

  public void close() {
    Audio360JNI.AudioObject_close(nativeHandle, this);
  }

  public boolean isOpen() {
    return Audio360JNI.AudioObject_isOpen(nativeHandle, this);
  }

  /**
   * Sample and millisecond seeks use separate native calls; no range check against the asset
   * duration is done on the Java side.
   */
  public EngineError seekToSample(long sample) {
    return EngineError.swigToEnum(Audio360JNI.AudioObject_seekToSample(nativeHandle, this, sample));
  }

  public EngineError seekToMs(float ms) {
    return EngineError.swigToEnum(Audio360JNI.AudioObject_seekToMs(nativeHandle, this, ms));
  }

  public long getElapsedTimeInSamples() {
    return Audio360JNI.AudioObject_getElapsedTimeInSamples(nativeHandle, this);
  }

  /**
   * Elapsed time and duration each come in sample and millisecond forms; elapsed milliseconds is a
   * double, while duration milliseconds is a float.
   */
  public double getElapsedTimeInMs() {
    return Audio360JNI.AudioObject_getElapsedTimeInMs(nativeHandle, this);
  }

  public long getAssetDurationInSamples() {
    return Audio360JNI.AudioObject_getAssetDurationInSamples(nativeHandle, this);
  }

  public float getAssetDurationInMs() {
    return Audio360JNI.AudioObject_getAssetDurationInMs(nativeHandle, this);
  }

  public void shouldSpatialise(boolean spatialise) {
    Audio360JNI.AudioObject_shouldSpatialise(nativeHandle, this, spatialise);
  }

  public boolean isSpatialised() {
    return Audio360JNI.AudioObject_isSpatialised(nativeHandle, this);
  }

  public EngineError setSpatializationType(SpatializationType type) {
    // type must not be null, since its integer value is read here; the same holds for the mode in
    // setAttenuationMode.
    return EngineError.swigToEnum(Audio360JNI.AudioObject_setSpatializationType(nativeHandle, this, type.swigValue()));
  }

  public SpatializationType getSpatializationType() {
    return SpatializationType.swigToEnum(Audio360JNI.AudioObject_getSpatializationType(nativeHandle, this));
  }

  public boolean enableLooping(boolean enable) {
    return Audio360JNI.AudioObject_enableLooping(nativeHandle, this, enable);
  }

  public boolean loopingEnabled() {
    return Audio360JNI.AudioObject_loopingEnabled(nativeHandle, this);
  }

  public void setAttenuationMode(AttenuationMode mode) {
    Audio360JNI.AudioObject_setAttenuationMode(nativeHandle, this, mode.swigValue());
  }

  public AttenuationMode getAttenuationMode() {
    return AttenuationMode.swigToEnum(Audio360JNI.AudioObject_getAttenuationMode(nativeHandle, this));
  }

  public void setAttenuationProperties(AttenuationProps properties) {
    Audio360JNI.AudioObject_setAttenuationProperties(nativeHandle, this, AttenuationProps.getCPtr(properties), properties);
  }

  public AttenuationProps getAttenuationProperties() {
    // As with the engine getters, the true flag gives the caller an owning wrapper for the
    // returned properties.
    return new AttenuationProps(Audio360JNI.AudioObject_getAttenuationProperties(nativeHandle, this), true);
  }

  public void setDirectionalityEnabled(boolean enable) {
    Audio360JNI.AudioObject_setDirectionalityEnabled(nativeHandle, this, enable);
  }

  public boolean isDirectionalityEnabled() {
    return Audio360JNI.AudioObject_isDirectionalityEnabled(nativeHandle, this);
  }

  public void setDirectionalProperties(DirectionalProps properties) {
    Audio360JNI.AudioObject_setDirectionalProperties(nativeHandle, this, DirectionalProps.getCPtr(properties), properties);
  }

  public DirectionalProps getDirectionalProperties() {
    return new DirectionalProps(Audio360JNI.AudioObject_getDirectionalProperties(nativeHandle, this), true);
  }

  public void setPitch(float pitch) {
    Audio360JNI.AudioObject_setPitch(nativeHandle, this, pitch);
  }

  public float getPitch() {
    return Audio360JNI.AudioObject_getPitch(nativeHandle, this);
  }

  private void bindEventListener(EventListener listener) {
    Audio360JNI.AudioObject_setEventListenerInternal(nativeHandle, this, EventListener.getCPtr(listener), listener);
  }

}
