/*
 * Host part (test code): the device's GL driver for libGDX under Robolectric. It hands out object
 * names and reports compiled shaders and linked programs; drawing itself is not done.
 */
package com.prirevo.gamepad;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES20.class)
public class ShadowGLES20 {
    /**
     * One counter serves every object kind. It starts at 1 because GL treats 0 as no object, and
     * names are never reused while this class stays loaded.
     */
    private static int names = 1;

    @Implementation
    protected static int glCreateShader(int type) {
        return names++;
    }

    @Implementation
    protected static int glCreateProgram() {
        return names++;
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) {
            textures[offset + i] = names++;
        }
    }

    @Implementation
    protected static void glGenTextures(int n, IntBuffer textures) {
        for (int i = 0; i < n; i++) {
            // An absolute put at the buffer's position leaves that position unchanged.
            textures.put(textures.position() + i, names++);
        }
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] buffers, int offset) {
        for (int i = 0; i < n; i++) {
            buffers[offset + i] = names++;
        }
    }

    @Implementation
    protected static void glGenBuffers(int n, IntBuffer buffers) {
        for (int i = 0; i < n; i++) {
            buffers.put(buffers.position() + i, names++);
        }
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        // Only the compile-status query answers `GL_TRUE`. Every other query, such as the info log
        // length, reads 0.
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        // Likewise only link status reads true. Other program queries, such as attribute and
        // uniform counts, read 0.
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
    }
}
