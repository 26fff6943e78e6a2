/*
 * Stand-in for the device's OpenGL ES renderer, which the host (Robolectric)
 * does not have. It draws nothing; a method that returns a value returns its
 * type's default. With it the tests drive GameSurfaceView's onSurfaceCreated,
 * onSurfaceChanged and onDrawFrame as GLSurfaceView's GL thread does.
 */
package com.solvalix.device;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class BlankGL10 {
    private BlankGL10() {
    }

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> method.getReturnType().isPrimitive() && method.getReturnType() != void.class
                        ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null);
    }
}
