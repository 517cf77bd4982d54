/*
 * Wraps a native spatial audio engine held by address: each instance method passes the stored
 * handle and this wrapper to Audio360JNI, turns returned integer codes into EngineError or other
 * enums, and turns returned native pointers into TBVector, TBQuat or LoudnessStatistics wrappers.
 * Engines come from the static create overloads, which own what they create. The engine then hands
 * out decoder queues, decoder files and audio objects whose wrappers do not own their native
 * memory. The handle is shared by all methods and is zeroed by delete, which finalize also calls,
 * so delete must come after the last use of the engine.
 */
package unnamed;

import android.content.Context;

import com.twobigears.audio360.Audio360JNI;
import com.twobigears.audio360.EngineError;
import com.twobigears.audio360.EngineInitSettings;
import com.twobigears.audio360.EventListener;
import com.twobigears.audio360.LoudnessStatistics;
import com.twobigears.audio360.Options;
import com.twobigears.audio360.TBQuat;
import com.twobigears.audio360.TBVector;

import java.nio.ByteBuffer;

public class AudioEngine {
  /**
   * Address of the native engine; set to 0 once delete has run.
   */
  private transient long nativeHandle;
  /**
   * True only while this wrapper must free the native engine; delete clears it before freeing, so
   * the engine is released at most once.
   */
  protected transient boolean ownsNative;
  
  protected AudioEngine(long cPtr, boolean cMemoryOwn) {
    ownsNative = cMemoryOwn;
    nativeHandle = cPtr;
  }

  /**
   * Gives other wrappers in the package the raw address for native calls; a null engine maps to
   * address 0.
   */
  protected static long getCPtr(AudioEngine obj) {
    return (obj == null) ? 0 : obj.nativeHandle;
  }

  @Override
  protected void finalize() {
    // Lets garbage collection release an owned engine that was never deleted explicitly; because
    // delete checks and clears its state, running it again here after an explicit delete does
    // nothing.
    delete();
  }

  private EventListener listener; // Prevent GC of the event listener from Java side.
  
  /**
   * Synchronized so that a call from user code and one from the finalizer cannot both pass the
   * checks and free the engine twice.
   */
  public synchronized void delete() {

    if (nativeHandle != 0) {
      if (ownsNative) {
        ownsNative = false;
        Audio360JNI.delete_AudioEngine(nativeHandle);
      }
      // A non-owning wrapper only forgets the address here and leaves the native engine alive.
      nativeHandle = 0;
    }
  }
  
  /**
   * Binds the new listener before deleting a different previous one; passing null unbinds.
   */
  public void setEventListener(EventListener listener) {
    EventListener oldListener = this.listener;
    
    this.listener = listener;
    bindEventListener(this.listener);

    // Deleting only after the new bind means the native side is never left pointing at a deleted
    // listener; the identity check keeps a listener that is set twice from being deleted while it
    // is still bound.
    if (oldListener != null && oldListener != listener)
    {
      oldListener.delete();
    }
  }

  public EngineError start() {
    // The native call returns an integer code, which swigToEnum maps to an EngineError value; the
    // other EngineError-returning methods work the same way.
    return EngineError.swigToEnum(Audio360JNI.AudioEngine_start(nativeHandle, this));
  }

  public EngineError suspend() {
    return EngineError.swigToEnum(Audio360JNI.AudioEngine_suspend(nativeHandle, this));
  }

  public void setListenerRotation(TBVector yawVec, TBVector pitchVec) {
    Audio360JNI.AudioEngine_setListenerRotation__SWIG_0(nativeHandle, this, TBVector.getCPtr(yawVec), yawVec, TBVector.getCPtr(pitchVec), pitchVec);
  }

  public void setListenerRotation(TBQuat quat) {
    Audio360JNI.AudioEngine_setListenerRotation__SWIG_1(nativeHandle, this, TBQuat.getCPtr(quat), quat);
  }

  public void setListenerRotation(float yaw, float pitch, float roll) {
    Audio360JNI.AudioEngine_setListenerRotation__SWIG_2(nativeHandle, this, yaw, pitch, roll);
  }

  public void setListenerPosition(TBVector position) {
    Audio360JNI.AudioEngine_setListenerPosition(nativeHandle, this, TBVector.getCPtr(position), position);
  }

  public TBVector getListenerPosition() {
    // The true flag gives the returned wrapper ownership of the native object the call hands back,
    // so deleting or collecting that wrapper frees it; the other getters built this way follow the
    // same rule.
    return new TBVector(Audio360JNI.AudioEngine_getListenerPosition(nativeHandle, this), true);
  }

