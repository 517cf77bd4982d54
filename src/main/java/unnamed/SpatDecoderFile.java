package unnamed;

import com.twobigears.audio360.AssetDescriptor;
import com.twobigears.audio360.Audio360JNI;
import com.twobigears.audio360.ChannelMap;
import com.twobigears.audio360.EngineError;
import com.twobigears.audio360.EventListener;
import com.twobigears.audio360.SyncMode;

/**
 * Opens, decodes and plays an audio file.
 */
public class SpatDecoderFile extends SpatDecoderInterface {
	/**
	 * Native address of this decoder as its own type; the superclass keeps the upcast address, so
	 * both are set from one native object.
	 */
	private transient long swigCPtr;

	/**
	 * The raw pointer goes to the superclass only after upcasting, because a base-class pointer
	 * can differ from the derived one.
	 */
	protected SpatDecoderFile(long cPtr, boolean cMemoryOwn) {
		super(Audio360JNI.SpatDecoderFile_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	/**
	 * A null wrapper maps to address 0, which the native calls receive as a null object.
	 */
	protected static long getCPtr(SpatDecoderFile obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * If this wrapper owns the native object, delete throws and clears ownership first, so a
	 * second call just zeroes the pointer and continues to the superclass.
	 */
	@Override
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				// The flag is already cleared here, so the superclass delete is skipped on this
				// path and runs on the next call.
				throw new UnsupportedOperationException("C++ destructor does not have public access");
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	/**
	 * Held here so the Java listener is not garbage collected while native code can still call it.
	 */
	private EventListener eventListener;

	/**
	 * Registers the new listener before deleting a different previous one, so the same listener may
	 * be passed again. Passing null registers null and deletes the old one.
	 */
	public void setEventListener(EventListener eventListener) {
		EventListener oldListener = this.eventListener;

		this.eventListener = eventListener;

		// Registration runs after the field is set, so the reference native code sees is always
		// the one this object keeps alive.
		registerEventListener(this.eventListener);

		if (oldListener != null && oldListener != eventListener) {
			oldListener.delete();
		}
	}

	/**
	* Opens audio file.
	* @param path - Path to audio file.
	* @param channelMap - The channel map from the audio file.
	*/
	public EngineError open(String path, ChannelMap channelMap) {
		// channelMap must not be null: swigValue is read before the native call.
		return EngineError.swigToEnum(Audio360JNI.SpatDecoderFile_open__SWIG_0(swigCPtr, this, path, channelMap.swigValue()));
	}

	/**
	* Opens audio file.
	* @param path - Path to audio file.
	*/
	public EngineError open(String path) {
		return EngineError.swigToEnum(Audio360JNI.SpatDecoderFile_open__SWIG_1(swigCPtr, this, path));
	}

	/**
	* Opens audio file.
	* @param path - Path to audio file.
	* @param descriptor - The asset descriptor.
	* @param channelMap - The channel map from the audio file.
	*/
	public EngineError open(String path, AssetDescriptor descriptor, ChannelMap channelMap) {
		// The descriptor is passed both as its native address and as the Java object, which keeps
		// it reachable for the length of the call.
		return EngineError.swigToEnum(Audio360JNI.SpatDecoderFile_open__SWIG_2(swigCPtr, this, path, AssetDescriptor.getCPtr(descriptor), descriptor, channelMap.swigValue()));
	}

	/**
	* Opens audio file.
	* @param path - Path to audio file.
	* @param descriptor - The asset descriptor.
	*/
	public EngineError open(String path, AssetDescriptor descriptor) {
		// Same as the three-argument form, with the channel map left to the native default.
		return EngineError.swigToEnum(Audio360JNI.SpatDecoderFile_open__SWIG_3(swigCPtr, this, path, AssetDescriptor.getCPtr(descriptor), descriptor));
	}

	/**
	* Closes the file.
	*/
	public void close() {
		Audio360JNI.SpatDecoderFile_close(swigCPtr, this);
	}

	/**
	* Used to determine the state of the file opening.
	*/
	public boolean isOpen() {
		return Audio360JNI.SpatDecoderFile_isOpen(swigCPtr, this);
	}

	/**
	* Seeks to sample position.
	*/
	public EngineError seekToSample(long samplePos) {
		return EngineError.swigToEnum(Audio360JNI.SpatDecoderFile_seekToSample(swigCPtr, this, samplePos));
	}

	/**
	* Seeks to ms position.
	*/
	public EngineError seekToMs(float positionMs) {
		return EngineError.swigToEnum(Audio360JNI.SpatDecoderFile_seekToMs(swigCPtr, this, positionMs));
	}

	/**
	* Get elapsed time in # samples.
	*/
	public long getElapsedTimeInSamples() {
		return Audio360JNI.SpatDecoderFile_getElapsedTimeInSamples(swigCPtr, this);
	}

	/**
	* Get elapsed time in ms.
	*/
	public double getElapsedTimeInMs() {
		return Audio360JNI.SpatDecoderFile_getElapsedTimeInMs(swigCPtr, this);
	}

	/**
	* Get total duration of asset in # samples.
	*/
	public long getAssetDurationInSamples() {
		return Audio360JNI.SpatDecoderFile_getAssetDurationInSamples(swigCPtr, this);
	}

	/**
	* Get duration of asset in ms.
	*/
	public float getAssetDurationInMs() {
		return Audio360JNI.SpatDecoderFile_getAssetDurationInMs(swigCPtr, this);
	}

	/**
	* Sets the sync mode determining elapsed time reporting.
	* @param mode
	*/
	public void setSyncMode(SyncMode mode) {
		Audio360JNI.SpatDecoderFile_setSyncMode(swigCPtr, this, mode.swigValue());
	}

	/**
	* Gets the sync mode determining elapsed time reporting.
	*/
	public SyncMode getSyncMode() {
		return SyncMode.swigToEnum(Audio360JNI.SpatDecoderFile_getSyncMode(swigCPtr, this));
	}

	/**
	* Sets the external clock in ms.
	* @param clockMs
	*/
	public void setExternalClockInMs(double clockMs) {
		Audio360JNI.SpatDecoderFile_setExternalClockInMs(swigCPtr, this, clockMs);
	}

	/**
	 * Set the timing offset between the external clock and the queue.
	 * You should use this together with setResyncThresholdMs.
	 */
	public void setFreewheelTimeInMs(double timeMs) {
		Audio360JNI.SpatDecoderFile_setFreewheelTimeInMs(swigCPtr, this, timeMs);
	}

	/**
	 * Gets the timing offset between the external clock and the queue in ms.
	 */
	public double getFreewheelTimeInMs() {
		return Audio360JNI.SpatDecoderFile_getFreewheelTimeInMs(swigCPtr, this);
	}

	/**
	 * Set the threshold in ms for the queue to inhibit playback in the event of
	 * a large discrepancy between a custom clock and the rendering queue.
	 * @param thresholdMs The threshold in milliseconds.
	 */
	public void setResyncThresholdMs(double thresholdMs) {
		Audio360JNI.SpatDecoderFile_setResyncThresholdMs(swigCPtr, this, thresholdMs);
	}

	/**
	 * Get the threshold in ms for the queue to inhibit playback in the event of
	 * a large discrepancy between a custom clock and the rendering queue.
	 */
	public double getResyncThresholdMs() {
		return Audio360JNI.SpatDecoderFile_getResyncThresholdMs(swigCPtr, this);
	}

	/**
	 * Applies a gain fade at the source to the specified volume and time.
	 * @param startVolume
	 * @param endVolume
	 * @param timeInSeconds
	 */
	public void applyVolumeFade(float startVolume, float endVolume, float timeInSeconds) {
		Audio360JNI.SpatDecoderFile_applyVolumeFade(swigCPtr, this, startVolume, endVolume, timeInSeconds);
	}

	/**
	 * Sets whether the source should loop playback of the stream.
	* @param enabled
	**/
	public void enableLooping(boolean enabled) {
		Audio360JNI.SpatDecoderFile_enableLooping(swigCPtr, this, enabled);
	}

	/**
	 * Returns whether this stream is set to loop.
	**/
	public boolean loopingEnabled() {
		return Audio360JNI.SpatDecoderFile_loopingEnabled(swigCPtr, this);
	}

	private void registerEventListener(EventListener eventListener) {
		// Passes both the native address of the listener and the listener itself; a null listener
		// becomes address 0.
		Audio360JNI.SpatDecoderFile_setEventListenerInternal(swigCPtr, this, EventListener.getCPtr(eventListener), eventListener);
	}

}
