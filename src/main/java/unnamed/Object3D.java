/*
 * Wraps a native object with a position and rotation in 3D space, built on the transport-control
 * base. It uses its own derived native address alongside the upcast one the base stores. Setters
 * return EngineError codes, getters return owning TBVector or TBQuat wrappers, and delete follows
 * the same ownership rule as AudioObject.
 */
package unnamed;

import com.twobigears.audio360.Audio360JNI;
import com.twobigears.audio360.EngineError;
import com.twobigears.audio360.TBQuat;
import com.twobigears.audio360.TBVector;

public class Object3D extends TransportControl {
  private transient long nativeHandle;
  
  protected Object3D(long cPtr, boolean cMemoryOwn) {
    super(Audio360JNI.Object3D_SWIGUpcast(cPtr), cMemoryOwn);
    nativeHandle = cPtr;
  }

  protected static long getCPtr(Object3D obj) {
    return (obj == null) ? 0 : obj.nativeHandle;
  }

  @Override
  public synchronized void delete() {
    if (nativeHandle != 0) {
      // Throws for an owning wrapper after clearing the flag; non-owning wrappers just drop the
      // address and go on to the base delete.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      nativeHandle = 0;
    }
    super.delete();
  }

  public EngineError setPosition(TBVector position) {
    return EngineError.swigToEnum(Audio360JNI.Object3D_setPosition(nativeHandle, this, TBVector.getCPtr(position), position));
  }

  public TBVector getPosition() {
    return new TBVector(Audio360JNI.Object3D_getPosition(nativeHandle, this), true);
  }

  public EngineError setRotation(TBQuat rotation) {
    return EngineError.swigToEnum(Audio360JNI.Object3D_setRotation__SWIG_0(nativeHandle, this, TBQuat.getCPtr(rotation), rotation));
  }

  /**
   * Rotation can also be given as two direction vectors, named for the y and z axes, instead of a
   * quaternion.
   */
  public EngineError setRotation(TBVector yDirection, TBVector zDirection) {
    return EngineError.swigToEnum(Audio360JNI.Object3D_setRotation__SWIG_1(nativeHandle, this, TBVector.getCPtr(yDirection), yDirection, TBVector.getCPtr(zDirection), zDirection));
  }

  public TBQuat getRotation() {
    return new TBQuat(Audio360JNI.Object3D_getRotation(nativeHandle, this), true);
  }

}
