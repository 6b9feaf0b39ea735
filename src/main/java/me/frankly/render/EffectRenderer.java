/*
 * The constructor stores the frame settings and starts a render thread; all later GL work runs
 * there. renderLoop sets up EGL, wraps the video texture in a SurfaceTexture and only then
 * publishes it, after which it waits on lock until a frame is flagged or release is asked. Each
 * wake-up latches the newest frame, draws the video quad and any captions, and swaps buffers.
 * onFrameAvailable and setFilter raise the same flag, release ends the loop, and the finally block
 * frees the input texture and EGL objects on that same thread.
 */
package me.frankly.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the frames a player writes into getInputTexture() onto an output SurfaceTexture with
 * OpenGL ES 2 on its own thread: the frame cropped to leftCrop..rightCrop and topCrop..bottomCrop
 * (fractions of the frame), fitted into renderWidth x renderHeight in the middle of the output,
 * coloured by the chosen filter, with the optional top and bottom caption pictures over it.
 * getInputTexture() stays null until the GL set-up is done, and for good when the device has no
 * GL; the caller then plays without the renderer.
 */
public class EffectRenderer implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Also names the render thread.
     */
    private static final String TAG = "EffectRenderer";

    /**
     * Shared by both programs: positions pass unchanged, and texture coordinates go through
     * uTexMatrix, the SurfaceTexture transform for video and the identity for captions.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTexCoord = (uTexMatrix * vec4(aTexCoord, 0.0, 1.0)).xy;\n" +
            "}\n";

    /**
     * Each pixel becomes clamp(M * rgb + offset) with alpha kept; with -1 on the diagonal and
     * offset 1, a red of 0.2 becomes 0.8.
     */
    private static final String VIDEO_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform samplerExternalOES uTexture;\n" +
            "uniform mat3 uColorMatrix;\n" +
            "uniform vec3 uColorOffset;\n" +
            "void main() {\n" +
            "  vec4 c = texture2D(uTexture, vTexCoord);\n" +
            "  gl_FragColor = vec4(clamp(uColorMatrix * c.rgb + uColorOffset, 0.0, 1.0), c.a);\n" +
            "}\n";

    /**
     * Draws a caption picture as it is; blending is switched on around its use in drawFrame.
     */
    private static final String OVERLAY_FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}\n";

    /**
     * Used for captions, which are not run through the video's transform.
     */
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    /**
     * Column-major colour matrices and offsets; filter id n uses entry n % count, 0 leaves the
     * colours as they are.
     */
    private static final float[][] FILTER_MATRICES = {
            {1, 0, 0, 0, 1, 0, 0, 0, 1},
            {0.299f, 0.299f, 0.299f, 0.587f, 0.587f, 0.587f, 0.114f, 0.114f, 0.114f},
            {0.393f, 0.349f, 0.272f, 0.769f, 0.686f, 0.534f, 0.189f, 0.168f, 0.131f},
            {1.2f, 0, 0, 0, 1.05f, 0, 0, 0, 0.85f},
            {0.85f, 0, 0, 0, 1.0f, 0, 0, 0, 1.2f},
            {1.3f, -0.15f, -0.15f, -0.15f, 1.3f, -0.15f, -0.15f, -0.15f, 1.3f},
            {-1, 0, 0, 0, -1, 0, 0, 0, -1},
    };
    /**
     * Indexed together with FILTER_MATRICES, so adding a filter needs an entry in both; with
     * matrix entry 1 every output channel is 0.299r + 0.587g + 0.114b, so all three come out
     * equal.
     */
    private static final float[][] FILTER_OFFSETS = {
            {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {1, 1, 1},
    };

    private final SurfaceTexture outputTexture;
    /**
     * renderWidth x renderHeight is the inner area, centred in the outputWidth x outputHeight
     * surface.
     */
    private final int outputWidth, outputHeight, renderWidth, renderHeight;
    private final float leftCrop, rightCrop, topCrop, bottomCrop;
    private final Bitmap topCaption, bottomCaption;
    /**
     * Guards frameAvailable and released; the render thread waits on it.
     */
    private final Object lock = new Object();
    private final Thread renderThread;

    /**
     * Volatile because the render thread writes it and other threads read it; set only once GL
     * set-up succeeds and reset to null when the loop ends.
     */
    private volatile SurfaceTexture inputTexture;
    /**
     * Volatile so a change from setFilter reaches the render thread's next draw without taking the
     * lock.
     */
    private volatile int filterId = 0;
    /**
     * Read and written only under lock; several frames arriving before one draw collapse into that
     * one draw.
     */
    private boolean frameAvailable;
    /**
     * Once true, the loop exits at its next wake-up even with a frame pending.
     */
    private boolean released;

    /**
     * The EGL and GL handles are touched only on the render thread, and start at the EGL none
     * values so tearDownGl can tell what was created.
     */
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private int videoProgram, overlayProgram, videoTexture;
    private int topCaptionTexture, bottomCaptionTexture;
    /**
     * Refilled from the input texture for each frame and handed to the vertex shader for the video
     * quad.
     */
    private final float[] texMatrix = new float[16];

    public EffectRenderer(Context context, SurfaceTexture outputTexture, int outputWidth, int outputHeight,
                          int renderWidth, int renderHeight, float leftCrop, float rightCrop, float topCrop,
                          float bottomCrop, Bitmap topCaption, Bitmap bottomCaption) {
        this.outputTexture = outputTexture;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.renderWidth = renderWidth;
        this.renderHeight = renderHeight;
        this.leftCrop = leftCrop;
        this.rightCrop = rightCrop;
        this.topCrop = topCrop;
        this.bottomCrop = bottomCrop;
        this.topCaption = topCaption;
        this.bottomCaption = bottomCaption;
        // An EGL context is current on one thread at a time, so all GL work stays here; the
        // constructor returns before set-up ends, so getInputTexture may still be null right after
        // it.
        renderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                renderLoop();
            }
        }, TAG);
        renderThread.start();
    }

    /**
     * Null before set-up finishes, after the loop ends, or when set-up failed, so callers must
     * check.
     */
    public SurfaceTexture getInputTexture() {
        return inputTexture;
    }

    /**
     * The id is set before the flag so the wake-up draws with it, redrawing the last frame even
     * when no new video frame comes.
     */
    public void setFilter(int id) {
        filterId = id;
        synchronized (lock) {
            frameAvailable = true;
            lock.notifyAll();
        }
    }

    /**
     * Only asks the thread to stop; cleanup runs later on the render thread, so the input texture
     * and EGL objects may still exist when this returns.
     */
    public void release() {
        synchronized (lock) {
            released = true;
            lock.notifyAll();
        }
    }

    /**
     * Only wakes the render thread, since updateTexImage must run on the thread whose context owns
     * the texture.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (lock) {
            frameAvailable = true;
            lock.notifyAll();
        }
    }

    private void renderLoop() {
        try {
            setUpGl();
            // Created after the context is current, because the texture name it wraps belongs to
            // that context.
            SurfaceTexture input = new SurfaceTexture(videoTexture);
            input.setOnFrameAvailableListener(this);
            // Published only now, so a caller never gets an input texture whose GL side is not
            // ready.
            inputTexture = input;
            while (true) {
                synchronized (lock) {
                    // The loop guards against spurious wake-ups, and release is checked before a
                    // pending frame.
                    while (!frameAvailable && !released) {
                        lock.wait();
                    }
                    if (released) {
                        break;
                    }
                    // Cleared inside the lock before drawing, so a frame arriving during the draw
                    // sets it again and is drawn on the next pass.
                    frameAvailable = false;
                }
                // Latches the newest frame into the external texture on the thread that owns the
                // context.
                input.updateTexImage();
                input.getTransformMatrix(texMatrix);
                drawFrame();
                // Shows the finished frame on the output surface.
                EGL14.eglSwapBuffers(eglDisplay, eglSurface);
            }
        } catch (Throwable e) {
            // No GL here (or the output surface went away): the input texture stays null or
            // stops receiving draws.
            Log.e(TAG, "renderer stopped: " + e);
        } finally {
            // Cleared before the release call so getInputTexture returns null while this texture
            // is being freed.
            SurfaceTexture input = inputTexture;
            inputTexture = null;
            if (input != null) {
                input.release();
            }
            // Runs whether the loop ended by release or by an exception, including one thrown part
            // way through set-up.
            tearDownGl();
        }
    }

    private void setUpGl() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Fails early without a display, so renderLoop's catch leaves the input texture null.
        if (eglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new IllegalStateException("no EGL display");
        }
        // Asks for 8-bit RGB with ES 2 support; no depth buffer is requested, and the quads need
        // none.
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Takes only the first matching config; a count of 0 means none matched.
        if (!EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new IllegalStateException("no EGL config");
        }
        // An ES 2 context, the version the shaders above are written for.
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // This window surface draws straight into the output SurfaceTexture.
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], outputTexture, new int[]{EGL14.EGL_NONE}, 0);
        // Either object missing or failing to become current aborts set-up by the same exception
        // path.
        if (eglContext == EGL14.EGL_NO_CONTEXT || eglSurface == EGL14.EGL_NO_SURFACE
                || !EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new IllegalStateException("no EGL context");
        }
        videoProgram = buildProgram(VIDEO_FRAGMENT_SHADER);
        overlayProgram = buildProgram(OVERLAY_FRAGMENT_SHADER);
        // One external texture for the video and two 2D textures for captions; a caption's name is
        // generated even when its picture is null.
        int[] textures = new int[3];
        GLES20.glGenTextures(3, textures, 0);
        videoTexture = textures[0];
        // Linear filtering without mipmaps on the external video texture.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoTexture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // loadBitmap returns 0 for a missing caption, and drawFrame uses 0 to skip it.
        topCaptionTexture = loadBitmap(textures[1], topCaption);
        bottomCaptionTexture = loadBitmap(textures[2], bottomCaption);
    }

    private void drawFrame() {
        // Clears the whole output first, so the area outside the render rectangle stays black.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Output 720x1280 with render 720x720 gives left 0 and bottom 280; integer division drops
        // a leftover pixel when the difference is odd.
        int left = (outputWidth - renderWidth) / 2;
        int bottom = (outputHeight - renderHeight) / 2;
        GLES20.glViewport(left, bottom, renderWidth, renderHeight);

        // Texture coordinates run bottom-up, so the top crop is taken from 1.
        GLES20.glUseProgram(videoProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(videoProgram, "uTexture"), 0);
        // abs keeps a negative id in range: with 7 filters, id -8 gives 8 % 7 = 1.
        int filter = Math.abs(filterId) % FILTER_MATRICES.length;
        GLES20.glUniformMatrix3fv(GLES20.glGetUniformLocation(videoProgram, "uColorMatrix"), 1, false, FILTER_MATRICES[filter], 0);
        GLES20.glUniform3fv(GLES20.glGetUniformLocation(videoProgram, "uColorOffset"), 1, FILTER_OFFSETS[filter], 0);
        // With leftCrop 0.1, rightCrop 0.9, topCrop 0.2 and bottomCrop 1, the quad fills the
        // render area with s 0.1..0.9 and t 0..0.8 before texMatrix is applied.
        drawQuad(videoProgram, texMatrix, -1, -1, 1, 1, leftCrop, 1 - bottomCrop, rightCrop, 1 - topCrop);

        // Both programs sample unit 0; blending is on only for the captions, so the video quad
        // overwrites what lies below it.
        if (topCaptionTexture != 0 || bottomCaptionTexture != 0) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glUseProgram(overlayProgram);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(overlayProgram, "uTexture"), 0);
            if (topCaptionTexture != 0) {
                // Keeps the picture's aspect at full render width: a 720x90 picture in a 720x720
                // area gives 2 * 90 * 720 / 720 / 720 = 0.25 clip units, an eighth of the area.
                float height = 2f * topCaption.getHeight() * renderWidth / topCaption.getWidth() / renderHeight;
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, topCaptionTexture);
                // t runs from 1 at the quad's bottom to 0 at its top, so the bitmap's first row
                // lands at the top and the picture shows upright.
                drawQuad(overlayProgram, IDENTITY, -1, 1 - height, 1, 1, 0, 1, 1, 0);
            }
            if (bottomCaptionTexture != 0) {
                float height = 2f * bottomCaption.getHeight() * renderWidth / bottomCaption.getWidth() / renderHeight;
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bottomCaptionTexture);
                // The same mapping, placed against the bottom edge of the render area.
                drawQuad(overlayProgram, IDENTITY, -1, -1, 1, -1 + height, 0, 1, 1, 0);
            }
            // Switched off again so the next frame's video quad is drawn opaque.
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /**
     * A quad from (x0,y0) to (x1,y1) in clip space showing the texture from (s0,t0) to (s1,t1).
     */
    private static void drawQuad(int program, float[] matrix, float x0, float y0, float x1, float y1,
                                 float s0, float t0, float s1, float t1) {
        // Corners go bottom-left, bottom-right, top-left, top-right, the order a two-triangle
        // strip needs.
        FloatBuffer positions = floats(x0, y0, x1, y0, x0, y1, x1, y1);
        FloatBuffer coords = floats(s0, t0, s1, t0, s0, t1, s1, t1);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        // Every program here is built on the same vertex shader, so each has uTexMatrix.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, matrix, 0);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    /**
     * A direct buffer in native order, as GL reads it outside the Java heap; the position reset
     * makes GL start at the first value. A new buffer is made on each call, two per quad.
     */
    private static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Returns the texture name after upload, or 0 for no picture; clamping keeps edge texels from
     * wrapping around at s or t 0 and 1.
     */
    private static int loadBitmap(int texture, Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads level 0 with the format taken from the bitmap.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return texture;
    }

    /**
     * Links the shared vertex shader with the given fragment shader; a failed link throws, which
     * ends renderLoop before the input texture is published.
     */
    private static int buildProgram(String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            throw new IllegalStateException("link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    /**
     * A compile error throws with the driver's log rather than returning 0.
     */
    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            throw new IllegalStateException("shader failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /**
     * Unbinds the context before destroying the surface and context, then terminates the display;
     * errors are only logged, so renderLoop's finally block still completes.
     */
    private void tearDownGl() {
        try {
            if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (eglSurface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(eglDisplay, eglSurface);
                if (eglContext != EGL14.EGL_NO_CONTEXT) EGL14.eglDestroyContext(eglDisplay, eglContext);
                EGL14.eglTerminate(eglDisplay);
            }
        } catch (Throwable e) {
            Log.e(TAG, "tear down: " + e);
        }
        // Marks the display as gone even when teardown threw.
        eglDisplay = EGL14.EGL_NO_DISPLAY;
    }
}