  public TBQuat getListenerRotation() {
    return new TBQuat(Audio360JNI.AudioEngine_getListenerRotation(nativeHandle, this), true);
  }

  public TBVector getListenerForward() {
    return new TBVector(Audio360JNI.AudioEngine_getListenerForward(nativeHandle, this), true);
  }

  public TBVector getListenerUp() {
    return new TBVector(Audio360JNI.AudioEngine_getListenerUp(nativeHandle, this), true);
  }

  public EngineError enablePositionalTracking(boolean enable, TBVector headModelOffset) {
    return EngineError.swigToEnum(Audio360JNI.AudioEngine_enablePositionalTracking(nativeHandle, this, enable, TBVector.getCPtr(headModelOffset), headModelOffset));
  }

  public boolean positionalTrackingEnabled() {
    return Audio360JNI.AudioEngine_positionalTrackingEnabled(nativeHandle, this);
  }

  public int getBufferSize() {
    return Audio360JNI.AudioEngine_getBufferSize(nativeHandle, this);
  }

  public float getSampleRate() {
    return Audio360JNI.AudioEngine_getSampleRate(nativeHandle, this);
  }

  public EngineError getAudioMix(ByteBuffer pcmBuffer, int numFrames, int numChannels) {
    return EngineError.swigToEnum(Audio360JNI.AudioEngine_getAudioMix(nativeHandle, this, pcmBuffer, numFrames, numChannels));
  }

  public void destroySpatDecoderQueue(SpatDecoderQueue queue) {
    Audio360JNI.AudioEngine_destroySpatDecoderQueue(nativeHandle, this, SpatDecoderQueue.getCPtr(queue), queue);
  }

  public EngineError createSpatDecoderFile(SpatDecoderFile file, Options options) {
    // options is dereferenced for its integer value, so it must not be null.
    return EngineError.swigToEnum(Audio360JNI.AudioEngine_createSpatDecoderFile__SWIG_0(nativeHandle, this, SpatDecoderFile.getCPtr(file), file, options.swigValue()));
  }

  public void destroySpatDecoderFile(SpatDecoderFile file) {
    Audio360JNI.AudioEngine_destroySpatDecoderFile(nativeHandle, this, SpatDecoderFile.getCPtr(file), file);
  }

  public EngineError createAudioObject(AudioObject obj, Options options) {
    // Same non-null rule for options as createSpatDecoderFile.
    return EngineError.swigToEnum(Audio360JNI.AudioEngine_createAudioObject__SWIG_0(nativeHandle, this, AudioObject.getCPtr(obj), obj, options.swigValue()));
  }

  public void destroyAudioObject(AudioObject obj) {
    Audio360JNI.AudioEngine_destroyAudioObject(nativeHandle, this, AudioObject.getCPtr(obj), obj);
  }

  public void enableTestTone(boolean enable, float frequency, float gain) {
    // Each overload maps to its own native entry point; the shorter ones pass no frequency or
    // gain, so those values are chosen on the native side.
    Audio360JNI.AudioEngine_enableTestTone__SWIG_0(nativeHandle, this, enable, frequency, gain);
  }

  public void enableTestTone(boolean enable, float frequency) {
    Audio360JNI.AudioEngine_enableTestTone__SWIG_1(nativeHandle, this, enable, frequency);
  }

  public void enableTestTone(boolean enable) {
    Audio360JNI.AudioEngine_enableTestTone__SWIG_2(nativeHandle, this, enable);
  }

  public int getVersionMajor() {
    return Audio360JNI.AudioEngine_getVersionMajor(nativeHandle, this);
  }

  public int getVersionMinor() {
    return Audio360JNI.AudioEngine_getVersionMinor(nativeHandle, this);
  }

  public int getVersionPatch() {
    return Audio360JNI.AudioEngine_getVersionPatch(nativeHandle, this);
  }

  public String getVersionHash() {
    return Audio360JNI.AudioEngine_getVersionHash(nativeHandle, this);
  }

  public LoudnessStatistics getRenderedLoudness() {
    return new LoudnessStatistics(Audio360JNI.AudioEngine_getRenderedLoudness(nativeHandle, this), true);
  }

  public void resetLoudness() {
    Audio360JNI.AudioEngine_resetLoudness(nativeHandle, this);
  }

  public void enableLoudness(boolean enable) {
    Audio360JNI.AudioEngine_enableLoudness__SWIG_0(nativeHandle, this, enable);
  }

  public void enableLoudness() {
    Audio360JNI.AudioEngine_enableLoudness__SWIG_1(nativeHandle, this);
  }

