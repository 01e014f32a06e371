/*
 * Compiles shaders from raw resources and uploads bitmaps as 2D textures through GLES20, and
 * exposes a native readPixels. loadTexture gets its name from generateTexture, and every call
 * needs a current GL context.
 */
package com.selvetor.citrus.util.opengl

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20.*
import android.opengl.GLUtils

object GlHelper {

    init {
        // Runs on first access to the object, so a missing library fails that access rather than a
        // later readPixels call.
        System.loadLibrary("readpixels")
    }

    external fun readPixels(bitmap: Bitmap)

    fun compileShader(context: Context, type: Int, id: Int): Int =
        glCreateShader(type).also {
            glShaderSource(it, context.resources.openRawResource(id).use { stream -> stream.bufferedReader().use { r -> r.readText() } })
            glCompileShader(it)
            val status = IntArray(1)
            glGetShaderiv(it, GL_COMPILE_STATUS, status, 0)
            // A status of 0 means the compile failed, and the shader is deleted before throwing so
            // its handle is not leaked.
            if (status[0] == 0) {
                glDeleteShader(it)
                throw RuntimeException("Compile shader failed")
            }
        }.takeIf { it != 0 } ?: throw RuntimeException("Compile shader failed")

    fun loadTexture(bitmap: Bitmap): Int = generateTexture().also { texId ->
        glBindTexture(GL_TEXTURE_2D, texId)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0)
        // Unbinding keeps later texture calls from changing this texture by accident.
        glBindTexture(GL_TEXTURE_2D, 0)
    }

    /**
     * Zero is never a valid texture name, so a zero result means generation failed.
     */
    fun generateTexture(): Int = IntArray(1).also {
        glGenTextures(1, it, 0)
    }.first().takeIf { it != 0 } ?: throw RuntimeException("Generate texture failed")
}
