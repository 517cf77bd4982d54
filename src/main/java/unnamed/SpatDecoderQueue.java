package unnamed;

import com.twobigears.audio360.Audio360JNI;
import com.twobigears.audio360.ChannelMap;
import com.twobigears.audio360.EventListener;

import java.math.BigInteger;
import java.nio.ByteBuffer;

public class SpatDecoderQueue extends SpatDecoderInterface {
	/**
	 * Native address of the queue type, separate from the upcast address held by
	 * SpatDecoderInterface.
	 */
	private transient long swigCPtr;

	protected SpatDecoderQueue(long cPtr, boolean cMemoryOwn) {
		super(Audio360JNI.SpatDecoderQueue_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	protected static long getCPtr(SpatDecoderQueue obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Ownership by this wrapper makes delete throw once after clearing the flag; the superclass
	 * delete runs only on a non-throwing call.
	 */
	@Override
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				throw new UnsupportedOperationException("C++ destructor does not have public access");
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	/**
	 * Keeps the registered listener reachable from Java for as long as native code may call it.
	 */
	private EventListener eventListener;

	/**
	 * The new listener is registered before the old one is deleted, and the same listener is not
	 * deleted; null clears it and registers address 0.
	 */
	public void setEventListener(EventListener eventListener) {
		EventListener oldListener = this.eventListener;

		this.eventListener = eventListener;

		registerEventListener(this.eventListener);

		if (oldListener != null && oldListener != eventListener) {
			oldListener.delete();
		}
	}

	/**
	 * Returns the value in number of samples (per channel) of free space left in the input queue.
	 */
	public int getFreeSpaceInQueue(ChannelMap channelMap) {
		return Audio360JNI.SpatDecoderQueue_getFreeSpaceInQueue(swigCPtr, this, channelMap.swigValue());
	}

	/**
	 * Returns the value in number of samples (per channel) of data that currently exists in the input queue.
	 */
	public int getQueueSize(ChannelMap channelMap) {
		return Audio360JNI.SpatDecoderQueue_getQueueSize(swigCPtr, this, channelMap.swigValue());
	}

	/**
	 * Enqueue silence in the queue.
	 * param numSamples - the number of silent samples (per channel) to add to the queue.
	 * return the value in number of samples (per channel) added to the queue.
	 */
	public int enqueueSilence(int numSamples, ChannelMap channelMap) {
		return Audio360JNI.SpatDecoderQueue_enqueueSilence(swigCPtr, this, numSamples, channelMap.swigValue());
	}

	/**
	 * Clear the current contents of the queue.
	 */
	public void flushQueue() {
		Audio360JNI.SpatDecoderQueue_flushQueue(swigCPtr, this);
	}

	/**
	 * Returns the number of samples (per channel) that has passed through the queue.
	 */
	public BigInteger getNumSamplesDequeuedPerChannel() {
		// Returned as BigInteger because the native count is unsigned 64-bit and may exceed long.
		return Audio360JNI.SpatDecoderQueue_getNumSamplesDequeuedPerChannel(swigCPtr, this);
	}

	/**
	 * Sets an internal flag marking the queue as finished.
	 * param endOfStream - if true, the internal flag is set.
	 */
	public void setEndOfStream(boolean endOfStream) {
		Audio360JNI.SpatDecoderQueue_setEndOfStream(swigCPtr, this, endOfStream);
	}

	/**
	 * Returns the value of the internal flag which signifies the last data has been added to the input queue.
	 */
	public boolean getEndOfStreamStatus() {
		return Audio360JNI.SpatDecoderQueue_getEndOfStreamStatus(swigCPtr, this);
	}

	/**
	 * Enqueue data into the input queue.  Used when providing the data directly.
	 * param buffer - The interleaved buffer of data to enqueue.
	 * param numSamples - The number of samples (per channel) in the buffer.
	 * return The number of samples (per channel) enqueued.
	 */
	public int enqueueDataInt16(ByteBuffer buffer, int numSamples, ChannelMap channelMap) {
		return Audio360JNI.SpatDecoderQueue_enqueueDataInt16(swigCPtr, this, buffer, numSamples, channelMap.swigValue());
	}

	/**
	 * Enqueue data into the input queue.  Used when providing the data directly.
	 * param buffer - The interleaved buffer of data to enqueue.
	 * param numSamples - The number of samples (per channel) in the buffer.
	 * return The number of samples (per channel) enqueued.
	 */
	public int enqueueDataFloat(ByteBuffer buffer, int numSamples, ChannelMap channelMap) {
		return Audio360JNI.SpatDecoderQueue_enqueueDataFloat(swigCPtr, this, buffer, numSamples, channelMap.swigValue());
	}

	/**
	 * The listener is passed as its native address and as the object, so null becomes address 0.
	 */
	private void registerEventListener(EventListener eventListener) {
		Audio360JNI.SpatDecoderQueue_setEventListenerInternal(swigCPtr, this, EventListener.getCPtr(eventListener), eventListener);
	}

}