  public long getDSPTime() {
    return Audio360JNI.AudioEngine_getDSPTime(nativeHandle, this);
  }

  public EngineError setNumOutputBuffers(long numBuffers) {
    return EngineError.swigToEnum(Audio360JNI.AudioEngine_setNumOutputBuffers(nativeHandle, this, numBuffers));
  }

  public long getNumOutputBuffers() {
    return Audio360JNI.AudioEngine_getNumOutputBuffers(nativeHandle, this);
  }

  public int getOutputLatencySamples() {
    return Audio360JNI.AudioEngine_getOutputLatencySamples(nativeHandle, this);
  }

  public double getOutputLatencyMs() {
    return Audio360JNI.AudioEngine_getOutputLatencyMs(nativeHandle, this);
  }

  public String getOutputAudioDeviceName() {
    return Audio360JNI.AudioEngine_getOutputAudioDeviceName(nativeHandle, this);
  }

  /**
   * Static queries go straight to the native library and need no engine instance.
   */
  public static int getNumAudioDevices() {
    return Audio360JNI.AudioEngine_getNumAudioDevices();
  }

  public static String getAudioDeviceName(int index) {
    return Audio360JNI.AudioEngine_getAudioDeviceName(index);
  }

  public static AudioEngine create(EngineInitSettings settings, Context context) {
    long enginePtr = 0;
    // A null Context is allowed and sends a null AssetManager; otherwise the context's assets are
    // handed to the native side.
    enginePtr = Audio360JNI.AudioEngine_create__SWIG_0(EngineInitSettings.getCPtr(settings), settings, (context == null) ? null : context.getAssets());
    // A zero address means native creation failed, which each factory reports by returning null
    // rather than throwing, so callers must null-check the result.
    if (enginePtr != 0)
    {
      // Ownership is true, so delete or finalization frees the native engine.
      return new AudioEngine(enginePtr, true);
    }
    else
    {
      return null;
    }
  }

  public static AudioEngine create(float sampleRate, Context context) {
    long enginePtr = 0;
    enginePtr = Audio360JNI.AudioEngine_create__SWIG_1(sampleRate, (context == null) ? null : context.getAssets());
    if (enginePtr != 0)
    {
      return new AudioEngine(enginePtr, true);
    }
    else
    {
      return null;
    }
  }

  /**
   * Like the other overloads, this and the four-argument overload own the engine, so delete frees
   * the native engine.
   */
  public static AudioEngine create(float sampleRate, int bufferSize, Context context) {
    long enginePtr = 0;
    enginePtr = Audio360JNI.AudioEngine_create__SWIG_2(sampleRate, bufferSize, (context == null) ? null : context.getAssets());
    if (enginePtr != 0)
    {
      return new AudioEngine(enginePtr, true);
    }
    else
    {
      return null;
    }
  }

  public static AudioEngine create(float sampleRate, int bufferSize, int numOutputChannels, Context context) {
    long enginePtr = 0;
    enginePtr = Audio360JNI.AudioEngine_create__SWIG_3(sampleRate, bufferSize, numOutputChannels, (context == null) ? null : context.getAssets());
    if (enginePtr != 0)
    {
      return new AudioEngine(enginePtr, true);
    }
    else
    {
      return null;
    }
  }
  
  public SpatDecoderQueue createSpatDecoderQueue()
  {
    long cptr = Audio360JNI.AudioEngine_createSpatDecoderQueue(nativeHandle, this);
    // Created with ownership false, so deleting the wrapper does not free the native queue;
    // destroySpatDecoderQueue is the engine-side counterpart. A zero address becomes null.
    return (cptr == 0) ? null : new SpatDecoderQueue(cptr, false);
  }
  
  public SpatDecoderFile createSpatDecoderFile()
  {
    long cptr = Audio360JNI.AudioEngine_createSpatDecoderFile__SWIG_1(nativeHandle, this);
    // Same non-owning, null-on-zero pattern as createSpatDecoderQueue.
    return (cptr == 0) ? null : new SpatDecoderFile(cptr, false);
  }
    
  public AudioObject createAudioObject()
  {
    long cptr = Audio360JNI.AudioEngine_createAudioObject__SWIG_1(nativeHandle, this);
    // Same non-owning, null-on-zero pattern as createSpatDecoderQueue.
    return (cptr == 0) ? null : new AudioObject(cptr, false);
  }

  private void bindEventListener(EventListener listener) {
    // Sends the listener to the native side both as an address and as a Java reference.
    Audio360JNI.AudioEngine_setEventListenerInternal(nativeHandle, this, EventListener.getCPtr(listener), listener);
  }

}
