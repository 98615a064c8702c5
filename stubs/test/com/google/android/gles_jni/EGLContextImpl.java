// Stand-in for the device's EGL context, on the tests' class path only: an EGLContext without a
// GL, since the stand-in EGL draws nothing. EGL10 makes its EGL_NO_CONTEXT with this class.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    /** The handle names a native context; there is none here, so it is not kept. */
    public EGLContextImpl(long handle) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
